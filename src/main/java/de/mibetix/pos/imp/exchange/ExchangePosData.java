/*
 * Collects what one import run produces: target tenant, company, market and pricing settings plus
 * maps of items, sales prices and supplier assignments, each keyed by item code. The constructor
 * creates all three maps, so the add methods can be called right away. The set methods replace a
 * whole map, and the get methods return the live map, so changes through them affect this object.
 */
package de.mibetix.pos.imp.exchange;

import de.mibetix.pos.beans.SalesItemPrice;

import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;

public class ExchangePosData {

	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer marketNo;
	private String taxCd;
	private Integer stockNo;
	private String currencyCode;
	private Date validFrom;
	private Integer salesPricelistId;
	private HashMap<String, ExchangeItem> items;
	/**
	 * Per item code, a TreeMap of prices keyed by item profession number, so iteration runs in
	 * ascending profession order.
	 */
	private HashMap<String, TreeMap<Integer, SalesItemPrice>> salesItemPrices;
	private HashMap<String,ExchangeItemSupplier> itemSupplier;
	private boolean hasEmployee = false;
	private boolean overrideItemNames = false;

	public boolean isOverrideItemNames() {
		return overrideItemNames;
	}

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public Integer getStockNo() {
		return stockNo;
	}

	public void setStockNo(Integer stockNo) {
		this.stockNo = stockNo;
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

	public String getTaxCd() {
		return taxCd;
	}

	public void setTaxCd(String taxCd) {
		this.taxCd = taxCd;
	}

	public HashMap<String, ExchangeItem> getItems() {
		return items;
	}

	public void setItems(HashMap<String, ExchangeItem> items) {
		this.items = items;
	}


	/**
	 * Keyed by the item's code; a second object with the same code replaces the first, so a caller
	 * that wants to report duplicates must check getItemSupplier before calling.
	 */
	public void addItemSupplier(ExchangeItemSupplier item) {
		this.itemSupplier.put(item.getItemCd(), item);
	}

	public HashMap<String, TreeMap<Integer, SalesItemPrice>> getSalesItemPrices() {
		return salesItemPrices;
	}

	public void setSalesItemPrices(HashMap<String, TreeMap<Integer, SalesItemPrice>> salesItemPrices) {
		this.salesItemPrices = salesItemPrices;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public Integer getSalesPricelistId() {
		return salesPricelistId;
	}

	public void setSalesPricelistId(Integer salesPricelistId) {
		this.salesPricelistId = salesPricelistId;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

    public HashMap<String, ExchangeItemSupplier> getItemSupplier() {
        return itemSupplier;
    }

    public void setItemSupplier(HashMap<String, ExchangeItemSupplier> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    public ExchangePosData() {
		this.items = new HashMap<String, ExchangeItem>();
		this.salesItemPrices = new HashMap<String, TreeMap<Integer, SalesItemPrice>>();
		this.itemSupplier = new HashMap<>();

	}

	/**
	 * Reads the itemCd field directly; an item whose code is already present replaces the stored
	 * one.
	 */
	public void addItem(ExchangeItem item) {
		items.put(item.itemCd, item);
	}

	/**
	 * Creates the inner TreeMap on the first price for an item code, then files each price under
	 * its profession number. Example: prices for code A with professions 2 then 1 give A mapped to
	 * {1, 2}; a later price for profession 1 replaces the earlier one.
	 */
	public void addSalesItemPrice(SalesItemPrice price) {
		if (!salesItemPrices.containsKey(price.getItemCd())) {
			TreeMap<Integer, SalesItemPrice> list = new TreeMap<Integer, SalesItemPrice>();
			list.put(price.getItemProfessionNo(), price);
			salesItemPrices.put(price.getItemCd(), list);
		} else {
			salesItemPrices.get(price.getItemCd()).put(price.getItemProfessionNo(), price);
		}
	}

	public boolean isHasEmployee() {
		return this.hasEmployee;
	}

	public void setHasEmployee(boolean hasEmployee) {
		this.hasEmployee = hasEmployee;
	}

	public void setOverrideItemNames(boolean b) {
		this.overrideItemNames = b;
	}
}
