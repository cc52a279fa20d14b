/*
 * Serializable, cloneable sales price row for one item and profession. Its place is given by
 * tenant, company, department and market, then price list id and price list instance id, then
 * itemCd and itemProfessionNo. It also holds the price, a special-price flag, a gross flag and a
 * currency code. grossPrice has a setter but no getter. clone makes a shallow copy, and because
 * every field is an Integer, Double, Boolean or String, which cannot change, the copy is
 * independent of the original.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Verkaufspreis of an item for one profession in a price list instance.
 */
public class SalesItemPrice implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer marketNo;
	private Integer salesPricelistId;
	/**
	 * salesPricelistInstanceId points at one validity period, while salesPricelistId names the
	 * list itself.
	 */
	private Integer salesPricelistInstanceId;
	private String itemCd;
	private Integer itemProfessionNo;
	/**
	 * itemGrossPrice is a Double and may be null; unboxing null throws NullPointerException.
	 */
	private Double itemGrossPrice;
	/**
	 * specialPrice is a boxed Boolean and may be null as well as true or false.
	 */
	private Boolean specialPrice;
	private Boolean grossPrice;
	private String currencyCd;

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

	public Integer getMarketNo() {
		return marketNo;
	}

	public void setMarketNo(Integer marketNo) {
		this.marketNo = marketNo;
	}

	public Integer getSalesPricelistId() {
		return salesPricelistId;
	}

	public void setSalesPricelistId(Integer salesPricelistId) {
		this.salesPricelistId = salesPricelistId;
	}

	public Integer getSalesPricelistInstanceId() {
		return salesPricelistInstanceId;
	}

	public void setSalesPricelistInstanceId(Integer salesPricelistInstanceId) {
		this.salesPricelistInstanceId = salesPricelistInstanceId;
	}

	public String getItemCd() {
		return itemCd;
	}

	public void setItemCd(String itemCd) {
		this.itemCd = itemCd;
	}

	public Integer getItemProfessionNo() {
		return itemProfessionNo;
	}

	public void setItemProfessionNo(Integer itemProfessionNo) {
		this.itemProfessionNo = itemProfessionNo;
	}

	public Double getItemGrossPrice() {
		return itemGrossPrice;
	}

	public void setItemGrossPrice(Double itemGrossPrice) {
		this.itemGrossPrice = itemGrossPrice;
	}

	public Boolean getSpecialPrice() {
		return specialPrice;
	}

	public void setSpecialPrice(Boolean specialPrice) {
		this.specialPrice = specialPrice;
	}

	public void setGrossPrice(Boolean grossPrice) {
		this.grossPrice = grossPrice;
	}

	public String getCurrencyCd() {
		return currencyCd;
	}

	public void setCurrencyCd(String currencyCd) {
		this.currencyCd = currencyCd;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Implementing Cloneable keeps Object.clone from throwing; the result must be cast back to
		// SalesItemPrice.
		return super.clone();
	}
}
