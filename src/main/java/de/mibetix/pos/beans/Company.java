/*
 * Serializable holder of a company number and name; the name has a getter only, so this class
 * never sets it.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Firma.
 */
public class Company implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer companyNo;
	private String companyNm;

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public String getCompanyNm() {
		return companyNm;
	}
}
