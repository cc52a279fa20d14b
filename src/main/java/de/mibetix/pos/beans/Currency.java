/*
 * Serializable pair of currency code and name; only the code has a setter, so the name stays null
 * unless deserialization fills it.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Waehrung.
 */
public class Currency implements Serializable {
	private static final long serialVersionUID = 1L;

	private String currencyCd;
	private String currencyNm;

	public String getCurrencyCd() {
		return currencyCd;
	}

	public void setCurrencyCd(String currencyCd) {
		this.currencyCd = currencyCd;
	}

	public String getCurrencyNm() {
		return currencyNm;
	}
}
