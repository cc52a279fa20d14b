/*
 * Reads item supplier purchase prices from the first sheet of an Excel workbook into
 * ExchangePosData. Each problem is collected as a ParseError with the 1-based row number, and
 * parsing goes on. Each row after the header builds one ExchangeItemSupplier from the item code,
 * supplier, product flag, price date and purchase price columns, and the rules between these
 * columns are checked while the cells are visited. A row is added to the data only if it is a
 * product with supplier, date and price all set.
 */
package de.mibetix.pos.imp.datasource;

import de.mibetix.pos.beans.ParseError;
import de.mibetix.pos.imp.exchange.ExchangeItemSupplier;
import de.mibetix.pos.imp.exchange.ExchangePosData;

import java.text.ParseException;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class PurchasePriceDataSource extends AbstractDataSource {

	@Override
	protected void parseWorkbook(XSSFWorkbook workbook, ExchangePosData data) {
		Sheet sheet = workbook.getSheetAt(0);
		DataFormatter df = new DataFormatter();
		for (Row row : sheet) {
			ExchangeItemSupplier item = new ExchangeItemSupplier();
			// Reset for each row; stays false when column 14 fails to parse, so such a row is
			// treated as not a product.
			Boolean isProduct = false;
			int rowNum = row.getRowNum() + 1;
			// Row 1 is the header.
			if (rowNum == 1) {
				continue;
			}
			// Cells are visited in column order, not switch order. So supplier (13) and product
			// flag (14) are known before the date (15) is checked, and the date is known before
			// the price (16). A row with cells is read up to column 16, also past its last cell,
			// where missing cells read as empty.
			for (int i = 0; i < (row.getLastCellNum() > 0 ? Math.max(row.getLastCellNum(), 17) : 0); i++) {
				Cell cell = row.getCell(i);
				String cellValue = df.formatCellValue(cell).trim();

				switch (i) {
				case 6:
					if (cellValue.isEmpty()) {
						this.getErrors().add(new ParseError(rowNum,
								"Artikel hat keine Artikelnummer."));
					} else {
						item.setItemCd(cellValue.trim());
					}
					break;
				case 14:
					try {
						isProduct = this.parseBoolean(cellValue);
					} catch (ParseException e) {
						this.getErrors().add(
								new ParseError(rowNum,
										"Produkt muss 1,0 oder leer sein"));
					}
					break;
				case 13:
					if (!cellValue.isEmpty()) {
						item.setSupplierNm(cellValue.toLowerCase());
					}
					break;
				// A date is read only for product rows with a supplier. On a row without a
				// supplier, a date is an error; on a non-product row with a supplier, it is
				// ignored.
				case 15:
					if (item.getSupplierNm() != null) {
						if (isProduct && !cellValue.isEmpty()) {
							try {
								Date d = this.parseDate(cellValue);
								item.setPurchasePriceTs(d);
							} catch (ParseException e) {
								this.getErrors().add(
										new ParseError(rowNum,
												"Datumsangabe ist falsch!"));
							}
						}
					} else {
						if (!cellValue.isEmpty()) {
							this.getErrors()
									.add(new ParseError(
											rowNum,
											"Wenn ein Datum angegebn wurde muss auch ein Lieferant angegeben werden"));
						}
					}
					break;
				// Non-product rows skip all price checks, so their price cell is never read.
				case 16:
					if (isProduct) {
						if (!cellValue.isEmpty()) {
							if (item.getSupplierNm() != null) {
								if (item.getPurchasePriceTs() != null) {
									try {
										Double b = this.parseDouble(cellValue);
										item.setPurchasePrice(b);
									} catch (NumberFormatException e) {
										this.getErrors()
												.add(new ParseError(
														rowNum,
														"Der EK "
																+ "muss ein g\ufffdltigen Wert haben oder leer sein."));
									}
								} else {
									this.getErrors()
											.add(new ParseError(rowNum,
													"Wenn ein EK Vorhanden musss auch ein Datum vorhanden sein."));
								}
							} else {
								this.getErrors()
										.add(new ParseError(
												rowNum,
												"Produkt mit einem EK brauchen auch einen Lieferanten!"));
							}
						} else {
							if (item.getPurchasePriceTs() != null) {
								this.getErrors()
										.add(new ParseError(rowNum,
												"Produkt mit einem EK Datum brauchen auch einen EK Preis!"));
								if (item.getSupplierNm() == null) {
									this.getErrors()
											.add(new ParseError(rowNum,
													"Produkt mit einem EK Datum"
															+ "brauchen auch einen Lieferanten!"));

								}
							}
						}
					}
					break;
				}
			}
			// Errors do not stop a row: a duplicate item code is reported, but the row is still
			// added if complete. The duplicate check sees only entries already in the data, such
			// as earlier complete rows; incomplete rows are never added, so they cannot trigger
			// it.
			if (item.getItemCd() != null && !item.getItemCd().isEmpty()) {
				if (data.getItemSupplier().containsKey(item.getItemCd())) {
					this.getErrors().add(
							new ParseError(rowNum, "ItemCd " + item.getItemCd()
									+ "ist schon in der ExcelListe vorhanden."));
				}
				if (isProduct) {
					if (item.getSupplierNm() != null
							&& item.getPurchasePrice() != null
							&& item.getPurchasePriceTs() != null) {
						data.addItemSupplier(item);
					}
				}
			}
		}
	}
}
