/* Stand-in for the report host's type (not available here): one named report parameter and its value. */
package net.spa.common.beans;

public class JSReportParameter {

	private String name;
	private Object convertedValue;

	public JSReportParameter(String name, Object convertedValue) {
		this.name = name;
		this.convertedValue = convertedValue;
	}

	public String getName() {
		return name;
	}

	public Object getConvertedValue() {
		return convertedValue;
	}
}
