/*
 * Serializable key and value setting for one department within a company: property names the
 * setting and propertyValue holds its text.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Setting of a department, e.g. PRODUCT_MODE or SERVICE_MODE.
 */
public class DepartmentProperty implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer companyNo;
	private Integer departmentNo;
	private String property;
	/**
	 * propertyValue has no setter, so the setters alone leave it null; it is a String, so callers
	 * must parse any number or flag from it themselves.
	 */
	private String propertyValue;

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

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getPropertyValue() {
		return propertyValue;
	}
}
