/*
 * Holds the settings of one payment configuration identified by code, with two named values for
 * type. Both constructors set only code, type and dir, so every other field stays null until it is
 * assigned directly.
 */
package de.mibetix.pay.beans;

public class PayConfig {

	
	
	public static final String TYPE_ZVT = "zvt";
	public static final String TYPE_ELPAY = "elpay";
	
	public String code;
	public String type;
	public String dir;
	
	public String pin;
	public String host;
	public Integer port;

	public Long timeout;
	
	public String charset;
	public Integer cutCode;
	public Integer blankCode;
	
	public Boolean editable;
	public Boolean registration;
	public Boolean initialisation;
	public Boolean statusEnquiry;

	public PayConfig(String code) {
		super();
		this.code = code;
	}
	public PayConfig(String code, String type, String dir) {
		super();
		this.code = code;
		this.type = type;
		this.dir = dir;
	}

}
