/*
 * Serializable bean of one tax rate, identified by company number and tax code and named by taxNm.
 * taxCd is held as text, such as the "2" the item import test expects on an item.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Steuersatz of a company.
 */
public class Tax implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer companyNo;
	private String taxCd;
	private String taxNm;

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public String getTaxCd() {
		return taxCd;
	}

	public void setTaxCd(String taxCd) {
		this.taxCd = taxCd;
	}

	public String getTaxNm() {
		return taxNm;
	}
}
