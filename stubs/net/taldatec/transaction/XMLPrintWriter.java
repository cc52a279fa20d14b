/* Stand-in for the report host's writer (not available here): the writer a report prints its XML to. */
package net.taldatec.transaction;

import java.io.PrintWriter;
import java.io.Writer;

public class XMLPrintWriter extends PrintWriter {

	public XMLPrintWriter(Writer out) {
		super(out);
	}
}
