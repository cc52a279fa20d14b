package de.mibetix.test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The MariaDB test database that the README's set-up creates (pos_test, user pos).
 */
public class TestDatabase {

	public static final String URL = "jdbc:mariadb://localhost/pos_test";
	public static final String USER = "pos";
	public static final String PASSWORD = "pos";

	/** Creates the tables of a schema file anew, then runs the given statements. */
	public static void load(String schemaFile, String... statements) throws Exception {
		String schema = new String(Files.readAllBytes(Paths.get("src/main/resources/sql", schemaFile)), "UTF-8");
		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
			Matcher m = Pattern.compile("create table (\\w+)").matcher(schema);
			while (m.find()) {
				s.execute("drop table if exists " + m.group(1));
			}
			for (String sql : schema.replaceAll("--.*", "").split(";")) {
				if (!sql.isBlank()) {
					s.execute(sql);
				}
			}
			for (String sql : statements) {
				s.execute(sql);
			}
		} catch (SQLException e) {
			throw new AssertionError("MariaDB test database not set up as the README says", e);
		}
	}
}
