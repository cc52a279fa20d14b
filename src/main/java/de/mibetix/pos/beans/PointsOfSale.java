/*
 * Serializable holder of a single point-of-sale code, posCd, with a plain getter and setter.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Kasse (point of sale).
 */
public class PointsOfSale implements Serializable {
	private static final long serialVersionUID = 1L;

	private String posCd;

	public String getPosCd() {
		return posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}
}
