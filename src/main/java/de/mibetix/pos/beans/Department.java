/*
 * Serializable department record identified by companyNo and departmentNo together; departmentNm
 * has only a getter, so objects built through this class's setters carry no name.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Bereich of a company.
 */
public class Department implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer companyNo;
	private Integer departmentNo;
	private String departmentNm;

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

	public String getDepartmentNm() {
		return departmentNm;
	}
}
