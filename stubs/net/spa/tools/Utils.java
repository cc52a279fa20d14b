/* Stand-in for the report host's tools (not available here): XML text escaping. */
package net.spa.tools;

public class Utils {

	public static String quoteXML(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
