/*
 * Serializable, cloneable item master record. It is scoped by tenant, company and department and
 * identified by itemCd. It also holds a name, a group code, sellable and stockable flags, an
 * amount rule, a revenue account number, two EAN codes, a tax code and two employee flags.
 * itemRevenueAcctNo, itemEan and itemEan2 have setters only. clone makes a shallow copy, and
 * because every field is an Integer, String or Boolean, which cannot change, the copy shares no
 * mutable state with the original.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Artikel.
 */
public class Item implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private String itemCd;
	private String itemNm;
	private String itemGroupCd;
	/**
	 * The Boolean flags are boxed and may be null as well as true or false; a null flag used
	 * directly in an if throws NullPointerException.
	 */
	private Boolean sellable;
	private Boolean stockable;
	/**
	 * itemAmountRule is an Integer whose values are not defined in this class.
	 */
	private Integer itemAmountRule;
	private Integer itemRevenueAcctNo;
	private String itemEan;
	/**
	 * The two EAN fields are independent strings, and only the setters touch them here.
	 */
	private String itemEan2;
	private String taxCd;
	private Boolean operatingEmployee;
	private Boolean employee;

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

	public String getItemNm() {
		return itemNm;
	}

	public void setItemNm(String itemNm) {
		this.itemNm = itemNm;
	}

	public String getItemGroupCd() {
		return itemGroupCd;
	}

	public void setItemGroupCd(String itemGroupCd) {
		this.itemGroupCd = itemGroupCd;
	}

	public Boolean getSellable() {
		return sellable;
	}

	public void setSellable(Boolean sellable) {
		this.sellable = sellable;
	}

	public Boolean getStockable() {
		return stockable;
	}

	public void setStockable(Boolean stockable) {
		this.stockable = stockable;
	}

	public Integer getItemAmountRule() {
		return itemAmountRule;
	}

	public void setItemAmountRule(Integer itemAmountRule) {
		this.itemAmountRule = itemAmountRule;
	}

	public void setItemRevenueAcctNo(Integer itemRevenueAcctNo) {
		this.itemRevenueAcctNo = itemRevenueAcctNo;
	}

	public void setItemEan(String itemEan) {
		this.itemEan = itemEan;
	}

	public void setItemEan2(String itemEan2) {
		this.itemEan2 = itemEan2;
	}

	public String getTaxCd() {
		return taxCd;
	}

	public void setTaxCd(String taxCd) {
		this.taxCd = taxCd;
	}

	public Boolean getOperatingEmployee() {
		return operatingEmployee;
	}

	public void setOperatingEmployee(Boolean operatingEmployee) {
		this.operatingEmployee = operatingEmployee;
	}

	public Boolean getEmployee() {
		return employee;
	}

	public void setEmployee(Boolean employee) {
		this.employee = employee;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Implementing Cloneable is what keeps Object.clone from throwing
		// CloneNotSupportedException; the result must be cast back to Item.
		return super.clone();
	}
}
