/*
 * Serializable business unit record placed within a company and department, with a name and a
 * stock number. businessunitNo and businessunitNm have getters but no setters, so they are filled
 * only through deserialization, never by this class.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Geschaeftsbereich of a department; stockNo names its Lager.
 */
public class Businessunit implements Serializable {
	/**
	 * An explicit serialVersionUID keeps serialized data readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private Integer companyNo;
	private Integer departmentNo;
	private Integer businessunitNo;
	private String businessunitNm;
	private Integer stockNo;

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

	public Integer getBusinessunitNo() {
		return businessunitNo;
	}

	public String getBusinessunitNm() {
		return businessunitNm;
	}

	public Integer getStockNo() {
		return stockNo;
	}

	public void setStockNo(Integer stockNo) {
		this.stockNo = stockNo;
	}
}
