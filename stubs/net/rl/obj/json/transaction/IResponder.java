/* Stand-in for the report host's type (not available here): what the host hands a report, its connection and properties. */
package net.rl.obj.json.transaction;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;

public interface IResponder {
	Connection openConnection() throws ClassNotFoundException, SQLException, NamingException;

	<T> T getProperty(String name, T defaultValue);

	int getIntProperty(String name, int defaultValue);
}
