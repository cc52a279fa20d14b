/*
 * Drives the JavaFX importer through its real views. Each test starts a fresh ObjServer on a new
 * port, opens the login view, connects, and then clicks the tabs' import buttons with sheets from
 * src/test/resources. Every UI access goes through fx, which runs the code on the FX thread and
 * blocks until it returns, and waitFor polls that way for background work. Results are read back
 * from the rows the server has stored, and alerts are collected and closed so that a test can
 * assert their header and text.
 */
package de.mibetix.pos.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.mibetix.pos.beans.Company;
import de.mibetix.pos.beans.Department;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.ItemGroup;
import de.mibetix.pos.beans.ItemSupplier;
import de.mibetix.pos.beans.Market;
import de.mibetix.pos.beans.PurchaseItemPrice;
import de.mibetix.pos.beans.SalesItemPrice;
import de.mibetix.pos.beans.SalesPricelistInstance;
import de.mibetix.pos.beans.Stock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import net.taldatec.server.ObjServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the importer as a user does, from its start class against the ObjServer stand-in.
 */
public class ImporterTest {

	/**
	 * Static so that it keeps counting across tests. startServer raises it first, so the first
	 * test binds 18181 and no two servers in one run share a port.
	 */
	private static int port = 18180;

	private ObjServer server;
	private String url;
	private Stage stage;

	/**
	 * Platform.startup throws if the toolkit is already running, so it is called once per class.
	 * Turning off implicit exit keeps the FX thread alive after tearDown closes the last window;
	 * otherwise later tests could not run code on it.
	 */
	@BeforeClass
	public static void startToolkit() {
		Platform.startup(() -> {
		});
		Platform.setImplicitExit(false);
	}

	@After
	public void tearDown() throws Exception {
		// Closes any alert a failed test left open, and the stage, on the FX thread before the
		// server is stopped, so the next test starts with no windows.
		fx(() -> {
			alerts();
			if (stage != null) {
				stage.close();
			}
			return null;
		});
		server.stop();
	}

	/**
	 * Runs the callable on the FX thread and waits for its result. An exception or failed
	 * assertion inside comes back from get wrapped in an ExecutionException, so the test still
	 * fails. Calling fx from the FX thread itself would block forever, because the queued task
	 * waits behind the caller.
	 */
	private static <T> T fx(Callable<T> callable) throws Exception {
		FutureTask<T> task = new FutureTask<T>(callable);
		Platform.runLater(task);
		return task.get();
	}

	/**
	 * Evaluates the condition on the FX thread up to 200 times with 50 ms pauses, about 10
	 * seconds, then asserts it once more so that a timeout fails with "timed out".
	 */
	private static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !fx(() -> condition.getAsBoolean()); i++) {
			Thread.sleep(50);
		}
		assertTrue("timed out", fx(() -> condition.getAsBoolean()));
	}

	/** Header and content of the alerts shown now; closes them. */
	private static String alerts() {
		// Copies the window list first, because closing a dialog's stage removes it from
		// Window.getWindows() while the loop runs. Each open alert adds one "header|content" line,
		// so an empty string means no alert was open.
		String text = "";
		for (Window w : new ArrayList<Window>(Window.getWindows())) {
			if (w.getScene() != null && w.getScene().getRoot() instanceof DialogPane) {
				DialogPane pane = (DialogPane) w.getScene().getRoot();
				text += pane.getHeaderText() + "|" + pane.getContentText() + "\n";
				((Stage) w).close();
			}
		}
		return text;
	}

	private void startServer(String rowsFile) throws Exception {
		port++;
		// This path must match the servlet path the server is started with below; the tests type
		// this url into the login view.
		url = "http://localhost:" + port + "/r136p1/servlet";
		server = ObjServer.start(port, "/r136p1/servlet", rowsFile);
	}

	/**
	 * Looks the id up in the stage's current scene. The login controller swaps in the main view,
	 * so main-view ids such as tenantField resolve to null until the data is loaded.
	 */
	private Node lookup(String id) {
		return stage.getScene().lookup("#" + id);
	}

	private void start() throws Exception {
		// Starts the application on a fresh stage, on the FX thread, the same way the launcher
		// does.
		fx(() -> {
			stage = new Stage();
			new Application().start(stage);
			return null;
		});
	}

	/**
	 * Only fires the load button. Loading goes on after fire returns, so callers wait for the main
	 * view or for an alert.
	 */
	private void connect(String link) throws Exception {
		fx(() -> {
			((TextField) lookup("instanceLinkField")).setText(link);
			((Button) lookup("loadDataBtn")).fire();
			return null;
		});
	}

	private void login(String rowsFile) throws Exception {
		startServer(rowsFile);
		start();
		connect(url);
		waitFor(() -> lookup("tenantField") != null);
	}

	@SuppressWarnings("unchecked")
	private <T> ComboBox<T> box(String id) {
		return (ComboBox<T>) lookup(id);
	}

	/**
	 * Searches within one tab's content, because the tabs reuse ids such as fileField and
	 * importButton and a scene-wide lookup would hit only one of them. As the tests use them,
	 * index 0 is the item tab, 1 sales prices, 2 suppliers and 3 purchase prices.
	 */
	private Node tab(int index, String id) {
		return ((TabPane) stage.getScene().lookup(".tab-pane")).getTabs().get(index).getContent().lookup("#" + id);
	}

	/** Types the file into the tab and clicks import; returns the alerts it showed. */
	private String importFile(int tab, String file) throws Exception {
		// Clicks and collects alerts in a single FX task, so only the alerts open when the click
		// handler returns are reported.
		return fx(() -> {
			((TextField) tab(tab, "fileField")).setText(new File("src/test/resources/" + file).getAbsolutePath());
			((Button) tab(tab, "importButton")).fire();
			return alerts();
		});
	}

	/** Like importFile, then waits until the transactions are sent and the data reloaded. */
	private void runImport(int tab, String file) throws Exception {
		// An empty alert text means the sheet passed the checks. The import then counts as
		// finished once the progress bar is full and the button is enabled again.
		assertEquals("", importFile(tab, file));
		waitFor(() -> ((ProgressBar) tab(tab, "progressBar")).getProgress() >= 1 && !tab(tab, "importButton").isDisabled());
	}

	/** Opens the box's list and returns the texts that its empty cells still show. */
	private static List<String> textsOfEmptyCells(ComboBox<?> box) {
		// show creates the popup's cells, and layout fills them. A cell factory that does not
		// clear the text of an empty cell leaves the earlier item's text visible, and those
		// leftover texts are what this method returns.
		box.show();
		ListView<?> list = (ListView<?>) ((ComboBoxListViewSkin<?>) box.getSkin()).getPopupContent();
		list.layout();
		List<String> texts = new ArrayList<String>();
		for (Node node : list.lookupAll(".list-cell")) {
			if (((ListCell<?>) node).isEmpty() && ((ListCell<?>) node).getText() != null) {
				texts.add(((ListCell<?>) node).getText());
			}
		}
		box.hide();
		return texts;
	}

	@SuppressWarnings("unchecked")
	private <T extends Serializable> List<T> rows(Class<T> cls) {
		// The tests rely on newly received rows following the preloaded ones in this list.
		return (List<T>) server.rows(cls.getName());
	}

	@Test
	public void connectLoadsTheInstanceAndCloseLogsOut() throws Exception {
		// An empty link neither raises an alert nor leaves the login view. There is no event to
		// wait for, so a fixed pause gives a late alert time to appear.
		startServer("stubs/objserver-data.json");
		start();
		connect("");
		Thread.sleep(300);
		assertEquals("", fx(() -> alerts()));
		assertNull(fx(() -> lookup("tenantField")));

		connect("http://localhost:1/r136p1/servlet");
		// Port 1 refuses the connection, and the error alert opens as a second window.
		waitFor(() -> Window.getWindows().size() > 1);
		assertTrue(fx(() -> alerts()).startsWith("Fehler beim verbinden mit der Instanz|"));

		connect(url);
		waitFor(() -> lookup("tenantField") != null);
		fx(() -> {
			assertEquals("1", ((TextField) lookup("tenantField")).getText());
			// Each box has a single entry and selects it on its own, and the tab boxes for taxes
			// and price lists are filled as well.
			for (String id : new String[] { "companyComboBox", "departmentComboBox", "marketComboBox", "posComboBox", "currencyComboBox", "stockComboBox",
					"businessunitComboBox" }) {
				assertEquals(id, 1, box(id).getItems().size());
				assertEquals(id, 0, box(id).getSelectionModel().getSelectedIndex());
			}
			assertEquals(2, ((ComboBox<?>) tab(0, "taxesComboBox")).getItems().size());
			assertEquals(1, ((ComboBox<?>) tab(1, "pricelistComboBox")).getItems().size());
			return null;
		});

		// Closing the window is expected to print logout to standard output. System.out is
		// therefore swapped for a buffer and restored in finally, even if the close fails.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			fx(() -> {
				stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST));
				return null;
			});
		} finally {
			System.setOut(out);
		}
		assertEquals("logout", log.toString().trim());
	}

	@Test
	public void choosingABoxRefillsTheBoxesBelow() throws Exception {
		// The rows file holds two companies, so the department box stays empty until a company is
		// chosen.
		login("src/test/resources/two-companies.json");
		fx(() -> {
			assertEquals(2, box("companyComboBox").getItems().size());
			assertTrue(box("departmentComboBox").getItems().isEmpty());

			ComboBox<Company> companies = box("companyComboBox");
			companies.getSelectionModel().select(1);
			ComboBox<Department> departments = box("departmentComboBox");
			assertEquals(2, departments.getItems().size());
			assertEquals(Integer.valueOf(2), departments.getItems().get(0).getCompanyNo());
			assertEquals(2, ((ComboBox<?>) tab(0, "taxesComboBox")).getItems().size());

			// Opening and closing the list once makes its cells show these departments, so the
			// stale-text check after switching companies has old text to find.
			departments.show();
			departments.hide();
			departments.getSelectionModel().select(0);
			ComboBox<Market> markets = box("marketComboBox");
			assertEquals(2, markets.getItems().size());
			assertEquals(2, box("businessunitComboBox").getItems().size());
			assertTrue(((ComboBox<?>) tab(1, "pricelistComboBox")).getItems().isEmpty());

			// The stock box follows the business unit: the second business unit has one stock,
			// with number 2.
			box("businessunitComboBox").getSelectionModel().select(1);
			ComboBox<Stock> stocks = box("stockComboBox");
			assertEquals(1, stocks.getItems().size());
			assertEquals(Integer.valueOf(2), stocks.getItems().get(0).getStockNo());

			// Choosing the second market fills the price-list box. Choosing its only list lets the
			// sales import start, and the import then stops because that list has no instance.
			markets.getSelectionModel().select(1);
			assertEquals(1, ((ComboBox<?>) tab(1, "pricelistComboBox")).getItems().size());
			((ComboBox<?>) tab(1, "pricelistComboBox")).show();
			((ComboBox<?>) tab(1, "pricelistComboBox")).hide();
			((ComboBox<?>) tab(1, "pricelistComboBox")).getSelectionModel().select(0);
			return null;
		});
		// the price list has no instance yet
		assertTrue(importFile(1, "sales.xlsx").startsWith("Keine Preislisteninstanz|"));

		fx(() -> {
			// Going back to the first company empties the market and stock boxes, which hang off
			// the department choice, and leaves that company's single tax rate in the taxes box.
			box("companyComboBox").getSelectionModel().select(0);
			assertEquals(1, box("departmentComboBox").getItems().size());
			assertTrue(box("marketComboBox").getItems().isEmpty());
			assertTrue(box("stockComboBox").getItems().isEmpty());
			assertEquals(1, ((ComboBox<?>) tab(0, "taxesComboBox")).getItems().size());
			// the lists no longer show the departments and price lists of before
			assertEquals(List.of(), textsOfEmptyCells(box("departmentComboBox")));
			assertEquals(List.of(), textsOfEmptyCells((ComboBox<?>) tab(1, "pricelistComboBox")));
			return null;
		});
	}

	@Test
	public void itemTabInsertsGroupsAndItemsThenOverridesNames() throws Exception {
		login("stubs/objserver-data.json");
		// With no tax rate chosen, the item import stops at the "Kein Steuersatz" alert.
		assertTrue(importFile(0, "items.xlsx").startsWith("Kein Steuersatz|"));
		fx(() -> {
			((ComboBox<?>) tab(0, "taxesComboBox")).getSelectionModel().select(1);
			return null;
		});
		assertTrue(importFile(0, "items-errors.xlsx").contains("Line: 2  Beschreibung: Artikel hat keine Hauptgruppe"));
		// A sheet with errors adds nothing: only the three preloaded items remain.
		assertEquals(3, rows(Item.class).size());

		runImport(0, "items.xlsx");
		List<ItemGroup> groups = rows(ItemGroup.class);
		// The stored order shows parents sent before their children. The new main group has no
		// parent and the group after it points to it, while a group placed under the existing
		// group 01 takes that code as its parent.
		assertEquals(6, groups.size());
		ItemGroup styling = groups.get(4);
		assertEquals("Styling", styling.getItemGroupNm());
		assertNull(styling.getParentItemGroupCd());
		assertEquals("Gel", groups.get(5).getItemGroupNm());
		assertEquals(styling.getItemGroupCd(), groups.get(5).getParentItemGroupCd());
		assertEquals("Kur", groups.get(2).getItemGroupNm());
		assertEquals("01", groups.get(2).getParentItemGroupCd());

		List<Item> items = rows(Item.class);
		assertEquals(6, items.size());
		Item gel = items.get(5);
		assertEquals("S3000", gel.getItemCd());
		// The trailing space from the sheet is kept, and the item gets the code of the tax rate
		// chosen above.
		assertEquals("Haargel Strong ", gel.getItemNm());
		assertEquals(groups.get(5).getItemGroupCd(), gel.getItemGroupCd());
		assertEquals("2", gel.getTaxCd());
		assertEquals(Integer.valueOf(1), gel.getItemAmountRule());
		assertTrue(gel.getEmployee() && gel.getOperatingEmployee());
		Item service = items.get(4);
		assertEquals("D2100", service.getItemCd());
		assertFalse(service.getStockable());
		assertFalse(service.getEmployee());

		fx(() -> {
			((CheckBox) tab(0, "checkBox2")).setSelected(true);
			return null;
		});
		runImport(0, "items.xlsx");
		assertEquals(6, rows(ItemGroup.class).size());
		items = rows(Item.class);
		assertEquals(6, items.size());
		assertEquals("Shampoo Repair Neu ", items.get(0).getItemNm());
		assertEquals("Haargel Strong ", items.get(5).getItemNm());
	}

	@Test
	public void salesTabUpdatesTheLastInstanceOrStartsANewOne() throws Exception {
		login("stubs/objserver-data.json");
		fx(() -> {
			((ComboBox<?>) tab(1, "pricelistComboBox")).getSelectionModel().select(0);
			((DatePicker) tab(1, "dateField")).setValue(LocalDate.of(2025, 12, 31));
			return null;
		});
		// The first date is refused with "Falsches Datum" and the later one is accepted.
		assertTrue(importFile(1, "sales.xlsx").startsWith("Falsches Datum|"));
		fx(() -> {
			((DatePicker) tab(1, "dateField")).setValue(LocalDate.of(2026, 1, 1));
			return null;
		});
		// An unknown item code is reported in the alert, and no price is stored.
		assertTrue(importFile(1, "sales-unknown.xlsx").contains("Die Artikelnummer : Z9999 existiert nicht in Kasse."));
		assertEquals(2, rows(SalesItemPrice.class).size());

		runImport(1, "sales.xlsx");
		List<SalesItemPrice> prices = rows(SalesItemPrice.class);
		// Importing into the existing instance leaves the two stored prices with the sheet's
		// values and adds one price for profession 2 under instance 1, in EUR.
		assertEquals(3, prices.size());
		assertEquals(13.5, prices.get(0).getItemGrossPrice(), 0.001);
		assertEquals(36.0, prices.get(1).getItemGrossPrice(), 0.001);
		assertEquals(Integer.valueOf(2), prices.get(2).getItemProfessionNo());
		assertEquals(Integer.valueOf(1), prices.get(2).getSalesPricelistInstanceId());
		assertEquals("EUR", prices.get(2).getCurrencyCd());

		fx(() -> {
			((DatePicker) tab(1, "dateField")).setValue(LocalDate.of(2027, 3, 5));
			return null;
		});
		// A later date starts instance 2. The previous instance ends where the new one begins, and
		// the new one has no end. It is named "ab " followed by day.month.year without leading
		// zeros, and the sheet's three prices are stored under it.
		runImport(1, "sales.xlsx");
		List<SalesPricelistInstance> instances = rows(SalesPricelistInstance.class);
		assertEquals(2, instances.size());
		assertEquals(instances.get(1).getValidFrom(), instances.get(0).getValidTo());
		assertEquals(Integer.valueOf(2), instances.get(1).getSalesPricelistInstanceId());
		assertEquals("ab 5.3.2027", instances.get(1).getSalesPricelistInstanceNm());
		assertNull(instances.get(1).getValidTo());
		prices = rows(SalesItemPrice.class);
		assertEquals(6, prices.size());
		for (SalesItemPrice price : prices.subList(3, 6)) {
			assertEquals(Integer.valueOf(2), price.getSalesPricelistInstanceId());
		}
		// the reloaded price lists are listed once when the market is chosen again
		fx(() -> {
			// Clearing and reselecting the market refills the price-list box from the reloaded
			// data, which must list the price list once rather than once per load.
			box("marketComboBox").getSelectionModel().clearSelection();
			box("marketComboBox").getSelectionModel().select(0);
			assertEquals(1, ((ComboBox<?>) tab(1, "pricelistComboBox")).getItems().size());
			return null;
		});
	}

	@Test
	public void supplierTabInsertsSuppliersOfItemsWithoutOne() throws Exception {
		login("stubs/objserver-data.json");
		String alert = importFile(2, "supplier-unknown.xlsx");
		// One sheet can report both an unknown supplier and an unknown item code in the same
		// alert.
		assertTrue(alert, alert.contains("Der Lieferant : unbekannt gmbh existiert nicht in der Kasse!"));
		assertTrue(alert, alert.contains("Die Artikelnummer : Z9999 existiert nicht in Kasse."));

		fx(() -> {
			// Without a chosen stock, the import is refused with an alert ending in "Lager aus."
			// and no supplier row is stored.
			box("stockComboBox").getSelectionModel().clearSelection();
			return null;
		});
		assertTrue(importFile(2, "supplier.xlsx").contains("Lager aus."));
		assertEquals(1, rows(ItemSupplier.class).size());

		fx(() -> {
			box("stockComboBox").getSelectionModel().select(0);
			return null;
		});
		runImport(2, "supplier.xlsx");
		List<ItemSupplier> suppliers = rows(ItemSupplier.class);
		// The new row links item A1001 to supplier and contact 11 and to the chosen stock, number
		// 1.
		assertEquals(2, suppliers.size());
		assertEquals("A1001", suppliers.get(1).getItemCd());
		assertEquals(Integer.valueOf(11), suppliers.get(1).getSupplierNo());
		assertEquals(Integer.valueOf(11), suppliers.get(1).getContactNo());
		assertEquals(Integer.valueOf(1), suppliers.get(1).getStockNo());
	}

	@Test
	public void purchaseTabInsertsOnlyNewPrices() throws Exception {
		login("stubs/objserver-data.json");
		// a second click while the import runs starts no second import
		fx(() -> {
			((TextField) tab(3, "fileField")).setText(new File("src/test/resources/purchase.xlsx").getAbsolutePath());
			((Button) tab(3, "importButton")).fire();
			((Button) tab(3, "importButton")).fire();
			return null;
		});
		waitFor(() -> ((ProgressBar) tab(3, "progressBar")).getProgress() >= 1 && !tab(3, "importButton").isDisabled());
		List<PurchaseItemPrice> prices = rows(PurchaseItemPrice.class);
		// Only one new price is stored despite the two clicks.
		assertEquals(2, prices.size());
		assertEquals("A1001", prices.get(1).getItemCd());
		assertEquals(5.1, prices.get(1).getItemNetPrice(), 0.001);
		assertEquals(Integer.valueOf(11), prices.get(1).getSupplierNo());
		assertEquals("EUR", prices.get(1).getCurrencyCd());

		runImport(3, "purchase.xlsx");
		// Importing the same sheet again finds every price already stored and adds none.
		assertEquals(2, rows(PurchaseItemPrice.class).size());
	}
}
