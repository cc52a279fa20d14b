/*
 * Serializable bean that identifies one stock by company, department and stock number and carries
 * its name; the boxed Integer fields stay null until set. In the importer tests the stock box
 * holds these beans and is read through stockNo.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Lager of a department.
 */
public class Stock implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer companyNo;
	private Integer departmentNo;
	private Integer stockNo;
	private String stockNm;

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public Integer getDepartmentNo() {
		return departmentNo;
	}

	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public Integer getStockNo() {
		return stockNo;
	}

	public void setStockNo(Integer stockNo) {
		this.stockNo = stockNo;
	}

	public String getStockNm() {
		return stockNm;
	}
}
