/*
 * Fetches the POS master data tables from a server through an HttpObjClient and collects them into
 * one PosData. login registers this object as the client's event listener. When an event of type 4
 * arrives, processObjEvent rebuilds PosData by calling the load methods in a fixed order, then
 * tells the IDataListener on the JavaFX thread. Each load method clears its part of the shared
 * data field and refills it from a LoadRowTable for one bean class, keeping only rows of that
 * class. shutdown logs the client out of the same instance URL.
 */
package de.mibetix.pos.imp.datasource;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.Company;
import de.mibetix.pos.beans.Contact;
import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.Department;
import de.mibetix.pos.beans.DepartmentProperty;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.ItemGroup;
import de.mibetix.pos.beans.ItemSupplier;
import de.mibetix.pos.beans.LoadRowTable;
import de.mibetix.pos.beans.Market;
import de.mibetix.pos.beans.PointsOfSale;
import de.mibetix.pos.beans.PosData;
import de.mibetix.pos.beans.PurchaseItemPrice;
import de.mibetix.pos.beans.SalesItemPrice;
import de.mibetix.pos.beans.SalesPricelist;
import de.mibetix.pos.beans.SalesPricelistInstance;
import de.mibetix.pos.beans.Stock;
import de.mibetix.pos.beans.SupplierRole;
import de.mibetix.pos.beans.Tax;
import de.mibetix.pos.beans.Tenant;

import java.io.Serializable;
import java.security.MessageDigest;
import java.util.TreeMap;

import javafx.application.Platform;

import net.taldatec.client.HttpObjClient;
import net.taldatec.client.IObjEventListener;
import net.taldatec.client.ObjEvent;
import net.taldatec.transaction.TransactException;

public class PosDataLoader implements IObjEventListener {

	/**
	 * Server address passed to login, to every LoadRowTable and to logout, so all requests go to
	 * one instance.
	 */
	private String instanceUrl;

	private HttpObjClient client;

	/**
	 * Null until loadData or setData runs, and set back to null when a load fails. Every load
	 * method except the two department property lookups dereferences it, so it must be set before
	 * they are called.
	 */
	private PosData data = null;

	/**
	 * Called once per type 4 event after loading ends, whether or not loading succeeded; may be
	 * null.
	 */
	private IDataListener listener;

	public String getInstanceUrl() {
		return this.instanceUrl;
	}

	public void setInstanceUrl(String instanceUrl) {
		this.instanceUrl = instanceUrl;
	}

	public HttpObjClient getClient() {
		return this.client;
	}

	public void setClient(HttpObjClient client) {
		this.client = client;
	}

	public IDataListener getListener() {
		return this.listener;
	}

	public void setListener(IDataListener listener) {
		this.listener = listener;
	}

	public void setData(PosData data) {
		this.data = data;
	}

	public PosData getData() {
		return data;
	}

	/**
	 * Creates its own HttpObjClient; setClient can replace it before login is called.
	 */
	public PosDataLoader(String instanceUrl, IDataListener listener) {
		this.instanceUrl = instanceUrl;
		this.listener = listener;
		client = new HttpObjClient();
	}

	/**
	 * User and password come from the system properties pos.user and pos.password. The password
	 * is sent to the server as its md5 hex string, not as typed.
	 */
	public void login() throws TransactException {
		// Passing this as the listener is what routes the client's events to hasInterestIn and
		// processObjEvent.
		client.login(this, instanceUrl, new Integer(1), System.getProperty("pos.user", "pos-user"),
				this.md5(System.getProperty("pos.password", "<PASSWORD>")), "tahiti");
	}

	public void loadTenant() throws TransactException {
		// Reset first, so if there are no rows or the first row is not a Tenant, the tenant is
		// null rather than the one from an earlier load.
		data.setTenant(null);
		LoadRowTable lrtTenants = new LoadRowTable(instanceUrl, client,
				Tenant.class.getName());
		// Only the first row is used; any further tenant rows are ignored.
		if (lrtTenants.getSerializable() != null
				&& lrtTenants.getSerializable().size() > 0) {
			Serializable serializable = lrtTenants.getSerializable().get(0);
			if (serializable instanceof Tenant) {
				Tenant t = (Tenant) serializable;
				data.setTenant(t);
			}
		}
	}

	public void loadDepartments() throws TransactException {
		// Clearing before the fetch makes a repeated call replace the departments instead of
		// appending duplicates; the other load methods follow the same pattern.
		data.getDepartments().clear();
		LoadRowTable lrtDepartments = new LoadRowTable(instanceUrl, client,
				Department.class.getName());
		// Rows of any other class are skipped by the instanceof check.
		for (Serializable serializable : lrtDepartments.getSerializable()) {
			if (serializable instanceof Department) {
				Department department = (Department) serializable;
				data.addDepartment(department);
			}
		}
	}

	public void loadCompanys() throws TransactException {
		data.getCompanys().clear();
		LoadRowTable lrtCompany = new LoadRowTable(instanceUrl, client,
				Company.class.getName());
		for (Serializable serializable : lrtCompany.getSerializable()) {
			if (serializable instanceof Company) {
				Company company = (Company) serializable;
				data.addCompany(company);
			}
		}
	}

	public void loadMarkets() throws TransactException {
		data.getMarkets().clear();
		LoadRowTable lrtMarket = new LoadRowTable(instanceUrl, client,
				Market.class.getName());
		for (Serializable serializable : lrtMarket.getSerializable()) {
			if (serializable instanceof Market) {
				Market market = (Market) serializable;
				data.addMarket(market);
			}
		}
	}

	/**
	 * Fetches the whole DepartmentProperty table on every call and returns the first row for the
	 * given company and department whose property is PRODUCT_MODE, or null if none matches. It
	 * does not touch the data field. Both arguments are unboxed, so they must be non-null.
	 */
	public DepartmentProperty loadProductDepartmentProperty(Integer companyNo,
			Integer departmentNo) throws TransactException {
		LoadRowTable lrtDepartmentProperties = new LoadRowTable(instanceUrl,
				client, DepartmentProperty.class.getName());
		for (Serializable serializable : lrtDepartmentProperties
				.getSerializable()) {
			if (serializable instanceof DepartmentProperty) {
				DepartmentProperty departmentProperty = (DepartmentProperty) serializable;
				// Numbers are compared with intValue, so two distinct Integer objects holding the
				// same value match.
				if (departmentProperty.getCompanyNo().intValue() == companyNo
						.intValue()
						&& departmentProperty.getDepartmentNo().intValue() == departmentNo
								.intValue()
						&& departmentProperty.getProperty().equals(
								"PRODUCT_MODE")) {
					return departmentProperty;
				}
			}
		}
		return null;
	}

	/**
	 * Same lookup as loadProductDepartmentProperty, but for the SERVICE_MODE property.
	 */
	public DepartmentProperty loadServiceDepartmentProperty(Integer companyNo,
			Integer departmentNo) throws TransactException {
		LoadRowTable lrtDepartmentProperties = new LoadRowTable(instanceUrl,
				client, DepartmentProperty.class.getName());
		for (Serializable serializable : lrtDepartmentProperties
				.getSerializable()) {
			if (serializable instanceof DepartmentProperty) {
				DepartmentProperty departmentProperty = (DepartmentProperty) serializable;
				if (departmentProperty.getCompanyNo().intValue() == companyNo
						.intValue()
						&& departmentProperty.getDepartmentNo().intValue() == departmentNo
								.intValue()
						&& departmentProperty.getProperty().equals(
								"SERVICE_MODE")) {
					return departmentProperty;
				}
			}
		}
		return null;
	}

	public void loadItems() throws TransactException {
		data.getItems().clear();
		LoadRowTable lrtItems = new LoadRowTable(instanceUrl, client,
				Item.class.getName());
		for (Serializable serializable : lrtItems.getSerializable()) {
			if (serializable instanceof Item) {
				Item item = (Item) serializable;
				data.addItem(item);
			}
		}
	}

	public void loadGroups() throws TransactException {
		data.getItemGroups().clear();
		LoadRowTable lrtGroups = new LoadRowTable(instanceUrl, client,
				ItemGroup.class.getName());
		for (Serializable serializable : lrtGroups.getSerializable()) {
			if (serializable instanceof ItemGroup) {
				ItemGroup itemGroup = (ItemGroup) serializable;
				data.addItemGroup(itemGroup);
			}
		}
	}

	public void loadPointsOfSale() throws TransactException {
		data.getPointsOfSale().clear();
		LoadRowTable lrtPointOfSale = new LoadRowTable(instanceUrl, client,
				PointsOfSale.class.getName());
		for (Serializable serializable : lrtPointOfSale.getSerializable()) {
			if (serializable instanceof PointsOfSale) {
				PointsOfSale pos = (PointsOfSale) serializable;
				data.addPointOfSale(pos);
			}
		}
	}

	/**
	 * Loads price lists, their instances and the item prices, in that order, into three separate
	 * collections, each cleared before any fetch.
	 */
	public void loadPrices() throws TransactException {
		data.getPricelists().clear();
		data.getSalesPriceInstances().clear();
		data.getSalesItemPrices().clear();

		LoadRowTable lrtpriceLists = new LoadRowTable(instanceUrl, client,
				SalesPricelist.class.getName());
		for (Serializable serializable : lrtpriceLists.getSerializable()) {
			if (serializable instanceof SalesPricelist) {
				SalesPricelist s = (SalesPricelist) serializable;
				data.addPriceList(s);
			}
		}

		LoadRowTable lrtinstances = new LoadRowTable(instanceUrl, client,
				SalesPricelistInstance.class.getName());
		for (Serializable serializable : lrtinstances.getSerializable()) {
			if (serializable instanceof SalesPricelistInstance) {
				SalesPricelistInstance s = (SalesPricelistInstance) serializable;
				data.addSalesPricelistInstance(s);
			}
		}

		LoadRowTable lrtSalesItemPrices = new LoadRowTable(instanceUrl, client,
				SalesItemPrice.class.getName());
		for (Serializable serializable : lrtSalesItemPrices.getSerializable()) {
			if (serializable instanceof SalesItemPrice) {
				SalesItemPrice x = (SalesItemPrice) serializable;
				data.addSalesItemPrice(x);
			}
		}
	}

	public void loadPurchasePrices() throws TransactException {
		data.getSupplier().clear();
		data.getItemSupplier().clear();
		data.getPurchaseItemPrices().clear();

		LoadRowTable lrtContacts = new LoadRowTable(instanceUrl, client,
				Contact.class.getName());
		LoadRowTable lrtSupplierRoles = new LoadRowTable(instanceUrl, client,
				SupplierRole.class.getName());

		// Contacts are indexed by number so each supplier role can find its name; if two contacts
		// share a number, the later row wins.
		TreeMap<Integer, Contact> contactMap = new TreeMap<>();

		for (Serializable serializable : lrtContacts.getSerializable()) {
			if (serializable instanceof Contact) {
				Contact c = (Contact) serializable;
				contactMap.put(c.getContactNo(), c);
			}
		}

		for (Serializable serializable : lrtSupplierRoles.getSerializable()) {
			if (serializable instanceof SupplierRole) {
				SupplierRole supplierRole = (SupplierRole) serializable;
				// Roles whose contact was not loaded are skipped. The name is lowercased, the same
				// way PurchasePriceDataSource lowercases the supplier names it reads from its
				// sheet.
				if (contactMap.containsKey(supplierRole.getContactNo())) {
					data.addSupplier(
							supplierRole.getContactNo(),
							contactMap.get(supplierRole.getContactNo())
									.getContactNm().toLowerCase());
				}
			}
		}

		// Item suppliers and purchase prices are added as they arrive, without being checked
		// against the suppliers loaded above.
		LoadRowTable lrtSupplier = new LoadRowTable(instanceUrl, client,
				ItemSupplier.class.getName());
		for (Serializable serializable : lrtSupplier.getSerializable()) {
			if (serializable instanceof ItemSupplier) {
				ItemSupplier c = (ItemSupplier) serializable;
				data.addItemSupplier(c);
			}
		}

		LoadRowTable lrtPurchaseItemPrices = new LoadRowTable(instanceUrl,
				client, PurchaseItemPrice.class.getName());
		for (Serializable serializable : lrtPurchaseItemPrices
				.getSerializable()) {
			if (serializable instanceof PurchaseItemPrice) {
				PurchaseItemPrice c = (PurchaseItemPrice) serializable;
				data.addPurchasePrice(c);
			}
		}

	}

	public void loadCurrencys() throws TransactException {
		data.getCurrencys().clear();
		LoadRowTable lrtCurrency = new LoadRowTable(instanceUrl, client,
				Currency.class.getName());
		for (Serializable serializable : lrtCurrency.getSerializable()) {
			if (serializable instanceof Currency) {
				Currency currency = (Currency) serializable;
				data.addCurrency(currency);
			}
		}
	}

	public void loadTaxes() throws TransactException {
		data.getTaxes().clear();
		LoadRowTable lrtTaxes = new LoadRowTable(instanceUrl, client,
				Tax.class.getName());
		for (Serializable serializable : lrtTaxes.getSerializable()) {
			if (serializable instanceof Tax) {
				Tax t = (Tax) serializable;
				data.addTax(t);
			}
		}
	}

	public void loadStocks() throws TransactException {
		data.getStocks().clear();
		LoadRowTable lrtStocks = new LoadRowTable(instanceUrl, client,
				Stock.class.getName());
		for (Serializable serializable : lrtStocks.getSerializable()) {
			if (serializable instanceof Stock) {
				Stock s = (Stock) serializable;
				data.addStock(s);
			}
		}
	}

	public void loadBusinessunits() throws TransactException {
		data.getBusinessunits().clear();
		LoadRowTable lrtUnits = new LoadRowTable(instanceUrl, client,
				Businessunit.class.getName());
		for (Serializable serializable : lrtUnits.getSerializable()) {
			if (serializable instanceof Businessunit) {
				Businessunit u = (Businessunit) serializable;
				data.addBusinessunit(u);
			}
		}
	}

	/**
	 * Starts from a fresh PosData, so a type 4 event never merges with data from an earlier load.
	 * The calls run one after another, and the first TransactException stops the rest.
	 */
	private void loadData() throws TransactException {
		data = new PosData();
		this.loadTenant();
		this.loadDepartments();
		this.loadCompanys();
		this.loadMarkets();
		this.loadItems();
		this.loadGroups();
		this.loadPointsOfSale();
		this.loadPrices();
		this.loadPurchasePrices();
		this.loadCurrencys();
		this.loadTaxes();
		this.loadStocks();
		this.loadBusinessunits();
	}

	@Override
	public boolean hasInterestIn(ObjEvent e) {
		// Accepts every event; filtering by type happens in processObjEvent.
		return true;
	}

	@Override
	public void processObjEvent(ObjEvent e) {
		// Only type 4 is handled; other event types do nothing.
		switch (e.getType()) {
		// event type 4: load all data, then notify the listener on the FX thread
		case 4:
			try {
				// Loading runs on the thread that delivers the event; only the listener call is
				// moved to the FX thread.
				this.loadData();
			} catch (TransactException ex) {
				// On failure the partly filled data is dropped, so a listener that reads getData
				// after dataLoaded sees null.
				this.data = null;
				ex.printStackTrace();
			}
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.dataLoaded();
					}
				}
			});
			break;
		}
	}

	/**
	 * Returns the MD5 digest of the string's bytes, in the platform default charset, as lowercase
	 * hex with two digits per byte, which gives 32 characters on success. Null input or a digest
	 * error returns null.
	 */
	public String md5(String original) {
		if (original != null) {
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.reset();
				md.update(original.getBytes());
				byte[] digest = md.digest();
				StringBuffer hexString = new StringBuffer();
				for (int i = 0; i < digest.length; i++) {
					// Masking with 0xff turns the signed byte into a value from 0 to 255, so
					// format never sees a negative number: byte -1 becomes 255 and prints ff, and
					// byte 10 prints 0a.
					hexString.append(String.format("%02x", (0xff & digest[i])));
				}
				return hexString.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Logs out of the same instance URL used for login; does nothing if the client was set to
	 * null.
	 */
	public void shutdown() {
		if (this.client != null) {
			this.client.logout(this.instanceUrl);
		}
	}

}
