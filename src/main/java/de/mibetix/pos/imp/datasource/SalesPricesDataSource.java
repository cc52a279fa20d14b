/*
 * Reads sales prices per item and profession from the first sheet of an Excel workbook into
 * ExchangePosData, recording problems as ParseErrors with the 1-based row number. Column 6 holds
 * the item code. From column 21 on, cells come in groups of three: profession number, special
 * price flag and sales price. Each filled group becomes a clone of the row's SalesItemPrice with
 * the profession, flag and gross price set, and the clone is added to the data. Because cells are
 * visited in column order, the item code is already set when the groups are read.
 */
package de.mibetix.pos.imp.datasource;

import de.mibetix.pos.beans.ParseError;
import de.mibetix.pos.beans.SalesItemPrice;
import de.mibetix.pos.imp.exchange.ExchangePosData;

import java.text.ParseException;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class SalesPricesDataSource extends AbstractDataSource {

	@Override
	protected void parseWorkbook(XSSFWorkbook workbook, ExchangePosData data) {
		// Get SalesPrice sheet
		Sheet sheet = workbook.getSheetAt(0);
		DataFormatter df = new DataFormatter();

		for (Row row : sheet) {
			SalesItemPrice price = new SalesItemPrice();
			int rowNum = row.getRowNum() + 1;
			if (rowNum == 1) {
				continue;
			}
			// Unlike the purchase price sheet, only cells up to the row's last one are visited, so
			// a row whose cells end before column 21 yields no prices.
			for (int i = 0; i < row.getLastCellNum(); i++) {
				Cell cell = row.getCell(i);
				String cellValue = df.formatCellValue(cell).trim();

				switch (i) {
				case 6:
					if (cellValue.isEmpty()) {
						this.getErrors().add(new ParseError(rowNum,
								"Artikel hat keine Artikelnummer."));
					} else {
						price.setItemCd(cellValue.trim());
						if (data.getSalesItemPrices().containsKey(
								price.getItemCd())) {
							this.getErrors().add(
									new ParseError(rowNum, "ItemCd "
											+ price.getItemCd()
											+ "ist schon in der ExcelListe vorhanden."));
						}
					}
					break;
				// The while loop advances i by three for each group, and every exit breaks out of
				// it. When the outer loop resumes past column 21, no case matches again, so the
				// groups are read only once. Example: cells 21 to 26 holding 2, 0, 4, 3, empty,
				// empty add a price for profession 2 with its gross price parsed from 4, then
				// report profession 3 as having no price and stop.
				case 21:
					// groups of three cells follow: profession, special price flag, sales price
					while (true) {

						cell = row.getCell(i);
						// The cells read here are not trimmed, unlike cellValue.
						String proffession = df.formatCellValue(cell);

						Cell specialPriceCell = row.getCell(i + 1);
						String specialPrice = df.formatCellValue(specialPriceCell);

						Cell salesPriceCell = row.getCell(i + 2);
						String salesPrice = df.formatCellValue(salesPriceCell);
						if (proffession != null && !proffession.isEmpty()) {
							if ((specialPrice == null || specialPrice
									.isEmpty())
									&& (salesPrice == null || salesPrice
											.isEmpty())) {
								this.getErrors()
										.add(new ParseError(rowNum,
												"Artikel hat eine Profession aber keinen Preis."));
								break;
							}
							if ((salesPrice != null && !salesPrice
									.isEmpty())
									|| (specialPrice != null && !specialPrice
											.isEmpty())) {
								Boolean sp = null;
								try {
									sp = this.parseBoolean(specialPrice);
								} catch (ParseException e) {
									this.getErrors()
											.add(new ParseError(
													rowNum,
													"SpecialPrice muss 1 oder 0 sein (oder leer)."));
									break;
								}
								Double vk = null;
								if (!salesPrice.isEmpty()) {
									try {
										vk = this.parseDouble(salesPrice);
									} catch (NumberFormatException e) {
										this.getErrors()
												.add(new ParseError(
														rowNum,
														"Der VK "
																+ "muss ein g\ufffdltigen Wert haben oder leer sein."));
										break;
									}
								} else {
									// An empty sales price next to a filled special flag becomes a
									// gross price of 0.
									vk = 0d;
								}

								Integer pro = null;
								SalesItemPrice professionPrice = null;
								try {
									pro = this.parseInteger(proffession);
								} catch (NumberFormatException e) {
									this.getErrors()
											.add(new ParseError(
													rowNum,
													"Die Proffesion "
															+ "muss eine g\ufffdltige Zahl sein."));
									break;
								}
								try {
									professionPrice = (SalesItemPrice) price.clone();
								} catch (CloneNotSupportedException e) {
									e.printStackTrace();
								}
								professionPrice.setSpecialPrice(sp);
								professionPrice.setItemProfessionNo(pro);
								professionPrice.setItemGrossPrice(vk);
								// Moves to the next group before the next pass of the while loop.
								i = i + 3;

								if (professionPrice.getItemCd() != null
										&& !professionPrice.getItemCd().isEmpty()) {
									if (data.getSalesItemPrices().get(
											professionPrice.getItemCd()) != null) {

										// A second price for the same item and profession is
										// reported, but still added.
										if (data.getSalesItemPrices()
												.get(professionPrice.getItemCd())
												.get(professionPrice
														.getItemProfessionNo()) != null) {
											this.getErrors()
													.add(new ParseError(
															rowNum,
															"Ein Artikel kann nur einen Preis pro Profession haben."));
										}
									}
									data.addSalesItemPrice(professionPrice);
								}
							} else {
								this.getErrors()
										.add(new ParseError(rowNum,
												"Artikel hat eine Profession aber keinen Preis."));
								break;
							}
						} else {
							// An empty profession ends the groups, and a leftover special flag
							// other than 0, or a leftover sales price, is reported. A missing cell
							// reads as empty, so the scan always stops at or after the row's last
							// cell.
							if ((specialPrice != null && !specialPrice
									.isEmpty()) && !specialPrice.equals("0")) {
								this.getErrors()
										.add(new ParseError(rowNum,
												"Artikel hat keine Profession aber einen Preis."));
							} else if (salesPrice != null && !salesPrice.isEmpty()) {
								this.getErrors()
										.add(new ParseError(rowNum,
												"Artikel hat keine Profession aber einen Preis."));
							}
							break;
						}
					}
					break;
				}
			}
		}
	}
}
