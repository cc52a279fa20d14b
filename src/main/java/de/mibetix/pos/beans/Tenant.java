/*
 * Serializable bean whose only state is the tenant number, a boxed Integer that stays null until
 * setTenantNo is called.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Mandant (tenant) of the instance.
 */
public class Tenant implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer tenantNo;

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}
}
