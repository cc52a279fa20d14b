/*
 * Serializable link between one item, given by tenant, company, department and itemCd, and a
 * supplier held as supplierNo and contactNo, plus a stockNo. All fields are boxed values with
 * plain getters and setters, so any of them may be null and nothing checks that they belong
 * together.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Lieferant of an item.
 */
public class ItemSupplier implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private String itemCd;
	/**
	 * contactNo and supplierNo are separate fields, and setting one never changes the other.
	 */
	private Integer contactNo;
	private Integer supplierNo;
	/**
	 * stockNo is null unless it is set.
	 */
	private Integer stockNo;

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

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

	public String getItemCd() {
		return itemCd;
	}

	public void setItemCd(String itemCd) {
		this.itemCd = itemCd;
	}

	public Integer getContactNo() {
		return contactNo;
	}

	public void setContactNo(Integer contactNo) {
		this.contactNo = contactNo;
	}

	public Integer getSupplierNo() {
		return supplierNo;
	}

	public void setSupplierNo(Integer supplierNo) {
		this.supplierNo = supplierNo;
	}

	public Integer getStockNo() {
		return stockNo;
	}

	public void setStockNo(Integer stockNo) {
		this.stockNo = stockNo;
	}
}
