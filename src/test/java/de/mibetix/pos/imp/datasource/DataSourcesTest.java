/*
 * Reads each sheet directly through a data source, without the UI, and compares the reported
 * errors as "row: description" lines. The lists are compared in order, so they pin both which
 * checks fire and the order in which they fire within a row. Each test also inspects the returned
 * data to show what a source keeps when rows fail.
 */
package de.mibetix.pos.imp.datasource;

import static org.junit.Assert.assertEquals;

import de.mibetix.pos.beans.ParseError;
import de.mibetix.pos.imp.exchange.ExchangePosData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The per-column checks of the four import sheets: each error file breaks one rule per cell.
 */
public class DataSourcesTest {

	/**
	 * Formats each ParseError as its rowId, a colon and its description, in the order the source
	 * recorded them.
	 */
	private static List<String> errors(AbstractDataSource source) {
		List<String> lines = new ArrayList<String>();
		for (ParseError e : source.getErrors()) {
			lines.add(e.getRowId() + ": " + e.getDescription());
		}
		return lines;
	}

	@Test
	public void itemRules() throws Exception {
		ItemDataSource source = new ItemDataSource();
		// getData still returns data when errors were found.
		ExchangePosData data = source.getData("src/test/resources/items-errors.xlsx");
		assertEquals(Arrays.asList("2: Artikel hat keine Hauptgruppe",
				"3: Erl\ufffdsgruppe muss eine Zahl sein",
				"3: Produkt muss 1,0 oder leer sein",
				"3: Wenn ein Datum angegebn wurde muss auch ein Lieferant angegeben werden",
				"4: Produkt mit einem EK Datum brauchen auch einen EK Preis!",
				"4: ItemCd X2 ist schon in der ExcelListe vorhanden.",
				"5: Wenn ein EK Vorhanden musss auch ein Datum vorhanden sein.",
				"6: Artikel hat keinen Namen."), errors(source));
		// The duplicate code X2 stays in the map, and its name keeps both trailing spaces, so
		// names are not trimmed.
		assertEquals("Doppelt  ", data.getItems().get("X2").getItemName());
	}

	@Test
	public void salesPriceRules() throws Exception {
		SalesPricesDataSource source = new SalesPricesDataSource();
		// Any error leaves the sales sheet with no prices at all, unlike the item sheet.
		assertEquals(0, source.getData("src/test/resources/sales-errors.xlsx").getSalesItemPrices().size());
		assertEquals(Arrays.asList("2: Artikel hat eine Profession aber keinen Preis.",
				"3: Die Proffesion muss eine g\ufffdltige Zahl sein.",
				"4: Artikel hat keine Profession aber einen Preis.",
				"5: SpecialPrice muss 1 oder 0 sein (oder leer)."), errors(source));

		ExchangePosData data = new SalesPricesDataSource().getData("src/test/resources/sales.xlsx");
		// Prices are keyed by item code and then by profession number; profession 2 of A1000 is
		// marked as a special price.
		assertEquals(13.5, data.getSalesItemPrices().get("A1000").get(1).getItemGrossPrice(), 0.001);
		assertEquals(Boolean.TRUE, data.getSalesItemPrices().get("A1000").get(2).getSpecialPrice());
	}

	@Test
	public void supplierRules() throws Exception {
		SupplierDataSource source = new SupplierDataSource();
		ExchangePosData data = source.getData("src/test/resources/supplier-errors.xlsx");
		// A duplicate is reported but does not stop the source from reading the rows after it.
		assertEquals(Arrays.asList("3: ItemCd A1000 ist schon in der ExcelListe vorhanden.",
				"4: Artikel hat keine Artikelnummer."), errors(source));
		// the later row wins, names are lowercased, a row without supplier is left out
		assertEquals("salonbedarf schmidt", data.getItemSupplier().get("A1000").getSupplierNm());
		assertEquals(1, data.getItemSupplier().size());
	}

	@Test
	public void purchasePriceRules() throws Exception {
		PurchasePriceDataSource source = new PurchasePriceDataSource();
		// The purchase error sheet yields no item suppliers at all. Row 4 breaks two rules and
		// gets both errors, in check order.
		assertEquals(0, source.getData("src/test/resources/purchase-errors.xlsx").getItemSupplier().size());
		assertEquals(Arrays.asList("2: Wenn ein Datum angegebn wurde muss auch ein Lieferant angegeben werden",
				"2: Produkt mit einem EK brauchen auch einen Lieferanten!",
				"3: Wenn ein EK Vorhanden musss auch ein Datum vorhanden sein.",
				"4: Artikel hat keine Artikelnummer.",
				"4: Der EK muss ein g\ufffdltigen Wert haben oder leer sein.",
				"5: Produkt mit einem EK Datum brauchen auch einen EK Preis!"), errors(source));

		ExchangePosData data = new PurchasePriceDataSource().getData("src/test/resources/purchase.xlsx");
		// A valid purchase sheet stores the net price on the item's supplier entry, keyed by item
		// code.
		assertEquals(5.1, data.getItemSupplier().get("A1001").getPurchasePrice(), 0.001);
	}
}
