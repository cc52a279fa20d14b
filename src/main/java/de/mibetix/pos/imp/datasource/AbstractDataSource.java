/*
 * Gives spreadsheet data sources a shared frame: getData opens the file, loads it as an
 * XSSFWorkbook and hands it to the subclass's parseWorkbook. parseWorkbook fills a new
 * ExchangePosData and records row problems in the errors list. The protected helpers turn trimmed
 * cell text into Integer, Double, Boolean and Date values.
 */
package de.mibetix.pos.imp.datasource;

import de.mibetix.pos.beans.ParseError;
import de.mibetix.pos.imp.exchange.ExchangePosData;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public abstract class AbstractDataSource {

	/**
	 * Created in the constructor and never cleared by getData, so entries pile up across repeated
	 * calls on one instance.
	 */
	private ArrayList<ParseError> errors;

	/**
	 * @return the errors
	 */
	public ArrayList<ParseError> getErrors() {
		return errors;
	}

	/**
	 * @param errors
	 *            the errors to set
	 */
	public void setErrors(ArrayList<ParseError> errors) {
		this.errors = errors;
	}

	public AbstractDataSource() {
		setErrors(new ArrayList<ParseError>());
	}

	public ExchangePosData getData(String filePath) throws IOException {
		ExchangePosData data = new ExchangePosData();

		FileInputStream fileInputStream = null;

		try {
			// The stream is closed in finally even when building the workbook or parsing throws.
			// Those exceptions still reach the caller.
			fileInputStream = new FileInputStream(filePath);
			XSSFWorkbook workbook = new XSSFWorkbook(fileInputStream);

			parseWorkbook(workbook, data);
		} finally {
			if (fileInputStream != null) {
				fileInputStream.close();
			}
		}
		return data;
	}

	/**
	 * A comma becomes a dot before parsing, so "12" gives 12, while "1,5" becomes "1.5" and throws
	 * NumberFormatException. An empty string also throws, and null gives null.
	 */
	protected Integer parseInteger(String s) throws NumberFormatException {
		if (s != null) {
			s = s.trim();
			s = s.replace(",", ".");
			return new Integer(s);
		}
		return null;
	}

	/**
	 * null or empty gives false. Otherwise the trimmed text must be exactly "1" or "0", so " 1 "
	 * gives true and "2" throws ParseException at offset 0.
	 */
	protected Boolean parseBoolean(String s) throws ParseException {
		if (s == null || s.isEmpty()) {
			return new Boolean(false);
		}
		s = s.trim();
		s = s.replace(",", ".");
		if (s.equals("1") || s.equals("0")) {
			if (s.equals("1")) {
				return new Boolean(true);
			}
			return new Boolean(false);
		} else {
			throw new ParseException("boolean must be 1 or 0", 0);
		}
	}

	protected Date parseDate(String s) throws ParseException {
		// The patterns are tried in this order and the first that parses wins. Blank or null input
		// gives null.
		String[] datePatternsOfUk = new String[] { "yyyy-MM-dd", // SQL date format
				"dd-MMM-yyyy",
				"dd-MM-yyyy", "dd.MM.yyyy", };
		if (s != null) {
			s = s.trim();
			if (!s.isEmpty()) {
				return DateUtils.parseDate(s, datePatternsOfUk);
			}
		}
		return null;
	}

	/**
	 * A decimal comma is accepted: "19,5" becomes "19.5" and parses to 19.5.
	 */
	protected Double parseDouble(String s) throws NumberFormatException {
		if (s != null) {
			s = s.trim();
			s = s.replace(",", ".");
			return new Double(s);
		}
		return null;
	}

	// implement this method to parse certain workbook
	protected abstract void parseWorkbook(XSSFWorkbook workbook, ExchangePosData data);
}
