/*
 * Tests two operations of AccountMappingDetail on details built by one shared fixture builder. The
 * first is add, which merges another detail's signed amounts into the receiver. The second is
 * clearAccount, which nulls reference fields depending on the account type. The last assertions
 * compare the aggregation keys that result after clearing.
 */
package de.mibetix.pos.reporting.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

public class AccountMappingDetailTest {

	/**
	 * Gross equals value, and net and tax are each half of it. The references are fixed (note 7,
	 * position 8, voucher V1, an employee name, epoch date), so each test varies only type,
	 * direction and amount.
	 */
	private static AccountMappingDetail detail(int accountType, int direction, double value) {
		AccountMappingDetail d = new AccountMappingDetail();
		d.setAccountType(accountType);
		d.setDirection(direction);
		d.setValue(value);
		d.setGrossValue(value);
		d.setNetValue(value / 2);
		d.setTaxValue(value / 2);
		d.setNoteId(7);
		d.setNotePositionId(8);
		d.setVoucherCd("V1");
		d.setOperatingEmployeeNames("Anna");
		d.setValueDt(new Date(0));
		return d;
	}

	@Test
	public void addMergesAmountsAndFlipsTheDirection() {
		AccountMappingDetail d = detail(AccountMappingDetail.ACCOUNT_TYPE_ERLOESE, AccountMappingDetail.DIRECTION_IN, 100.0);
		// Trace: 100 in plus 150 out nets to 50 on the out side, so the direction flips to OUT.
		// Net is 50 in against 75 out, leaving 25.
		d.add(detail(AccountMappingDetail.ACCOUNT_TYPE_ERLOESE, AccountMappingDetail.DIRECTION_OUT, 150.0));
		assertEquals(AccountMappingDetail.DIRECTION_OUT, d.getDirection());
		assertEquals(50.0, d.getValue(), 0.0);
		assertEquals(50.0, d.getGrossValue(), 0.0);
		assertEquals(25.0, d.getNetValue(), 0.0);

		// 50 out plus 0.333 out is 50.333, but 50.33 is asserted with zero tolerance, so the
		// merged sum is expected to be rounded to two decimals.
		d.add(detail(AccountMappingDetail.ACCOUNT_TYPE_ERLOESE, AccountMappingDetail.DIRECTION_OUT, 0.333));
		assertEquals(AccountMappingDetail.DIRECTION_OUT, d.getDirection());
		assertEquals(50.33, d.getValue(), 0.0);
		// A null argument must leave the amounts as they were and must not throw.
		d.add(null);
		assertEquals(50.33, d.getValue(), 0.0);
	}

	@Test
	public void clearAccountDropsReferencesPerAccountTypeAndCoarsensTheKey() {
		AccountMappingDetail revenue = detail(AccountMappingDetail.ACCOUNT_TYPE_ERLOESE, AccountMappingDetail.DIRECTION_IN, 1.0);
		// With all flags false, a revenue detail loses its note, position and employee references
		// but keeps its voucher.
		revenue.clearAccount(false, false, false, false);
		assertNull(revenue.getNoteId());
		assertNull(revenue.getNotePositionId());
		assertNull(revenue.getOperatingEmployeeNames());
		assertEquals("V1", revenue.getVoucherCd());

		// A payment detail loses its voucher and note id but keeps position 8, so the fields that
		// are cleared depend on the account type.
		AccountMappingDetail payment = detail(AccountMappingDetail.ACCOUNT_TYPE_ZAHLUNGEN, AccountMappingDetail.DIRECTION_IN, 1.0);
		payment.clearAccount(false, false, false, false);
		assertNull(payment.getVoucherCd());
		assertNull(payment.getNoteId());
		assertEquals(Integer.valueOf(8), payment.getNotePositionId());

		AccountMappingDetail kept = detail(AccountMappingDetail.ACCOUNT_TYPE_ERLOESE, AccountMappingDetail.DIRECTION_IN, 1.0);
		// At least one of the three flags set here stops the note id from being cleared.
		kept.clearAccount(true, false, true, true);
		assertEquals(Integer.valueOf(7), kept.getNoteId());
		// An expense detail keeps its voucher where a payment detail loses it.
		AccountMappingDetail other = detail(AccountMappingDetail.ACCOUNT_TYPE_AUSGABEN, AccountMappingDetail.DIRECTION_IN, 1.0);
		other.clearAccount(false, false, false, false);
		assertEquals("V1", other.getVoucherCd());

		// This detail differs from the revenue detail in amount, in note id (99) and in a value
		// date one hour later. Its key after clearing must still equal the revenue detail's key.
		AccountMappingDetail sameDay = detail(AccountMappingDetail.ACCOUNT_TYPE_ERLOESE, AccountMappingDetail.DIRECTION_IN, 2.0);
		sameDay.setNoteId(99);
		sameDay.setValueDt(new Date(3600000));
		sameDay.clearAccount(false, false, false, false);
		assertEquals(revenue.getAggregationAccountMappingKey(false, false, false, false), sameDay.getAggregationAccountMappingKey(false, false, false, false));
		// The kept detail still carries note id 7, so its key must differ from the revenue
		// detail's key.
		assertNotEquals(revenue.getAggregationAccountMappingKey(false, false, false, false), kept.getAggregationAccountMappingKey(false, false, false, false));
	}
}
