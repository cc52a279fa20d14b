/*
 * Serializable address record keyed by contactNo. It holds the contact's name, first name,
 * salutation, street, postal code and city. Every field has a getter and a setter, and nothing
 * here checks the values.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Kontakt (address).
 */
public class Contact implements Serializable {
	/**
	 * An explicit serialVersionUID stops a change in the class's computed identifier from breaking
	 * compatible deserialization.
	 */
	private static final long serialVersionUID = 1L;

	private Integer contactNo;
	private String contactNm;
	private String firstNm;
	private String salutation;
	private String street;
	/**
	 * postalCd is kept as a String, so codes with leading zeros are stored unchanged.
	 */
	private String postalCd;
	private String city;

	public Integer getContactNo() {
		return contactNo;
	}

	public void setContactNo(Integer contactNo) {
		this.contactNo = contactNo;
	}

	public String getContactNm() {
		return contactNm;
	}

	public void setContactNm(String contactNm) {
		this.contactNm = contactNm;
	}

	public String getFirstNm() {
		return firstNm;
	}

	public void setFirstNm(String firstNm) {
		this.firstNm = firstNm;
	}

	public String getSalutation() {
		return salutation;
	}

	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getPostalCd() {
		return postalCd;
	}

	public void setPostalCd(String postalCd) {
		this.postalCd = postalCd;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
