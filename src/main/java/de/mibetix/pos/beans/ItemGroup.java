/*
 * Serializable item group record, scoped by tenant, company and department and identified by
 * itemGroupCd. It holds a name, an optional parent group code and a sellable flag. isEqual decides
 * whether two objects describe the same group by comparing only company, department and group
 * code. It does not override equals or hashCode, so collections such as HashSet and List.contains
 * still compare groups by object identity.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Objects;

/**
 * Artikelgruppe; a group without parentItemGroupCd is a first-level group.
 */
public class ItemGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * tenantNo is not checked by isEqual, so groups of different tenants with the same company,
	 * department and code count as equal.
	 */
	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private String itemGroupCd;
	private String itemGroupNm;
	/**
	 * A null parentItemGroupCd marks a first-level group, so walking up the parent codes stops at
	 * null.
	 */
	private String parentItemGroupCd;
	private Boolean sellable;

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public Integer getDepartmentNo() {
		return departmentNo;
	}

	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public String getItemGroupCd() {
		return itemGroupCd;
	}

	public void setItemGroupCd(String itemGroupCd) {
		this.itemGroupCd = itemGroupCd;
	}

	public String getItemGroupNm() {
		return itemGroupNm;
	}

	public void setItemGroupNm(String itemGroupNm) {
		this.itemGroupNm = itemGroupNm;
	}

	public String getParentItemGroupCd() {
		return parentItemGroupCd;
	}

	public void setParentItemGroupCd(String parentItemGroupCd) {
		this.parentItemGroupCd = parentItemGroupCd;
	}

	public Boolean getSellable() {
		return sellable;
	}

	public void setSellable(Boolean sellable) {
		this.sellable = sellable;
	}

	/**
	 * True when other is the same group: same company, department and group code.
	 */
	public boolean isEqual(ItemGroup other) {
		// Objects.equals treats two nulls as equal, so two groups whose three key fields are all
		// null also return true; name, parent and sellable never affect the result.
		return other != null && Objects.equals(companyNo, other.companyNo) && Objects.equals(departmentNo, other.departmentNo)
				&& Objects.equals(itemGroupCd, other.itemGroupCd);
	}
}
