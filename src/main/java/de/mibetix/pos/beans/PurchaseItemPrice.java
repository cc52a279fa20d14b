/*
 * Serializable purchase price row for one item. It is scoped by tenant, company, department and
 * itemCd, and holds a currency, a price timestamp, a stock number, a supplier and contact, and a
 * net price. Every field has a getter and a setter, and none of them is checked.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * Einkaufspreis of an item from a supplier.
 */
public class PurchaseItemPrice implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private String itemCd;
	private String currencyCd;
	/**
	 * The setter stores the caller's Date object itself, so a later setTime on that object changes
	 * this row's price time too.
	 */
	private Date priceTs;
	private Integer stockNo;
	private Integer supplierNo;
	private Integer contactNo;
	/**
	 * The net price is a Double, so amounts such as 0.10 are not exact and sums can show small
	 * rounding drift; it is null until set, and unboxing null in arithmetic throws
	 * NullPointerException.
	 */
	private Double itemNetPrice;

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

	public String getCurrencyCd() {
		return currencyCd;
	}

	public void setCurrencyCd(String currencyCd) {
		this.currencyCd = currencyCd;
	}

	public Date getPriceTs() {
		return priceTs;
	}

	public void setPriceTs(Date priceTs) {
		this.priceTs = priceTs;
	}

	public Integer getStockNo() {
		return stockNo;
	}

	public void setStockNo(Integer stockNo) {
		this.stockNo = stockNo;
	}

	public Integer getSupplierNo() {
		return supplierNo;
	}

	public void setSupplierNo(Integer supplierNo) {
		this.supplierNo = supplierNo;
	}

	public Integer getContactNo() {
		return contactNo;
	}

	public void setContactNo(Integer contactNo) {
		this.contactNo = contactNo;
	}

	public Double getItemNetPrice() {
		return itemNetPrice;
	}

	public void setItemNetPrice(Double itemNetPrice) {
		this.itemNetPrice = itemNetPrice;
	}
}
