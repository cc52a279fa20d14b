/*
 * Serializable bean whose only state is the number of the contact it refers to, null until
 * setContactNo is called.
 */
package de.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Marks a contact as Lieferant.
 */
public class SupplierRole implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer contactNo;

	public Integer getContactNo() {
		return contactNo;
	}

	public void setContactNo(Integer contactNo) {
		this.contactNo = contactNo;
	}
}
