/*
 * Carries one parsed row of the item sheet as plain mutable state and makes no checks of its own.
 * The item data source reports the rules instead, such as a required main group or a purchase
 * price that needs a date, as DataSourcesTest shows. The fields are package-private, so classes in
 * this package can read them without getters, and the last four fields offer setters only.
 */
package de.mibetix.pos.imp.exchange;

import java.util.Date;

/**
 * One item row of the item import sheet: its group path (Hauptgruppe and up to five sub groups)
 * and the item's values. ExchangePosData reads itemCd directly.
 */
public class ExchangeItem {

	/**
	 * Group path from the main group in firstGroup downward. A row without firstGroup is reported
	 * as having no Hauptgruppe, and in the importer test each created group has the group one
	 * level up as its parent.
	 */
	String firstGroup;
	String secondGroup;
	String thirdGroup;
	String fourthGroup;
	String fifthGroup;
	String sixthGroup;
	/**
	 * Key under which ExchangePosData.getItems() maps the row. A second sheet row with the same
	 * code is reported as a duplicate, but the map still holds an entry for that code.
	 */
	String itemCd;
	String itemName;
	String ean;
	String ean2;
	Integer revenueAccountNo;
	String supplier;
	/**
	 * Defaults to false, so a row that never sets it reads as not a product rather than null.
	 */
	Boolean isProduct = false;
	/**
	 * The item sheet checks tie these fields together: a purchase date needs a supplier, a
	 * product's purchase date needs a purchase price, and a purchase price needs a date.
	 */
	Date purchaseDate;
	Double purchasePrice;
	Integer itemAmmountRule;
	Integer minStockOrderAmount;
	Integer minStockAmount;
	Double tax;

	public String getFirstGroup() {
		return firstGroup;
	}

	public void setFirstGroup(String firstGroup) {
		this.firstGroup = firstGroup;
	}

	public String getSecondGroup() {
		return secondGroup;
	}

	public void setSecondGroup(String secondGroup) {
		this.secondGroup = secondGroup;
	}

	public String getThirdGroup() {
		return thirdGroup;
	}

	public void setThirdGroup(String thirdGroup) {
		this.thirdGroup = thirdGroup;
	}

	public String getFourthGroup() {
		return fourthGroup;
	}

	public void setFourthGroup(String fourthGroup) {
		this.fourthGroup = fourthGroup;
	}

	public String getFifthGroup() {
		return fifthGroup;
	}

	public void setFifthGroup(String fifthGroup) {
		this.fifthGroup = fifthGroup;
	}

	public String getSixthGroup() {
		return sixthGroup;
	}

	public void setSixthGroup(String sixthGroup) {
		this.sixthGroup = sixthGroup;
	}

	public String getItemCd() {
		return itemCd;
	}

	public void setItemCd(String itemCd) {
		this.itemCd = itemCd;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getEan() {
		return ean;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

	public String getEan2() {
		return ean2;
	}

	public void setEan2(String ean2) {
		this.ean2 = ean2;
	}

	public Integer getRevenueAccountNo() {
		return revenueAccountNo;
	}

	public void setRevenueAccountNo(Integer revenueAccountNo) {
		this.revenueAccountNo = revenueAccountNo;
	}

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

	public Boolean getIsProduct() {
		return isProduct;
	}

	public void setIsProduct(Boolean isProduct) {
		this.isProduct = isProduct;
	}

	public Date getPurchaseDate() {
		return purchaseDate;
	}

	public void setPurchaseDate(Date purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public Double getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(Double purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public void setItemAmmountRule(Integer itemAmmountRule) {
		this.itemAmmountRule = itemAmmountRule;
	}

	public void setMinStockOrderAmount(Integer minStockOrderAmount) {
		this.minStockOrderAmount = minStockOrderAmount;
	}

	public void setMinStockAmount(Integer minStockAmount) {
		this.minStockAmount = minStockAmount;
	}

	public void setTax(Double tax) {
		this.tax = tax;
	}
}
