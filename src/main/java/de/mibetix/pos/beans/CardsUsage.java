/*
 * Serializable record of one usage entry of a customer card. It holds the card's identity, state
 * and validity window, cancellation and point-of-sale data, and a copy of the owner's customer,
 * name and address fields. cardsUsageTs, ownerMasterCd, customerNo, title, countryCd, email, phone
 * and mobile have setters only, so callers can write them but cannot read them back through this
 * class.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * Usage row of a customer card; the latest cardUsageId is its state.
 */
public class CardsUsage implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private Integer tenantNo;
	private String cardUid;
	/**
	 * cardUsageId is a boxed Integer; compare two ids with equals, because == compares references
	 * once a value leaves the small Integer cache.
	 */
	private Integer cardUsageId;
	/**
	 * cardState is null until it is set, and unboxing null into an int throws
	 * NullPointerException.
	 */
	private Integer cardState;
	private Date cardsUsageTs;
	/**
	 * The setter stores the caller's Date object itself, so a later setTime on that object also
	 * changes this bean's validFrom and validTo.
	 */
	private Date validFrom;
	private Date validTo;
	private String ownerMasterCd;
	/**
	 * cancelReason is free text, null unless the setter is called.
	 */
	private String cancelReason;
	private String posCd;
	/**
	 * customerNo has only a setter; the fields from contactNm on hold the owner's name and address
	 * as plain strings.
	 */
	private Integer customerNo;
	private String contactNm;
	private String firstNm;
	private String title;
	private String salutation;
	private String street;
	private String countryCd;
	/**
	 * postalCd is a String, so leading zeros survive.
	 */
	private String postalCd;
	private String city;
	private String email;
	private String phone;
	private String mobile;

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getCardUid() {
		return cardUid;
	}

	public void setCardUid(String cardUid) {
		this.cardUid = cardUid;
	}

	public Integer getCardUsageId() {
		return cardUsageId;
	}

	public void setCardUsageId(Integer cardUsageId) {
		this.cardUsageId = cardUsageId;
	}

	public Integer getCardState() {
		return cardState;
	}

	public void setCardState(Integer cardState) {
		this.cardState = cardState;
	}

	public void setCardsUsageTs(Date cardsUsageTs) {
		this.cardsUsageTs = cardsUsageTs;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}

	public void setOwnerMasterCd(String ownerMasterCd) {
		this.ownerMasterCd = ownerMasterCd;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

	public String getPosCd() {
		return posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	public void setCustomerNo(Integer customerNo) {
		this.customerNo = customerNo;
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

	public void setTitle(String title) {
		this.title = title;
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

	public void setCountryCd(String countryCd) {
		this.countryCd = countryCd;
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

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
