/*
 * Runs the birthday address report outside its usual host and prints its XML to standard output.
 * Responder answers the report's calls for a JDBC connection and for named properties, reading
 * both from the system properties. parameters turns the month, the customer group and the business
 * unit numbers into the report's named parameters. main parses the command line, passes the
 * responder, a UTF-8 XML writer and the parameters to ContactListBirthdayAdresses.printXml, then
 * flushes the writer.
 */
package de.mibetix.examples;

import de.mibetix.pos.reporting.ContactListBirthdayAdresses;

import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Vector;

import net.rl.obj.json.transaction.IResponder;
import net.spa.common.beans.JSReportParameter;
import net.taldatec.transaction.XMLPrintWriter;

/**
 * Example: does the report host's part for the birthday address report and prints its XML.
 * Arguments: month [businessunit_no ...]; each business unit number becomes one OR group of
 * @BUSINESSUNIT_FILTER. System properties: tenant-no, company-no, is-planet, customer-group-no,
 * jdbc-url, jdbc-user, jdbc-password.
 */
public class BirthdayReportExample {

	/**
	 * The host's responder: a JDBC connection to the report database and the report's properties.
	 */
	public static class Responder implements IResponder {

		/**
		 * main passes System.getProperties(), so -D options on the command line supply the
		 * connection and report settings.
		 */
		private Properties properties;

		public Responder(Properties properties) {
			this.properties = properties;
		}

		@Override
		public Connection openConnection() throws SQLException {
			// Each call opens a new connection and falls back to a local MariaDB URL and fixed
			// credentials when a property is missing; this method never closes it.
			return DriverManager.getConnection(properties.getProperty("jdbc-url", "jdbc:mariadb://localhost/pos_test"),
					properties.getProperty("jdbc-user", "pos"), properties.getProperty("jdbc-password", "pos"));
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T> T getProperty(String name, T defaultValue) {
			String value = properties.getProperty(name);
			if (value == null) {
				return defaultValue;
			}
			// A Boolean default makes the text go through Boolean.valueOf, so only "true" in any
			// case gives true; for any other default type the raw String is returned unconverted.
			return (T) (defaultValue instanceof Boolean ? Boolean.valueOf(value) : value);
		}

		@Override
		public int getIntProperty(String name, int defaultValue) {
			String value = properties.getProperty(name);
			// Integer.parseInt throws NumberFormatException when the property is set to text that
			// is not a number.
			return value == null ? defaultValue : Integer.parseInt(value);
		}
	}

	public static LinkedHashMap<String, Object> parameters(Integer month, Integer customerGroupNo, Integer... businessunitNos) {
		LinkedHashMap<String, Object> parameters = new LinkedHashMap<String, Object>();
		parameters.put("@MONTH", month);
		parameters.put("@CUSTOMER_GROUP_NO", customerGroupNo);
		if (businessunitNos.length > 0) {
			Vector<Vector<JSReportParameter>> filter = new Vector<Vector<JSReportParameter>>();
			for (Integer businessunitNo : businessunitNos) {
				Vector<JSReportParameter> group = new Vector<JSReportParameter>();
				group.add(new JSReportParameter("businessunit_no", businessunitNo));
				filter.add(group);
			}
			parameters.put("@BUSINESSUNIT_FILTER", filter);
		}
		return parameters;
	}

	public static void main(String[] args) throws Exception {
		// args[0] is the month and the rest are unit numbers; with no arguments at all the array
		// size is -1 and NegativeArraySizeException is thrown.
		Integer[] businessunitNos = new Integer[args.length - 1];
		for (int i = 1; i < args.length; i++) {
			businessunitNos[i - 1] = Integer.valueOf(args[i]);
		}
		XMLPrintWriter out = new XMLPrintWriter(new OutputStreamWriter(System.out, StandardCharsets.UTF_8));
		new ContactListBirthdayAdresses().printXml(new Responder(System.getProperties()), out,
				parameters(Integer.valueOf(args[0]), Integer.getInteger("customer-group-no"), businessunitNos));
		// The OutputStreamWriter buffers, so without this flush the end of the XML may never reach
		// System.out.
		out.flush();
	}
}
