/*
 * Serializable, cloneable validity period of one price list. It holds the list's company,
 * department, market and list id, plus its own instance id, name, validFrom and validTo. clone is
 * shallow, so the two Date fields are shared between the original and the copy.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * Gueltigkeitszeitraum of a price list; validTo null means open-ended.
 */
public class SalesPricelistInstance implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private Integer companyNo;
	private Integer departmentNo;
	private Integer marketNo;
	private Integer salesPricelistId;
	/**
	 * salesPricelistInstanceId names this period within its list, separate from salesPricelistId.
	 */
	private Integer salesPricelistInstanceId;
	private String salesPricelistInstanceNm;
	/**
	 * The setter stores the caller's Date object itself, so a later setTime on that object moves
	 * this period's start.
	 */
	private Date validFrom;
	/**
	 * A null validTo means the period is open-ended, so date checks must treat null as no upper
	 * limit.
	 */
	private Date validTo;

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

	public String getSalesPricelistInstanceNm() {
		return salesPricelistInstanceNm;
	}

	public void setSalesPricelistInstanceNm(String salesPricelistInstanceNm) {
		this.salesPricelistInstanceNm = salesPricelistInstanceNm;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The clone's validFrom and validTo are the same Date objects as the original's, so
		// setTime on one changes both; give the clone new Date objects through the setters
		// instead.
		return super.clone();
	}
}
