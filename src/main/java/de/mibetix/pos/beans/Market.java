/*
 * Serializable market record identified by company, department and market number, with a name.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Markt of a department.
 */
public class Market implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer companyNo;
	private Integer departmentNo;
	private Integer marketNo;
	/**
	 * marketNm has only a getter, so code here can set a market's numbers but not its name.
	 */
	private String marketNm;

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

	public Integer getMarketNo() {
		return marketNo;
	}

	public void setMarketNo(Integer marketNo) {
		this.marketNo = marketNo;
	}

	public String getMarketNm() {
		return marketNm;
	}
}
