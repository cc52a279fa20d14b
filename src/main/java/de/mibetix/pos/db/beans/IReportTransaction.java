package de.mibetix.pos.db.beans;

import java.io.IOException;
import java.util.LinkedHashMap;

import net.rl.obj.json.transaction.IResponder;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.XMLPrintWriter;

/**
 * A report plug-in: the host hands it the responder and the report parameters (keys such as
 * "@MONTH") and takes its XML either as a string or through the writer.
 */
public interface IReportTransaction {

	String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException;

	void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters) throws TransactException, IOException;
}
