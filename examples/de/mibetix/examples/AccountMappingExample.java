/*
 * Builds three sample revenue mapping details with a 19 percent tax split, then groups them by
 * aggregation key and prints one line per group. detail fills one record. aggregate calls
 * clearAccount on every record before reading its key. It keeps the first record seen for each key
 * as that group's entry and folds every later record with the same key into it through add, so
 * those first records are changed in place. main builds the list, aggregates it and prints each
 * group's account code, direction and amounts.
 */
package de.mibetix.examples;

import de.mibetix.pos.reporting.finance.AccountMappingDetail;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Example: builds a few account mapping details, clears their references, groups them by their
 * aggregation key and merges each group with add.
 */
public class AccountMappingExample {

	static AccountMappingDetail detail(int accountType, String acctCd, int direction, double gross, Integer noteId) {
		AccountMappingDetail d = new AccountMappingDetail();
		d.setAccountType(accountType);
		d.setSimpleAcctCd(acctCd);
		d.setDirection(direction);
		d.setValue(gross);
		d.setGrossValue(gross);
		// Net is gross divided by 1.19 and rounded to cents: 100.0 / 1.19 = 84.0336, times 100
		// gives 8403.36, which rounds to 8403, so net is 84.03.
		d.setNetValue(Math.round(gross / 1.19 * 100) / 100d);
		// Tax uses the unrounded net: 100.0 - 84.0336 = 15.9664, which rounds to 15.97, so 84.03 +
		// 15.97 gives back the 100.00 gross.
		d.setTaxValue(Math.round((gross - gross / 1.19) * 100) / 100d);
		d.setTaxRate(19d);
		d.setNoteId(noteId);
		// valueDt is the current time, so it differs on every run.
		d.setValueDt(new Date());
		return d;
	}

	/**
	 * Groups are returned in the order their key first appears, and an empty list gives an empty
	 * result.
	 */
	public static Iterable<AccountMappingDetail> aggregate(List<AccountMappingDetail> details) {
		LinkedHashMap<String, AccountMappingDetail> groups = new LinkedHashMap<String, AccountMappingDetail>();
		for (AccountMappingDetail d : details) {
			// clearAccount runs before the key is built, so the key is read from the record after
			// clearing.
			d.clearAccount(false, false, false, false);
			String key = d.getAggregationAccountMappingKey(false, false, false, false);
			// A repeated key is merged into the group's first record through add; a new key stores
			// the record itself, not a copy.
			if (groups.containsKey(key)) {
				groups.get(key).add(d);
			} else {
				groups.put(key, d);
			}
		}
		return groups.values();
	}

	public static void main(String[] args) {
		List<AccountMappingDetail> details = new ArrayList<AccountMappingDetail>();
		// The two 8400 records differ only in direction, gross and note id, so the output shows
		// whether the key keeps directions apart.
		details.add(detail(AccountMappingDetail.ACCOUNT_TYPE_ERLOESE, "8400", AccountMappingDetail.DIRECTION_IN, 100.0, 1));
		details.add(detail(AccountMappingDetail.ACCOUNT_TYPE_ERLOESE, "8400", AccountMappingDetail.DIRECTION_OUT, 150.0, 2));
		details.add(detail(AccountMappingDetail.ACCOUNT_TYPE_ERLOESE, "8300", AccountMappingDetail.DIRECTION_IN, 20.0, 3));
		for (AccountMappingDetail d : aggregate(details)) {
			// Any direction other than DIRECTION_IN prints as OUT.
			System.out.println(d.getSimpleAcctCd() + " " + (d.getDirection() == AccountMappingDetail.DIRECTION_IN ? "IN" : "OUT")
					+ " brutto " + d.getGrossValue() + " netto " + d.getNetValue() + " Steuer " + d.getTaxValue());
		}
	}
}
