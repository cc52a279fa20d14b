/*
 * Runs the SchaiderCards job end to end. The test loads card, credit-balance and card-usage rows
 * into the test database, points the job at that database through system properties, and starts an
 * ObjServer that records the rows the job posts. The assertions then check two things: the extra
 * uids of a card number are canceled through a new usage row, and their points land in one new
 * balance row per card number on the uid that is kept.
 */
package de.mibetix.export.schaidercards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.mibetix.pos.beans.CardsUsage;
import de.mibetix.pos.beans.SalesCreditBalance;
import de.mibetix.test.TestDatabase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.taldatec.server.ObjServer;

import org.junit.Test;

public class SchaiderCardsTest {

	@Test
	public void mainCancelsDuplicateUidsAndMovesTheirPoints() throws Exception {
		// Card C100 has three uids, C200 has two and C300 has one, so only the first two card
		// numbers hold duplicates. The single balance row under pos code P-1 has id 4 and no
		// points.
		TestDatabase.load("schaidercards.sql",
				"insert into cards values ('U1','C100'),('U2','C100'),('U3','C100'),('U4','C200'),('U5','C200'),('U6','C300')",
				"insert into sales_credit_balance values (1,'K1','U1',10),(2,'K1','U1',20),(3,'K1','U1',30),(4,'K1','U2',5),(5,'K1','U3',7),"
						+ "(6,'K1','U3',8),(7,'K1','U4',40),(8,'K1','U5',1),(9,'K1','U5',2),(10,'K1','U6',99),(4,'P-1','U9',0)",
				"insert into cards_usage (tenant_no,card_uid,card_usage_id,card_state,pos_cd,customer_no,city) values (2010,'U1',1,1,'K1',100,'Berlin'),"
						+ "(2010,'U2',1,1,'K1',101,'Hamburg'),(2010,'U2',2,1,'K1',101,'Bremen'),(2010,'U3',1,1,'K1',102,'Bonn'),"
						+ "(2010,'U4',1,1,'K1',103,'Ulm'),(2010,'U5',1,1,'K1',104,'Ulm'),(2010,'U6',1,1,'K1',105,'Kiel')");
		// The job posts its rows to this port and servlet path; the null third argument starts the
		// server without a rows file.
		ObjServer server = ObjServer.start(8780, "/ppsupport/servlet", null);
		// The job is pointed at the test database through these properties, which are set before
		// main runs.
		System.setProperty("schaidercards.driver", "org.mariadb.jdbc.Driver");
		System.setProperty("schaidercards.url", TestDatabase.URL);
		System.setProperty("schaidercards.user", TestDatabase.USER);
		System.setProperty("schaidercards.password", TestDatabase.PASSWORD);
		try {
			SchaiderCards.main(new String[0]);
			List<Serializable> balances = null;
			// main may return before the server holds both balance rows, so this polls up to 100
			// times with 50 ms pauses. On a timeout, the size check further down fails rather than
			// this loop.
			for (int i = 0; i < 100 && (balances = server.rows(SalesCreditBalance.class.getName())).size() < 2; i++) {
				Thread.sleep(50);
			}
			HashMap<String, CardsUsage> cancels = new HashMap<String, CardsUsage>();
			for (Serializable row : server.rows(CardsUsage.class.getName())) {
				cancels.put(((CardsUsage) row).getCardUid(), (CardsUsage) row);
			}
			// U6 is alone on its card and is not canceled, and U1 and U5 remain as the kept uids
			// of C100 and C200.
			assertEquals(new HashSet<String>(List.of("U2", "U3", "U4")), cancels.keySet());
			CardsUsage u2 = cancels.get("U2");
			// U2 already has usages 1 and 2, so its cancel row takes id 3 and carries the city of
			// its latest usage; U3 has only usage 1 and gets id 2.
			assertEquals(Integer.valueOf(3), u2.getCardUsageId());
			assertEquals(Integer.valueOf(2), u2.getCardState());
			assertEquals("P-1", u2.getPosCd());
			assertEquals("canceled due duplicate", u2.getCancelReason());
			assertEquals("Bremen", u2.getCity());
			assertEquals(Integer.valueOf(2), cancels.get("U3").getCardUsageId());

			HashMap<String, SalesCreditBalance> points = new HashMap<String, SalesCreditBalance>();
			for (Serializable row : balances) {
				points.put(((SalesCreditBalance) row).getCardUid(), (SalesCreditBalance) row);
			}
			assertEquals(2, points.size());
			// U1 receives the points of the canceled uids of C100: U2's 5 plus U3's 7 and 8 make
			// 20. U5 receives U4's 40, even though U5 itself held fewer points than U4.
			assertEquals(Integer.valueOf(20), points.get("U1").getSalesCreditPoints());
			assertEquals("C100", points.get("U1").getCardNo());
			assertEquals(Integer.valueOf(40), points.get("U5").getSalesCreditPoints());
			assertEquals("P-1", points.get("U5").getPosCd());
			// The sum 11 matches ids 5 and 6, the two that follow id 4, the highest id stored
			// under pos code P-1. Checking the sum leaves open which row gets which id.
			assertTrue(points.get("U1").getSalesCreditBalanceId() + points.get("U5").getSalesCreditBalanceId() == 11);
		} finally {
			// The server is stopped in finally so that a failed assertion does not leave port 8780
			// bound for later tests.
			server.stop();
		}
	}
}
