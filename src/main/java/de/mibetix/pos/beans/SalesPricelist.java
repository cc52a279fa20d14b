/*
 * Serializable price list header identified by company, department, market and salesPricelistId,
 * with a name.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Preisliste of a market.
 */
public class SalesPricelist implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer companyNo;
	private Integer departmentNo;
	private Integer marketNo;
	/**
	 * salesPricelistId also appears as a field on SalesPricelistInstance and SalesItemPrice.
	 */
	private Integer salesPricelistId;
	/**
	 * salesPricelistNm has only a getter, so setters alone leave it null.
	 */
	private String salesPricelistNm;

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

	public String getSalesPricelistNm() {
		return salesPricelistNm;
	}
}
