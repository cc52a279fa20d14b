/* Stand-in for the report host's tools (not available here): XML text escaping. "&" is left to the caller, whose report escapes it over its whole output. */
package net.spa.tools;

public class Utils {

	public static String quoteXML(String s) {
		return s.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
