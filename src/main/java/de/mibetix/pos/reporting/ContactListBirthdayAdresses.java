/*
 * Builds a birthday address report: it selects contacts whose birthday falls in a requested month,
 * keeps only those with a plausible postal address, and writes them as XML grouped four to a row.
 * printXml checks the parameters, opens a connection and wraps the body from getAdressData in a
 * data element. getAdressData picks the planet or satellite query by the is-planet property, reads
 * the rows and formats them. On the planet side the business unit filter is turned into SQL by
 * getFilterSql and into bind values by getFilterValues, which walk the filter the same way so
 * placeholders and values line up.
 */
package de.mibetix.pos.reporting;

import de.mibetix.pos.beans.Contact;
import de.mibetix.pos.db.beans.IReportTransaction;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.XMLPrintWriter;
import net.rl.obj.json.transaction.IResponder;
import net.spa.common.beans.JSReportParameter;
import net.spa.tools.Utils;

public class ContactListBirthdayAdresses implements IReportTransaction {

	Boolean isOnline;

	/**
	 * Returns no XML; the report is produced only through printXml.
	 */
	@Override
	public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
		return null;
	}

	@Override
	public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters) throws TransactException, IOException {
		// Both parameters are optional; when present they must already be Integer objects,
		// otherwise the request fails with error 14.
		Integer month = null;
		Integer customerGroupNo = null;
		if (parameters.get("@MONTH") != null) {
			if (!(parameters.get("@MONTH") instanceof Integer))
				throw new TransactException(14, "MONTH not of Type Integer");
			month = (Integer) parameters.get("@MONTH");
		}
		if (parameters.get("@CUSTOMER_GROUP_NO") != null) {
			if (!(parameters.get("@CUSTOMER_GROUP_NO") instanceof Integer))
				throw new TransactException(14, "CUSTOMER_GROUP_NO not of Type Integer");
			customerGroupNo = (Integer) parameters.get("@CUSTOMER_GROUP_NO");
		}

		// open connection
		Connection c = null;
		try {
			c = response.openConnection();
			xmlPrintWriter.print("<data>\r\n");
			xmlPrintWriter.print(this.getAdressData(response, c, month, parameters, customerGroupNo));
			xmlPrintWriter.print("</data>\r\n");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new TransactException(-1, e.toString());
		} catch (SQLException e) {
			e.printStackTrace();
			throw new TransactException(-1, e.toString());
		} catch (NamingException e) {
			e.printStackTrace();
			throw new TransactException(-1, e.toString());
		} finally {
			// Releases the connection after success and after each wrapped failure; an error while
			// closing is only printed.
			if (c != null)
				try {
					c.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}

	}

	/**
	 * Accepts a contact only if the postal code is exactly four or five digits (String.matches
	 * checks the whole text), the city has more than three characters, and the street ends in a
	 * digit optionally followed by one letter A to H. Example: "Hauptstr. 12a" passes, while
	 * "Hauptstr. 12x" and "Hauptstr." fail.
	 */
	private boolean isContactValid(Contact c) {
		System.err.println("Check contact");

		if (c.getPostalCd() == null || !c.getPostalCd().matches("^[\\d]{4,5}"))
			return false;
		if (c.getCity() == null || !(c.getCity().length() > 3))
			return false;
		if (c.getStreet() == null || !(c.getStreet().matches("[\\s\\S]+([0-9][A-Ha-h]?)$")))
			return false;

		System.err.println("yeahh correct");

		return true;
	}

	private String getAdressData(IResponder response, Connection c, Integer month, LinkedHashMap<String, Object> parameters, Integer customerGroupNo) throws SQLException {
		PreparedStatement ps = null;
		StringBuffer buffer = new StringBuffer();
		// The planet variant reads the planet tables and applies the business unit filter; the
		// satellite variant reads contacts and customer_roles for one company.
		boolean isPlanet = response.getProperty("is-planet", new Boolean(false));
		if (!isPlanet) {
			// take satellite backend
			ps = this.prepareSatelliteStatement(response, c, month, customerGroupNo);
		} else {
			ps = this.preparePlanetStatement(response, c, month, parameters, customerGroupNo);
		}
		ResultSet r = ps.executeQuery();
		ArrayList<ArrayList<Contact>> rows = new ArrayList<ArrayList<Contact>>();
		ArrayList<Contact> contacts = new ArrayList<>();
		int cnt = 0;
		while (r.next()) {
			// Columns are read by position and must match the select list of both queries: 2
			// salutation, 4 first name, 5 last name, 6 street, 7 postal code, 8 city.
			Contact contact = new Contact();
			contact.setContactNm(r.getString(5));
			contact.setFirstNm(r.getString(4));
			contact.setSalutation(r.getString(2));
			contact.setStreet(r.getString(6));
			contact.setPostalCd(r.getString(7));
			contact.setCity(r.getString(8));

			if (!isContactValid(contact)) {
				continue;
			}

			// Groups valid contacts four per row: cnt counts the current row, so the fifth contact
			// closes the row and starts a new one with cnt 1. Example: nine valid contacts give
			// rows of 4, 4 and 1.
			if (cnt <= 3) {
				contacts.add(contact);
				cnt++;
			} else {
				rows.add(contacts);
				contacts = new ArrayList<>();
				contacts.add(contact);
				cnt = 1;
			}
		}
		// Keeps the last, partly filled row; with no valid contacts the output is an empty
		// contacts element.
		if (contacts.size() > 0) {
			rows.add(contacts);
		}
		buffer.append("<contacts>\r\n\r\n");		
		for (ArrayList<Contact> listContacts : rows) {
			
			buffer.append("<row>\r\n");
			for (Contact co : listContacts) {
				buffer.append("<cell>\r\n");
				buffer.append("<salutation>");
				// A null value is written as a single space rather than left out.
				if (co.getSalutation() == null)
					co.setSalutation(" ");
				buffer.append(Utils.quoteXML(co.getSalutation()));
				buffer.append("</salutation>\r\n");
				buffer.append("<firstName>");
				if (co.getFirstNm() == null)
					co.setFirstNm(" ");
				buffer.append(Utils.quoteXML(co.getFirstNm()));
				buffer.append("</firstName>\r\n");
				buffer.append("<lastName>");
				if (co.getContactNm() == null)
					co.setContactNm(" ");
				buffer.append(Utils.quoteXML(co.getContactNm()));
				buffer.append("</lastName>\r\n");
				buffer.append("<street>");
				if (co.getStreet() == null)
					co.setStreet(" ");
				buffer.append(Utils.quoteXML(co.getStreet()));
				buffer.append("</street>\r\n");
				buffer.append("<postalCd>");
				if (co.getPostalCd() == null)
					co.setPostalCd(" ");
				buffer.append(co.getPostalCd());
				buffer.append("</postalCd>\r\n");
				buffer.append("<city>");
				if (co.getCity() == null)
					co.setCity(" ");
				buffer.append(co.getCity());
				buffer.append("</city>\r\n");
				buffer.append("</cell>\r\n");
			}
			buffer.append("</row>\r\n");
		}
		buffer.append("</contacts>\r\n");
		r.close();
		ps.close();
		
		System.err.println(buffer.toString());
		
		// Every ampersand in the finished text is rewritten as &amp; before it is returned.
		return buffer.toString().replace("&","&amp;");
	}

	/**
	 * Placeholders 1 to 3 take tenant-no, month and customer group, and the business unit filter
	 * values follow from 4 in the order getFilterSql placed their placeholders. Results come
	 * sorted by the day of the birthday.
	 */
	private PreparedStatement preparePlanetStatement(IResponder response, Connection c, Integer month, LinkedHashMap<String, Object> parameters, Integer customerGroupNo) throws SQLException {

		String filterSql = this.getFilterSql(parameters);
		// Without a filter every business unit counts.
		if (filterSql.isEmpty())
			filterSql = "1 = 1";

		// An empty salutation is derived from the customer group: 1 gives Frau, 2 gives Herr,
		// otherwise an empty string. A missing birthday counts as month 14, which no requested
		// month matches, and a null customer group parameter makes the group test compare the
		// column with itself, so every group passes. A contact is kept only if some business unit
		// meeting the filter has pos_cd_hint equal to the contact master's pos_cd.
		String contactSql = "select pcm.contact_no,\r\n\t\t\tcase when coalesce(c.salutation,'' ) = '' THEN case when coalesce(cr.customer_group_no,-1)= 1 THEN 'Frau' ELSE  case when coalesce(cr.customer_group_no,-1)= 2 THEN 'Herr' ELSE  '' END END ELSE salutation END salutation,\r\n\t\t\tc.title title,\r\n\t\t\tc.first_nm first_nm,\r\n\t\t\tc.contact_nm contact_nm,\r\n\t\t\tc.street street,\r\n\t\t\tc.postal_cd postal_cd,\r\n\t\t\tc.city city,\r\n\t\t\tc.country_cd country_cd,\r\n\t\t\tc.phone phone,\r\n\t\t\tc.mobile mobile,\r\n\t\t\tc.email email,\r\n\t\t\tcr.comment comment,\r\n\t\t\tcr.birthday birthday\r\n\r\n\t\t\tfrom planet_main_contacts c \r\n\t\t\tinner join planet_main_customer_roles cr on c.tenant_no = cr.tenant_no and c.master_cd = cr.master_cd\r\n\t\t\tleft join planet_contact_master pcm on c.tenant_no = pcm.tenant_no and c.master_cd = pcm.master_cd\r\n\t\t\twhere c.tenant_no=? and ? = coalesce(month(cr.birthday  ),14) AND coalesce(cr.unselectable,0) =0\r\n\t\t\tand coalesce(cr.customer_group_no,-1) = coalesce(?,coalesce(cr.customer_group_no,-1))\t\t\tAND exists (\r\n\t\t\t\tselect pos_cd_hint from businessunits h\r\n\t\t\t\twhere " + filterSql + " and pos_cd_hint = pcm.pos_cd\r\n" + "\t\t\t)\r\n" + "\t\t\tORDER BY DAY( cr.birthday) ASC";
		PreparedStatement ps = c.prepareStatement(contactSql);
		ps.setInt(1, response.getIntProperty("tenant-no", 0));

		// Without a month no birthday matches.
		if (month == null)
			ps.setNull(2, Types.INTEGER);
		else
			ps.setInt(2, month);
		if (customerGroupNo == null)
			ps.setNull(3, Types.INTEGER);
		else
			ps.setInt(3, customerGroupNo);

		int paramIdx = 4;
		for (Object filterValue : this.getFilterValues(parameters)) {
			ps.setObject(paramIdx++, filterValue);
		}

		return ps;

	}

	/**
	 * Flattens the filter, a Vector of Vectors, into the converted values of its JSReportParameter
	 * entries, skipping other types just as getFilterSql does. A non-Vector value under the key
	 * fails with a ClassCastException.
	 */
	private List<Object> getFilterValues(LinkedHashMap<String, Object> parameters) {
		List<Object> values = new ArrayList<>();
		if (parameters.containsKey("@BUSINESSUNIT_FILTER")) {
			for (Object filterListEntry : (Vector<?>) parameters.get("@BUSINESSUNIT_FILTER")) {
				if (filterListEntry instanceof Vector<?>) {
					for (Object entry : (Vector<?>) filterListEntry) {
						if (entry instanceof JSReportParameter) {
							values.add(((JSReportParameter) entry).getConvertedValue());
						}
					}
				}
			}
		}
		return values;
	}

	/**
	 * Turns the filter into an OR of AND groups over businessunits columns, with one placeholder
	 * per JSReportParameter. Example: [[a=1, b=2], [c=3]] traced through sep1 and sep2 gives " (
	 * ( h.a = ? AND h.b = ? )   OR ( h.c = ? )  ) ". Without the key it returns an empty string.
	 */
	private String getFilterSql(LinkedHashMap<String, Object> parameters) {
		String sql = "";
		if (parameters.containsKey("@BUSINESSUNIT_FILTER")) {

			Vector<?> filterList = ((Vector<?>) parameters.get("@BUSINESSUNIT_FILTER"));
			sql += " ( ";
			String sep1 = " ( ";
			for (Object filterListEntry : filterList) {
				// Each group starts from sep1, so its first condition opens the group and the rest
				// are joined with AND.
				String sep2 = sep1;

				if (filterListEntry instanceof Vector<?>) {
					for (Object entry : (Vector<?>) filterListEntry) {
						if (entry instanceof JSReportParameter) {
							JSReportParameter filterElement = (JSReportParameter) entry;
							String columnName = filterElement.getName();
							// Column names go into the SQL text rather than being bound, so only
							// plain identifiers are accepted.
							if (columnName == null || !columnName.matches("[A-Za-z_][A-Za-z0-9_]*")) {
								throw new IllegalArgumentException("invalid filter column " + columnName);
							}
							sql += sep2 + "h." + columnName + " = ?";
							sep2 = " AND ";
						} else {
							// not yet supported
							System.err.println("getParametrizedSql - not supported class " + entry.getClass().getName());
						}
					}
					sql += " ) ";
					// Every group after the first is opened with OR.
					sep1 = "  OR ( ";
				} else {
					// not yet supported
					System.err.println("getParametrizedSql - not supported class " + filterListEntry.getClass().getName());
				}
			}
			sql += " ) ";
		}
		return sql;
	}

	/**
	 * Joins contacts to customer_roles by contact number and limits them to the company-no
	 * property. Placeholders are tenant-no, month, company-no and customer group, in that order.
	 * Salutation, birthday and group rules match the planet query.
	 */
	private PreparedStatement prepareSatelliteStatement(IResponder response, Connection c, Integer month, Integer customerGroupNo) throws SQLException {
		String contactSql = "\t\t\tselect c.contact_no contact_no,\r\n" + "\t\t\tcase when coalesce(salutation,'' ) = '' THEN case when coalesce(cr.customer_group_no,-1)= 1 THEN 'Frau' ELSE  case when coalesce(cr.customer_group_no,-1)= 2 THEN 'Herr' ELSE  '' END END ELSE salutation END salutation,\r\n" + "\t\t\tc.title title,\r\n" + "\t\t\tc.first_nm first_nm,\r\n" + "\t\t\tc.contact_nm contact_nm,\r\n" + "\t\t\tc.street street,\r\n" + "\t\t\tc.postal_cd postal_cd,\r\n" + "\t\t\tc.city city,\r\n" + "\t\t\tc.country_cd country_cd,\r\n" + "\t\t\tc.phone phone,\r\n" + "\t\t\tc.mobile mobile,\r\n" + "\t\t\tc.email email,\r\n" + "\t\t\tcr.comment comment,\r\n" + "\t\t\tcr.birthday birthday\r\n" + "\t\t\t\r\n" + "\t\t\tfrom contacts c inner join customer_roles cr on c.tenant_no = cr.tenant_no and c.contact_no = cr.contact_no  \r\n" + "\t\t\t\r\n" + "\t\t\twhere c.tenant_no=? and ? = coalesce(month(cr.birthday  ),14) AND coalesce(cr.unselectable,0) =0 AND company_no =?\r\n" + "\t\t\tand coalesce(cr.customer_group_no,-1) = coalesce(?,coalesce(cr.customer_group_no,-1))\t\t\tORDER BY DAY( cr.birthday) ASC";
		PreparedStatement ps = c.prepareStatement(contactSql);
		ps.setInt(1, response.getIntProperty("tenant-no", 0));

		// As in the planet query, a null month matches no row.
		if (month == null)
			ps.setNull(2, Types.INTEGER);
		else
			ps.setInt(2, month);
		ps.setInt(3, response.getIntProperty("company-no", 0));
		if (customerGroupNo == null)
			ps.setNull(4, Types.INTEGER);
		else
			ps.setInt(4, customerGroupNo);
		return ps;
	}
}
