/*
 * Loads contacts once for the class, prints the birthday address report through printXml into a
 * string, and pulls element texts out with a regex. Responder properties choose the tenant, the
 * company, planet mode or a wrong database password. The report parameters come from
 * BirthdayReportExample.parameters, whose first argument is the birth month in these tests.
 */
package de.mibetix.pos.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.mibetix.examples.BirthdayReportExample;
import de.mibetix.test.TestDatabase;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.XMLPrintWriter;

import org.junit.BeforeClass;
import org.junit.Test;

public class ContactListBirthdayAdressesTest {

	@BeforeClass
	public static void loadContacts() throws Exception {
		// Contacts 1 to 13 belong to company 1, except contact 6. Contact 5's birthday is in May,
		// contact 8 is unselectable and contacts 12 and 13 have April birthdays. Contacts 3, 4 and
		// 7 have March birthdays but are not listed. The planet tables hold two master contacts,
		// tied to business units 1 and 2 through pos codes K1 and K2.
		TestDatabase.load("contact-birthday.sql",
				"insert into contacts (tenant_no,contact_no,company_no,salutation,first_nm,contact_nm,street,postal_cd,city) values "
						+ "(1,1,1,'Frau','Erika','Muster','Hauptstr. 12a','10115','Berlin'),(1,2,1,'','Hans','Schmidt','Ringweg 3','20095','Hamburg'),"
						+ "(1,3,1,'Herr','Kurt','Ohnenummer','Hauptstr.','10115','Berlin'),(1,4,1,'Frau','Ina','Kurzort','Weg 1','10115','Ulm'),"
						+ "(1,5,1,'Frau','Mai','Kind','Weg 5','10115','Berlin'),(1,6,2,'Frau','Anna','Anderefirma','Weg 6','10115','Berlin'),"
						+ "(1,7,1,'Frau','Otto','Sieben','Weg 7','123456','Berlin'),(1,8,1,'Frau','Gesperrt','Acht','Weg 8','10115','Berlin'),"
						+ "(1,9,1,'Frau','Neun','Neun','Weg 9','1011','Bonn'),(1,10,1,'Frau','Zehn','Zehn','Weg 10','10115','Berlin'),"
						+ "(1,11,1,'Frau','Elf','Elf','Weg 11','10115','Berlin'),(1,12,1,'Herr','Jan','Falk & Sohn','Wall 3','10115','Berlin'),"
						+ "(1,13,1,'Frau','Lea','Hof','Haus & Hof 2','10115','Berlin')",
				"insert into customer_roles (tenant_no,contact_no,customer_group_no,birthday,unselectable) values (1,1,1,'1980-03-05',0),"
						+ "(1,2,2,'1975-03-01',null),(1,3,2,'1970-03-10',0),(1,4,1,'1990-03-11',0),(1,5,1,'1990-05-11',0),(1,6,1,'1990-03-12',0),"
						+ "(1,7,1,'1990-03-13',0),(1,8,1,'1990-03-14',1),(1,9,1,'1990-03-15',0),(1,10,1,'1990-03-16',0),(1,11,1,'1990-03-17',0),"
						+ "(1,12,1,'1990-04-02',0),(1,13,1,'1990-04-03',0)",
				"insert into planet_main_contacts (tenant_no,master_cd,salutation,first_nm,contact_nm,street,postal_cd,city) values "
						+ "(1,'M1','Frau','Erika','Planet','Hauptstr. 12','10115','Berlin'),(1,'M2','Herr','Paul','Anderswo','Ringweg 3','20095','Hamburg')",
				"insert into planet_main_customer_roles (tenant_no,master_cd,customer_group_no,birthday,unselectable) values (1,'M1',1,'1980-03-05',0),(1,'M2',2,'1980-03-06',0)",
				"insert into planet_contact_master values (1,'M1',1,'K1'),(1,'M2',2,'K2')",
				"insert into businessunits values (1,1,'K1'),(1,2,'K2')");
	}

	/**
	 * Flushes the writer before reading the StringWriter, because the report writes through the
	 * XMLPrintWriter and its output could otherwise stay buffered.
	 */
	private static String print(Properties properties, LinkedHashMap<String, Object> parameters) throws Exception {
		StringWriter out = new StringWriter();
		XMLPrintWriter writer = new XMLPrintWriter(out);
		new ContactListBirthdayAdresses().printXml(new BirthdayReportExample.Responder(properties), writer, parameters);
		writer.flush();
		return out.toString();
	}

	private static List<String> values(String xml, String element) {
		List<String> values = new ArrayList<String>();
		// The pattern is non-greedy and has no DOTALL flag, so each match is one element on a
		// single line, in document order. Escaped text such as &amp; comes back as written.
		Matcher m = Pattern.compile("<" + element + ">(.*?)</" + element + ">").matcher(xml);
		while (m.find()) {
			values.add(m.group(1));
		}
		return values;
	}

	@Test
	public void satelliteReportListsValidAddressesFourToARow() throws Exception {
		Properties properties = new Properties();
		properties.setProperty("tenant-no", "1");
		properties.setProperty("company-no", "1");
		String xml = print(properties, BirthdayReportExample.parameters(3, null));
		// The order follows the birthday's day within March: days 1, 5, 15, 16 and 17 for contacts
		// 2, 1, 9, 10 and 11.
		assertEquals(List.of("Schmidt", "Muster", "Neun", "Zehn", "Elf"), values(xml, "lastName"));
		// Contact 2 has an empty salutation in the table, yet the first printed salutation is
		// Herr.
		assertEquals("Herr", values(xml, "salutation").get(0));
		// Five contacts at four per row give one full row and a second row with a single cell.
		assertTrue(xml.matches("(?s)<data>\\s*<contacts>\\s*<row>(\\s*<cell>.*?</cell>){4}\\s*</row>\\s*<row>\\s*<cell>.*?</cell>\\s*</row>\\s*</contacts>\\s*</data>\\s*"));

		// The second argument here keeps customer group 1 only, which drops contact 2, the one
		// group-2 contact among those listed.
		assertEquals(List.of("Muster", "Neun", "Zehn", "Elf"), values(print(properties, BirthdayReportExample.parameters(3, 1)), "lastName"));

		xml = print(properties, BirthdayReportExample.parameters(4, null));
		// Ampersands in names and streets come out escaped as &amp;.
		assertEquals(List.of("Falk &amp; Sohn", "Hof"), values(xml, "lastName"));
		assertEquals(List.of("Wall 3", "Haus &amp; Hof 2"), values(xml, "street"));

		// without a month the report lists nobody
		assertTrue(print(properties, new LinkedHashMap<String, Object>()).matches("(?s)<data>\\s*<contacts>\\s*</contacts>\\s*</data>\\s*"));
	}

	@Test
	public void planetReportKeepsContactsOfMatchingBusinessunits() throws Exception {
		Properties properties = new Properties();
		properties.setProperty("tenant-no", "1");
		properties.setProperty("is-planet", "true");
		// In planet mode the master contacts are listed instead of the contact table, with no
		// company number set. Business unit 1 keeps only master M1, business units 1 and 2 keep
		// both, and the order follows the birthday's day.
		assertEquals(List.of("Planet"), values(print(properties, BirthdayReportExample.parameters(3, null, 1)), "lastName"));
		assertEquals(List.of("Planet", "Anderswo"), values(print(properties, BirthdayReportExample.parameters(3, null, 1, 2)), "lastName"));
		// without a business-unit filter every business unit counts
		assertEquals(List.of("Planet", "Anderswo"), values(print(properties, BirthdayReportExample.parameters(3, null)), "lastName"));
	}

	@Test
	public void monthOfAnotherTypeIsRefused() throws Exception {
		LinkedHashMap<String, Object> parameters = new LinkedHashMap<String, Object>();
		// A String month where another type is expected ends in a TransactException with code 14.
		parameters.put("@MONTH", "3");
		try {
			print(new Properties(), parameters);
			fail();
		} catch (TransactException e) {
			assertEquals(14, e.getCode());
		}
	}

	@Test
	public void databaseErrorEndsInTransactException() throws Exception {
		Properties properties = new Properties();
		// A wrong database password must surface as a TransactException whose message mentions
		// SQL; any other exception would escape the catch and fail the test.
		properties.setProperty("jdbc-password", "falsch");
		try {
			print(properties, BirthdayReportExample.parameters(3, null));
			fail();
		} catch (TransactException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("SQL"));
		}
	}
}
