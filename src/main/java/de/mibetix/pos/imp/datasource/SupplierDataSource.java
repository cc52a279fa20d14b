/*
 * Reads the first sheet of an Excel workbook as an item-to-supplier list and stores one
 * ExchangeItemSupplier per data row in the shared ExchangePosData. Only column 6 (item code) and
 * column 13 (supplier name, lowercased) are read. Problems are added to the inherited error list
 * with one-based row numbers.
 */
package de.mibetix.pos.imp.datasource;

import de.mibetix.pos.beans.ParseError;
import de.mibetix.pos.imp.exchange.ExchangeItemSupplier;
import de.mibetix.pos.imp.exchange.ExchangePosData;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class SupplierDataSource extends AbstractDataSource {


    @Override
    protected void parseWorkbook(XSSFWorkbook wb, ExchangePosData data) {
        Sheet sheet = wb.getSheetAt(0);
        DataFormatter df = new DataFormatter();
        for (Row row : sheet) {

            ExchangeItemSupplier item = new ExchangeItemSupplier();

            // One-based so error messages match the row numbers shown in Excel; the first physical
            // row is the header.
            int rowNum = row.getRowNum() + 1;
            //skip header-row
            if (rowNum == 1) {
                continue;
            }

            // getLastCellNum is one past the last cell index, so a row shorter than 14 cells never
            // reaches the supplier column and is dropped.
            for (int i = 0; i < row.getLastCellNum(); i++) {
                Cell cell = row.getCell(i);
                // DataFormatter renders the cell as its displayed text and yields an empty string
                // for a missing cell, so gaps count as empty values.
                String cellValue = df.formatCellValue(cell).trim();

                switch (i) {
                    // item code column
                    case 6:
                        if (cellValue.isEmpty()) {
                            this.getErrors().add(new ParseError(rowNum, "Artikel hat keine Artikelnummer."));
                        } else {
                            item.setItemCd(cellValue.trim());
                        }
                        break;
                    // supplier name column
                    case 13:
                        if (!cellValue.isEmpty()) {
                            item.setSupplierNm(cellValue.toLowerCase());
                        }
                        break;
                }
            }
            // A repeated item code is reported, and if the row also has a supplier it replaces the
            // earlier entry; rows without a supplier name are skipped without an error.
            if (item.getItemCd() != null && !item.getItemCd().isEmpty()) {
                if (data.getItemSupplier().containsKey(item.getItemCd())) {
                    this.getErrors().add(new ParseError(rowNum, "ItemCd " + item.getItemCd() + " ist schon in der ExcelListe vorhanden."));
                }
                if (item.getSupplierNm() != null) {
                    data.addItemSupplier(item);
                }
            }
        }
    }
}
