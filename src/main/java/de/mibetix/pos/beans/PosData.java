/*
 * Holds one POS's organisational units and master data in memory: callers fill it through the add
 * methods and read it back through lookups filtered by company, department, market and related
 * numbers. Plain lists are scanned in full and matched with equals. The maps use composite string
 * keys: "C<company>D<department>" for items and item groups, and numbers joined by "/" for
 * price-list instances and sales item prices. A keyed lookup finds data only if it builds its key
 * exactly as the matching add method did. After construction every collection is non-null, while
 * tenant and prop stay null until their setters are called.
 */
package de.mibetix.pos.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Wrapper-Bean for all logical Units of a POS
 */
public class PosData {
   /**
    * Stays null until setTenant is called; no constructor or add method fills it.
    */
   private Tenant tenant;
   private ArrayList<Company> companys = new ArrayList<Company>();
   private ArrayList<Department> departments = new ArrayList<Department>();
   private ArrayList<Market> markets = new ArrayList<Market>();
   private ArrayList<PointsOfSale> pointsOfSale = new ArrayList<PointsOfSale>();
   /**
    * Initialised in the constructor rather than here, as are the other fields without
    * initialisers; either way every collection exists before the first add call.
    */
   private ArrayList<SalesPricelist> pricelists;
   private ArrayList<Currency> currencys = new ArrayList<Currency>();
   private ArrayList<Tax> taxes;
   private ArrayList<Stock> stocks;
   private ArrayList<Businessunit> businessunits;
   /**
    * Maps supplier number to supplier name; getSupplierNo searches it in reverse, by name.
    */
   private HashMap<Integer, String> supplier;
   /**
    * Maps item code to supplier number stored as text; one supplier per item, and a later entry
    * for the same item code replaces the earlier one.
    */
   private HashMap<String, String> itemSupplier;
   /**
    * Outer key is company/department/market/price list/instance/item code joined by "/"; inner map
    * is keyed by item profession number, so each profession holds one price per key.
    */
   private HashMap<String, TreeMap<Integer, SalesItemPrice>> salesItemPrices;
   /**
    * Keyed by item code only; every purchase price added for the same item is appended to its
    * list, and none is ever replaced.
    */
   private HashMap<String, ArrayList<PurchaseItemPrice>> purchaseItemPrices;
   /**
    * Outer key "C<company>D<department>", inner key item group code; both levels are TreeMaps, so
    * iteration follows ascending string order of the keys.
    */
   private TreeMap<String, TreeMap<String, ItemGroup>> itemGroups;
   /**
    * Key is company/department/market/price list id joined by "/"; the inner map is keyed by
    * validFrom in milliseconds, so instances iterate from earliest to latest start, and an equal
    * start time replaces the earlier instance.
    */
   private HashMap<String, TreeMap<Long, SalesPricelistInstance>> salesPriceInstances;
   private DepartmentProperty prop;

   /**
    * Uses the same "C<company>D<department>" outer key as itemGroups, with item code as the inner
    * key.
    */
   private TreeMap<String, TreeMap<String, Item>> items;

   /**
    * Returns the live map, not a copy, so changes made by the caller alter this bean's contents.
    */
   public TreeMap<String, TreeMap<String, Item>> getItems() {
      return items;
   }
   public void setItems(TreeMap<String, TreeMap<String, Item>> items) {
      this.items = items;
   }
   public Tenant getTenant() {
      return tenant;
   }
   public void setTenant(Tenant tenant) {
      this.tenant = tenant;
   }
   public ArrayList<Company> getCompanys() {
      return companys;
   }
   public void setCompanys(ArrayList<Company> companys) {
      this.companys = companys;
   }
   public ArrayList<Department> getDepartments() {
      return departments;
   }
   public void setDepartments(ArrayList<Department> departments) {
      this.departments = departments;
   }
   public ArrayList<Market> getMarkets() {
      return markets;
   }
   public void setMarkets(ArrayList<Market> markets) {
      this.markets = markets;
   }
   public ArrayList<PointsOfSale> getPointsOfSale() {
      return pointsOfSale;
   }
   public void setPointsOfSale(ArrayList<PointsOfSale> pointsOfSale) {
      this.pointsOfSale = pointsOfSale;
   }
   public ArrayList<SalesPricelist> getPricelists() {
      return pricelists;
   }
   public void setPricelists(ArrayList<SalesPricelist> pricelists) {
      this.pricelists = pricelists;
   }
   public ArrayList<Currency> getCurrencys() {
      return currencys;
   }
   public void setCurrencys(ArrayList<Currency> currencys) {
      this.currencys = currencys;
   }
   public ArrayList<Tax> getTaxes() {
      return taxes;
   }
   public void setTaxes(ArrayList<Tax> taxes) {
      this.taxes = taxes;
   }
   public ArrayList<Stock> getStocks() {
      return stocks;
   }
   public void setStocks(ArrayList<Stock> stocks) {
      this.stocks = stocks;
   }
   public ArrayList<Businessunit> getBusinessunits() {
      return businessunits;
   }
   public void setBusinessunits(ArrayList<Businessunit> businessunits) {
      this.businessunits = businessunits;
   }
   public HashMap<Integer, String> getSupplier() {
      return supplier;
   }
   public void setSupplier(HashMap<Integer, String> supplier) {
      this.supplier = supplier;
   }
   public HashMap<String, String> getItemSupplier() {
      return itemSupplier;
   }
   public void setItemSupplier(HashMap<String, String> itemSupplier) {
      this.itemSupplier = itemSupplier;
   }
   public HashMap<String, TreeMap<Integer, SalesItemPrice>> getSalesItemPrices() {
      return salesItemPrices;
   }
   public void setSalesItemPrices(HashMap<String, TreeMap<Integer, SalesItemPrice>> salesItemPrices) {
      this.salesItemPrices = salesItemPrices;
   }
   public HashMap<String, ArrayList<PurchaseItemPrice>> getPurchaseItemPrices() {
      return purchaseItemPrices;
   }
   public void setPurchaseItemPrices(HashMap<String, ArrayList<PurchaseItemPrice>> purchaseItemPrices) {
      this.purchaseItemPrices = purchaseItemPrices;
   }
   public HashMap<String, TreeMap<Long, SalesPricelistInstance>> getSalesPriceInstances() {
      return salesPriceInstances;
   }
   public void setSalesPriceInstances(HashMap<String, TreeMap<Long, SalesPricelistInstance>> salesPriceInstances) {
      this.salesPriceInstances = salesPriceInstances;
   }
   
   
   
   
   public PosData() {
      this.pricelists = new ArrayList<SalesPricelist>();
      this.stocks = new ArrayList<Stock>();
      this.businessunits = new ArrayList<Businessunit>();
      this.taxes = new ArrayList<Tax>();
      this.supplier = new HashMap<Integer, String>();
      this.itemSupplier = new HashMap<String, String>();
      this.purchaseItemPrices = new HashMap<String, ArrayList<PurchaseItemPrice>>();
      this.itemGroups = new TreeMap<String, TreeMap<String, ItemGroup>>();
      this.salesPriceInstances = new HashMap<String, TreeMap<Long, SalesPricelistInstance>>();
      this.items = new TreeMap<String, TreeMap<String, Item>>();
      this.salesItemPrices = new HashMap<String, TreeMap<Integer, SalesItemPrice>>();
   }
   
   
   
   /**
    * Builds a new list on each call; a null companyNo matches nothing, because
    * Integer.equals(null) is false.
    */
   public ArrayList<Tax> getTaxes(Integer companyNo) {
      ArrayList<Tax> values = new ArrayList<Tax>();
      for (Tax tax: this.taxes) {
         if (tax.getCompanyNo().equals(companyNo)) {
            values.add(tax);
         }
      }
      return values;
   }

   /**
    * A price list is returned only if all three numbers match. Integer.equals compares values, so
    * two separate Integer objects holding the same number count as a match.
    */
   public ArrayList<SalesPricelist> getPricelists(Integer companyNo, Integer departmentNo, Integer marketNo) {
      ArrayList<SalesPricelist> values = new ArrayList<SalesPricelist>();
      for (SalesPricelist pricelist: this.pricelists) {
         if (pricelist.getMarketNo().equals(marketNo) && pricelist.getDepartmentNo().equals(departmentNo) && pricelist.getCompanyNo().equals(companyNo)) {
            values.add(pricelist);
         }
      }
      return values;
   }
   

   /**
    * Returns the first match in insertion order, or null when no price list has all four values.
    */
   public SalesPricelist getPricelist(Integer companyNo, Integer departmentNo, Integer marketNo, Integer salesPricelistId) {
      SalesPricelist value = null;
      for (SalesPricelist pricelist: this.pricelists) {
         if (pricelist.getMarketNo().equals(marketNo) 
               && pricelist.getDepartmentNo().equals(departmentNo) 
               && pricelist.getCompanyNo().equals(companyNo)
               && pricelist.getSalesPricelistId().equals(salesPricelistId)) {
            value = pricelist;
            break;
         }
      }
      return value;
   }
  
   
   /**
    * Compares names ignoring case by lower-casing both sides. Keys come in HashMap order, so if
    * two suppliers share a name, which number comes back is not fixed. Returns null when no name
    * matches.
    */
   public Integer getSupplierNo(String supplierName) {
		Integer value = null;
      for (Integer supplierNo: this.supplier.keySet()) {
         String key = supplier.get(supplierNo);
         if (key.toLowerCase().equals(supplierName.toLowerCase())) {
            value = supplierNo;
            break;
         }
      }
      return value;
   }
   
   
   
   public TreeMap<Integer, SalesItemPrice> getSalesItemPrices(Integer companyNo, Integer departmentNo, Integer marketNo, Integer salesPricelistId, Integer salesPricelistInstanceId, String itemCd) {
      // Must build the key exactly as addSalesItemPrice does: the six values joined by "/", e.g.
      // 1, 2, 3, 4, 5, "A" gives "1/2/3/4/5/A". Returns null when nothing was stored under that
      // key.
      String key = ""+companyNo+"/"+departmentNo+"/"+marketNo+"/"+salesPricelistId+"/"+salesPricelistInstanceId+"/"+itemCd;
      return this.salesItemPrices.get(key);
   }
   
   

   /**
    * Returns a fresh list holding departments of the given company in insertion order; empty if
    * none match.
    */
   public ArrayList<Department> getDepartments(Integer companyNo) {
      ArrayList<Department> values = new ArrayList<Department>();
      for (Department department: this.departments) {
         if (department.getCompanyNo().equals(companyNo)) {
            values.add(department);
         }
      }
      return values;
   }

   

   /**
    * A market must match both the department and the company number.
    */
   public ArrayList<Market> getMarkets(Integer companyNo, Integer departmentNo) {
      ArrayList<Market> values = new ArrayList<Market>();
      for (Market market: this.markets) {
         if (market.getDepartmentNo().equals(departmentNo) && market.getCompanyNo().equals(companyNo)) {
            values.add(market);
         }
      }
      return values;
   }
   
   
   /**
    * A price list with these four values must have been added with addPriceList; otherwise list is
    * null and the key line throws NullPointerException. The key is rebuilt from the price list's
    * own fields in the same form addSalesPricelistInstance uses, e.g. "1/2/3/4". Returns null when
    * no instances were stored under it.
    */
   public TreeMap<Long, SalesPricelistInstance> getSalesPricelistInstances(Integer companyNo,Integer departmentNo, Integer marketNo, Integer salesPricelistId) {
      SalesPricelist list = this.getPricelist(companyNo, departmentNo, marketNo, salesPricelistId);
      String key = "" + list.getCompanyNo() + "/" + list.getDepartmentNo() + "/" + list.getMarketNo() + "/" + list.getSalesPricelistId().intValue();
      return this.salesPriceInstances.get(key);
   }
   

   
   /**
    * Returns markets of the company across all of its departments.
    */
   public ArrayList<Market> getMarketsByCompany(Integer companyNo) {
      ArrayList<Market> values = new ArrayList<Market>();
      for (Market market: this.markets) {
         if (market.getCompanyNo().equals(companyNo)) {
            values.add(market);
         }
      }
      return values;
   }
   
   
   /**
    * Key example: company 1, department 20 gives "C1D20". When the key exists, the stored inner
    * map itself is returned, so edits to it change this bean. When it is absent, a new empty map
    * is returned and edits to that are lost.
    */
   public TreeMap<String, ItemGroup> getItemGroups(Integer companyNo, Integer departmentNo) {
      TreeMap<String, ItemGroup> values = new TreeMap<String, ItemGroup>();
      String key = "C"+companyNo+"D"+departmentNo;
      if (this.itemGroups.containsKey(key)) {
         values = this.itemGroups.get(key);
      }
      return values;
   }
   
   
   public TreeMap<String, TreeMap<String, ItemGroup>> getItemGroups() {
      return this.itemGroups;
   }
   
   

   /**
    * Filters on department number alone, so markets from different companies that share a
    * department number are all returned.
    */
   public ArrayList<Market> getMarketsByDepartment(Integer departmentNo) {
      ArrayList<Market> values = new ArrayList<Market>();
      for (Market market: markets) {
         if (market.getDepartmentNo().equals(departmentNo)) {
            values.add(market);
         }
      }
      return values;
   }
   
   

   
   /**
    * Returns business units matching both company and department, in insertion order.
    */
   public ArrayList<Businessunit> getBusinessunits(Integer companyNo, Integer departmentNo) {
      ArrayList<Businessunit> values = new ArrayList<Businessunit>();
      for (Businessunit businessunit: this.businessunits) {
         if (businessunit.getCompanyNo().equals(companyNo) && businessunit.getDepartmentNo().equals(departmentNo)) {
            values.add(businessunit);
         }
      }
      return values;
   }

   

   /**
    * Works in two steps: it finds a business unit matching all three numbers, then returns the
    * first stock in the same company and department whose stockNo equals that unit's stockNo. If
    * that unit has no matching stock, the search goes on with later units. Returns null when no
    * unit or no stock matches.
    */
   public Stock getStock(Integer companyNo, Integer departmentNo, Integer businessunitNo) {
      for (Businessunit businessunit: this.businessunits) {
         if (businessunit.getCompanyNo().equals(companyNo) && businessunit.getDepartmentNo().equals(departmentNo) && businessunit.getBusinessunitNo().equals(businessunitNo)) {
            for (Stock stock: this.stocks) {
               if (stock.getCompanyNo().equals(companyNo) && stock.getDepartmentNo().equals(departmentNo) && stock.getStockNo().equals(businessunit.getStockNo())) {
                  return stock;
               }
            }
         }
      }
      return null;
   }

   
      

   /**
    * The plain add methods append without checking for duplicates, so adding the same unit twice
    * makes it appear twice in the filtered results.
    */
   public void addCompany(Company company) {
      this.companys.add(company);
   }
   
   public void addDepartment(Department department) {
      this.departments.add(department);
   }
   
   public void addMarket(Market market) {
      this.markets.add(market);
   }

   public void addPointOfSale(PointsOfSale pos) {
      this.pointsOfSale.add(pos);
   }

   public void addCurrency(Currency currency) {
      this.currencys.add(currency);
   }

   public void addPriceList(SalesPricelist salesPricelist) {
      this.pricelists.add(salesPricelist);
   }
   
   public void addTax(Tax tax) {
      this.taxes.add(tax);
   }
   
   /**
    * Groups items under "C<company>D<department>". Creating the inner map on first use keeps
    * getItems(Integer, Integer) able to find the item, and a second item with the same code in the
    * same group replaces the first.
    */
   public void addItem(Item item) {
      String key = "C"+item.getCompanyNo()+"D"+item.getDepartmentNo();
      if (this.items.containsKey(key)) {
         this.items.get(key).put(item.getItemCd(), item);
      } else {
         TreeMap<String, Item> groups = new TreeMap<String, Item>();
         groups.put(item.getItemCd(), item);
         this.items.put(key, groups);
      }
   }
   

   /**
    * Same lookup as getItemGroups: it returns the live inner map when present and a new empty map
    * otherwise.
    */
   public TreeMap<String, Item> getItems(Integer companyNo, Integer departmentNo) {
      TreeMap<String, Item> values = new TreeMap<String, Item>();
      String key = "C"+companyNo+"D"+departmentNo;
      if (this.items.containsKey(key)) {
         values = this.items.get(key);
      }
      return values;
   }
   
   
   /**
    * An existing contact number keeps its key but takes the new name.
    */
   public void addSupplier(Integer contactNo, String contactNm) {
      this.supplier.put(contactNo, contactNm);
   }
   
   
   /**
    * Key example: company 1, department 2, market 3, price list 4, instance 5, item "A" gives
    * "1/2/3/4/5/A", the same key getSalesItemPrices builds. Within that key, a second price for
    * the same profession number replaces the first.
    */
   public void addSalesItemPrice(SalesItemPrice salesItemPrice) {
      String key = "" + salesItemPrice.getCompanyNo() + "/" + salesItemPrice.getDepartmentNo() + "/" + salesItemPrice.getMarketNo() + "/" + salesItemPrice.getSalesPricelistId() + "/" + salesItemPrice.getSalesPricelistInstanceId() + "/" + salesItemPrice.getItemCd();
      if (this.salesItemPrices.containsKey(key)) {
         this.salesItemPrices.get(key).put(salesItemPrice.getItemProfessionNo(), salesItemPrice);
      } else {
         TreeMap<Integer, SalesItemPrice> prices = new TreeMap<Integer, SalesItemPrice>();
         prices.put(salesItemPrice.getItemProfessionNo(), salesItemPrice);
         this.salesItemPrices.put(key, prices);
      }
   }
   

   
   /**
    * Creates the list for an item code on its first price, then appends to it on later calls.
    */
   public void addPurchasePrice(PurchaseItemPrice price) {
      if (!this.purchaseItemPrices.containsKey(price.getItemCd())) {
         ArrayList<PurchaseItemPrice> prices = new ArrayList<PurchaseItemPrice>();
         prices.add(price);
         this.purchaseItemPrices.put(price.getItemCd(), prices);
      } else {
         this.purchaseItemPrices.get(price.getItemCd()).add(price);
      }
   }

   
   /**
    * Same grouping as addItem; a repeated item group code within a company and department replaces
    * the earlier group.
    */
   public void addItemGroup(ItemGroup group) {
      String key = "C" + group.getCompanyNo() + "D" + group.getDepartmentNo();
      if (this.itemGroups.containsKey(key)) {
         this.itemGroups.get(key).put(group.getItemGroupCd(), group);
      } else {
         TreeMap<String, ItemGroup> groups = new TreeMap<String, ItemGroup>();
         groups.put(group.getItemGroupCd(), group);
         this.itemGroups.put(key, groups);
      }
   }
   
   
   /**
    * The key uses intValue of the price list id, matching getSalesPricelistInstances. getValidFrom
    * must be non-null, since its time in milliseconds is the inner key.
    */
   public void addSalesPricelistInstance(SalesPricelistInstance salesPricelistInstance) {
      String key = "" + salesPricelistInstance.getCompanyNo() + "/" + salesPricelistInstance.getDepartmentNo() + "/" + salesPricelistInstance.getMarketNo() + "/" + salesPricelistInstance.getSalesPricelistId().intValue();
      if (this.salesPriceInstances.containsKey(key)) {
         this.salesPriceInstances.get(key).put(salesPricelistInstance.getValidFrom().getTime(), salesPricelistInstance);
      } else {
         TreeMap<Long, SalesPricelistInstance> list = new TreeMap<Long, SalesPricelistInstance>();
         list.put(salesPricelistInstance.getValidFrom().getTime(), salesPricelistInstance);
         this.salesPriceInstances.put(key, list);
      }
   }
   
   
   /**
    * The supplier number is turned into text by string concatenation, so a null number is stored
    * as the text "null".
    */
   public void addItemSupplier(ItemSupplier item) {
      this.itemSupplier.put(item.getItemCd(), ""+item.getSupplierNo());
   }
   

   public void addStock(Stock stock) {
      this.stocks.add(stock);
   }   
   
   

   public void addBusinessunit(Businessunit unit) {
      this.businessunits.add(unit);
   }

   
   /**
    * Returns null until setProp is called; no other method sets or reads it.
    */
   public DepartmentProperty getProp() {
      return prop;
   }

   public void setProp(DepartmentProperty prop) {
      this.prop = prop;
   }

   
}
