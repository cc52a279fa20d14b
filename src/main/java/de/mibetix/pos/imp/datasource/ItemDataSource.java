/*
 * Reads the first sheet of an item workbook, skipping the header row, and maps fixed columns 0 to
 * 20 of each row onto a new ExchangeItem. Every rule the row breaks becomes a ParseError carrying
 * the one-based row number, and parsing goes on. Rows that have an item code are stored in
 * data.getItems() under that code.
 */
package de.mibetix.pos.imp.datasource;

import de.mibetix.pos.beans.ParseError;
import de.mibetix.pos.imp.exchange.ExchangeItem;
import de.mibetix.pos.imp.exchange.ExchangePosData;

import java.text.ParseException;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ItemDataSource extends AbstractDataSource {

	@Override
	protected void parseWorkbook(XSSFWorkbook workbook, ExchangePosData data) {
		Sheet sheet = workbook.getSheetAt(0);
		// DataFormatter returns the displayed cell text and an empty string for a missing cell, so
		// cellValue is never null.
		DataFormatter df = new DataFormatter();
		for (Row row : sheet) {
			ExchangeItem item = new ExchangeItem();
			// Row numbers are one-based, matching the spreadsheet view, and row 1 is the header.
			int rowNum = row.getRowNum() + 1;
			if (rowNum == 1) {
				continue;
			}
			// Columns are handled in ascending order, and later checks depend on that. The date,
			// price and stock columns read the supplier from column 13 and the product flag from
			// column 14. A row with cells is read up to column 20, also past getLastCellNum, where
			// missing cells read as empty.
			for (int i = 0; i < (row.getLastCellNum() > 0 ? Math.max(row.getLastCellNum(), 21) : 0); i++) {
				Cell cell = row.getCell(i);
				String cellValue = df.formatCellValue(cell).trim();
				switch (i) {
				// Hauptgruppe
				case 0: {
					if (cellValue.isEmpty()) {
						getErrors().add(new ParseError(rowNum, "Artikel hat keine Hauptgruppe"));
					}
					// The first group is stored even when empty, after the error has been
					// recorded.
					item.setFirstGroup(cellValue);
					break;
				}
				// Gruppe 2
				case 1: {
					if (!cellValue.isEmpty()) {
						item.setSecondGroup(cellValue);
					}
					break;
				}
				// Gruppe 3
				case 2: {
					if (!cellValue.isEmpty()) {
						item.setThirdGroup(cellValue);
					}
					break;
				}
				// Gruppe 4
				case 3: {
					if (!cellValue.isEmpty()) {
						item.setFourthGroup(cellValue);
					}
					break;
				}
				// Gruppe 5
				case 4: {
					if (!cellValue.isEmpty()) {
						item.setFifthGroup(cellValue);
					}
					break;
				}
				// Gruppe 6
				case 5: {
					if (!cellValue.isEmpty()) {
						item.setSixthGroup(cellValue);
					}
					break;
				}
				// Artikelnummer
				case 6: {
					// A row without an item code is reported here and is later not stored at all.
					if (cellValue.isEmpty()) {
						getErrors().add(new ParseError(rowNum, "Artikel hat keine Artikelnummer."));
					} else {
						item.setItemCd(cellValue.trim());
					}
					break;
				}
				// Bezeichnung
				case 7: {
					// The name joins columns 7, 8 and 9 with spaces, so "Tea", "Green" and "" give
					// "Tea Green ".
					item.setItemName(cellValue);
					break;
				}
				// Bezeichnung 1
				case 8: {
					item.setItemName(item.getItemName() + " " + cellValue);
					break;
				}
				// Bezeich 2
				case 9: {
					item.setItemName(item.getItemName() + " " + cellValue);
					// If all three name columns are empty the name is "  ", which trims to empty
					// and triggers the error.
					if (item.getItemName() == null || item.getItemName().trim().isEmpty()) {
						getErrors().add(new ParseError(rowNum, "Artikel hat keinen Namen."));
					}
					break;
				}
				// EAN
				case 10: {
					if (!cellValue.isEmpty()) {
						item.setEan(cellValue);
					}
					break;
				}
				// ean 2
				case 11: {
					if (!cellValue.isEmpty()) {
						item.setEan2(cellValue);
					}
					break;
				}
				// Erlösgruppe
				case 12: {
					if (cellValue.isEmpty()) {
						getErrors().add(new ParseError(rowNum, "Artikel hat keine Erl\ufffdsgruppe."));
					} else {
						// A value that is not a whole number leaves the revenue account number
						// null.
						Integer no = null;
						try {
							no = parseInteger(cellValue);
						} catch (NumberFormatException e) {
							getErrors().add(new ParseError(rowNum, "Erl\ufffdsgruppe muss eine Zahl sein"));
						}
						item.setRevenueAccountNo(no);
					}
					break;
				}
				// Lieferant
				case 13: {
					if (!cellValue.isEmpty()) {
						item.setSupplier(cellValue);
					}
					break;
				}
				// Produkt
				case 14: {
					// If parsing fails, product stays false, so the price, order value and minimum
					// stock columns treat the row as not a product.
					Boolean product = false;
					try {
						product = parseBoolean(cellValue);
					} catch (ParseException e) {
						getErrors().add(new ParseError(rowNum, "Produkt muss 1,0 oder leer sein"));
					}
					item.setIsProduct(product);
					break;
				}
				// EK Datum
				case 15: {
					// A date is kept only for a product with a supplier. For a non-product that
					// has a supplier, the date is ignored without an error.
					if (item.getSupplier() != null) {
						if (item.getIsProduct()) {
							if (!cellValue.isEmpty()) {
								Date d;
								try {
									d = parseDate(cellValue);
									item.setPurchaseDate(d);
								} catch (ParseException e) {
									getErrors().add(new ParseError(rowNum, "Datumsangabe ist falsch!"));
								}
							}
						}
					} else if (!cellValue.isEmpty()) {
						getErrors().add(new ParseError(rowNum, "Wenn ein Datum angegebn wurde muss auch ein Lieferant angegeben werden"));
					}
					break;
				}
				// EK preis
				case 16: {
					// For a product with a supplier and a date, "2,50" is stored as 2.5. Without a
					// date, a price gives an error instead.
					if (item.getIsProduct()) {
						if (!cellValue.isEmpty()) {
							if (item.getSupplier() != null) {
								if (item.getPurchaseDate() == null) {
									getErrors().add(new ParseError(rowNum, "Wenn ein EK Vorhanden musss auch ein Datum vorhanden sein."));
								} else {
									try {
										Double b = parseDouble(cellValue);
										item.setPurchasePrice(b);
									} catch (NumberFormatException e) {
										getErrors().add(new ParseError(rowNum, "Der EK muss ein g\ufffdltigen Wert haben oder leer sein."));
									}
								}
							} else {
								getErrors().add(new ParseError(rowNum, "Produkt mit einem EK brauchen auch einen Lieferanten!"));
							}
						} else {
							// An empty price is an error only when a purchase date was stored.
							if (item.getPurchaseDate() != null) {
								getErrors().add(new ParseError(rowNum, "Produkt mit einem EK Datum brauchen auch einen EK Preis!"));
								if (item.getSupplier() == null) {
									getErrors().add(new ParseError(rowNum, "Produkt mit einem EK Datumbrauchen auch einen Lieferanten!"));
								}
							}
						}
					}
					break;
				}
				// ME
				case 17: {
					// "1" gives rule 1 and "0" gives the default 2. An empty cell leaves the rule
					// unset.
					Integer ammountRule = 2;
					if (!cellValue.isEmpty()) {
						try {
							boolean am = parseBoolean(cellValue);
							if (am) {
								ammountRule = 1;
							}
							item.setItemAmmountRule(ammountRule);
						} catch (Exception e) {
							getErrors().add(new ParseError(rowNum, "Menge muss 1,0 oder leer sein"));
						}
					}
					break;
				}

				// Bestellwert
				case 18: {
					// A non-empty value is accepted only for a product with a supplier. Any other
					// row with a value here gets the error in the else branch.
					if (item.getIsProduct() && item.getSupplier() != null && !cellValue.isEmpty()) {
						try {
							Integer min = parseInteger(cellValue);
							item.setMinStockOrderAmount(min);
						} catch (Exception e) {
							getErrors().add(new ParseError(rowNum, "Bestellwert muss eine Zahl sein"));
						}
					} else if (!cellValue.isEmpty()) {
						getErrors().add(new ParseError(rowNum, "Es kann kein Bestellwert geben wenn kein Lieferant gew\ufffdhlt ist"));
					}
					break;
				}

				// Mind Lagerbestand
				case 19: {
					// The same conditions as the order value column apply to the minimum stock.
					if (item.getIsProduct() && item.getSupplier() != null && !cellValue.isEmpty()) {
						try {
							Integer min = parseInteger(cellValue);
							item.setMinStockAmount(min);
						} catch (Exception e) {
							getErrors().add(new ParseError(rowNum, "Min Lagerbestand muss eine Zahl sein"));
						}
					} else if (!cellValue.isEmpty()) {
						getErrors().add(new ParseError(rowNum, "Es kann kein Lagerbest\ufffdnde geben wenn kein Lieferant gew\ufffdhlt ist"));
					}
					break;
				}

				// ITEM TAx
				case 20: {
					if (!cellValue.isEmpty()) {
						try {
							// The tax also accepts a decimal comma, so "19,0" gives 19.0.
							Double tax = parseDouble(cellValue);
							item.setTax(tax);
						} catch (Exception e) {
							getErrors().add(new ParseError(rowNum, "Der Steuerientrag mit eins Zahle Sein ##,##"));
						}
					}
					break;
				}

				default: {
					break;
				}

				}
			}
			// A duplicate code is reported, but put still runs, so the later row replaces the
			// earlier one in the map.
			if (item.getItemCd() != null && !item.getItemCd().isEmpty()) {
				if (data.getItems().containsKey(item.getItemCd())) {
					getErrors().add(new ParseError(rowNum, "ItemCd " + item.getItemCd() + " ist schon in der ExcelListe vorhanden."));
				}
				data.getItems().put(item.getItemCd(), item);
			}
		}
	}
}
