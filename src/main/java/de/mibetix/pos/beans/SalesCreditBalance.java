/*
 * Serializable booking of credit points on a customer card. It holds the tenant, the booking POS
 * code, an id and a timestamp. It also holds the card's UID and number, a condition code, the
 * selling POS and employee, and the number of points. salesCreditBalanceTs, conditionCd and the
 * soldBy fields have setters only, so callers cannot read them back through this class.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * Points booked on a customer card.
 */
public class SalesCreditBalance implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer tenantNo;
	private String posCd;
	/**
	 * salesCreditBalanceId is boxed; compare ids with equals rather than ==.
	 */
	private Integer salesCreditBalanceId;
	private Date salesCreditBalanceTs;
	private String cardUid;
	/**
	 * cardUid and cardNo are stored separately, and setting one does not fill the other.
	 */
	private String cardNo;
	private String conditionCd;
	private String soldByPosCd;
	private Integer soldByEmployeeNo;
	private String soldByEmployeeNm;
	/**
	 * salesCreditPoints is null when not set, so code that adds up points must handle null before
	 * unboxing.
	 */
	private Integer salesCreditPoints;

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getPosCd() {
		return posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	public Integer getSalesCreditBalanceId() {
		return salesCreditBalanceId;
	}

	public void setSalesCreditBalanceId(Integer salesCreditBalanceId) {
		this.salesCreditBalanceId = salesCreditBalanceId;
	}

	public void setSalesCreditBalanceTs(Date salesCreditBalanceTs) {
		this.salesCreditBalanceTs = salesCreditBalanceTs;
	}

	public String getCardUid() {
		return cardUid;
	}

	public void setCardUid(String cardUid) {
		this.cardUid = cardUid;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setConditionCd(String conditionCd) {
		this.conditionCd = conditionCd;
	}

	public void setSoldByPosCd(String soldByPosCd) {
		this.soldByPosCd = soldByPosCd;
	}

	public void setSoldByEmployeeNo(Integer soldByEmployeeNo) {
		this.soldByEmployeeNo = soldByEmployeeNo;
	}

	public void setSoldByEmployeeNm(String soldByEmployeeNm) {
		this.soldByEmployeeNm = soldByEmployeeNm;
	}

	public Integer getSalesCreditPoints() {
		return salesCreditPoints;
	}

	public void setSalesCreditPoints(Integer salesCreditPoints) {
		this.salesCreditPoints = salesCreditPoints;
	}
}
