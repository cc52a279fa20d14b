/*
 * These JUnit tests call parseWorkbook directly on a workbook from createWorkbook, without going
 * through getData. createWorkbook swallows IO errors and returns null, which the first test relies
 * on.
 */
package de.mibetix.pos.imp.datasource;

import de.mibetix.pos.imp.exchange.ExchangePosData;

import java.io.FileInputStream;
import java.io.IOException;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Assert;
import org.junit.Test;

public class ItemDataSourceTest {

	/**
	 * The empty path makes FileInputStream throw, createWorkbook returns null and getSheetAt on
	 * null throws the expected NullPointerException. Because of that, Assert.fail is never
	 * reached.
	 */
	@Test(expected = NullPointerException.class)
	public void testItemImportWithNoFile() {

		String filePath = "";
		XSSFWorkbook workbook = createWorkbook(filePath);

		ExchangePosData data = new ExchangePosData();
		ItemDataSource itemDataSource = new ItemDataSource();
		itemDataSource.parseWorkbook(workbook, data);
		Assert.fail("Nullpointer exception because file for workbook is not given!");
	}

	@Test
	public void testItemImportWithErrors() {
		// Needs the fixture file to exist and expects it to parse with no errors.
		String filePath = "src/test/resources/items.xlsx";
		XSSFWorkbook workbook = createWorkbook(filePath);

		ExchangePosData data = new ExchangePosData();

		// A missing fixture fails here with a message, not later with a NullPointerException.
		Assert.assertNotNull("workbook must not be null in this test", workbook);

		ItemDataSource itemDataSource = new ItemDataSource();
		itemDataSource.parseWorkbook(workbook, data);
		Assert.assertFalse(itemDataSource.getErrors().size() > 0);
	}

	/**
	 * Returns null on any IOException, and the stream is closed in finally either way.
	 */
	private XSSFWorkbook createWorkbook(String filePath) {
		XSSFWorkbook workbook = null;

		FileInputStream fileInputStream = null;

		try {
			fileInputStream = new FileInputStream(filePath);
			workbook = new XSSFWorkbook(fileInputStream);

		} catch (IOException e) {
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return workbook;
	}
}
