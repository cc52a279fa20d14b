/*
 * Merges cards that share one card code: for each code held by several card uids it keeps the uid
 * with the most credit-balance rows and cancels the others. The first query groups uids by code
 * and fills relationMap and cardCdMap. Each cancelled uid then gets a copy of its newest usage row
 * marked as cancelled. The points of the cancelled uids are summed per kept uid into new balance
 * rows. All rows are collected as inserts and handed to CardClient; the database itself is only
 * read.
 */
package de.mibetix.export.schaidercards;

import de.mibetix.pos.beans.CardsUsage;
import de.mibetix.pos.beans.SalesCreditBalance;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.taldatec.transaction.TInsert;
import net.taldatec.transaction.TransactException;

public class SchaiderCards {

	
	public static void main(String[] args) {
		Connection connection = null;
		try {
			// Each connection setting can be overridden by a system property named
			// schaidercards.driver, .url, .user or .password.
			connection = getConnection(System.getProperty("schaidercards.driver", "com.microsoft.sqlserver.jdbc.SQLServerDriver"),
					System.getProperty("schaidercards.url", "jdbc:sqlserver://127.0.0.1;portNumber=1433;selectMethod=cursor;databaseName=db_pos_planet_support"),
					System.getProperty("schaidercards.user", "sa"), System.getProperty("schaidercards.password", "<PASSWORD>"));
			// Counts the sales_credit_balance rows of each uid whose card code occurs more than
			// once in cards; the inner join leaves out uids with no balance rows, so each count is
			// at least 1, and ordering by card_cd keeps all uids of one code in consecutive rows.
			String sql  = "\r\n" + 
					"select count(scb2.card_uid) anzahl,scb2.card_uid,c2.card_cd \r\n" + 
					"from sales_credit_balance scb2 \r\n" + 
					"join cards c2 on scb2.card_uid = c2.card_uid \r\n" + 
					"where scb2.card_uid in ( \r\n" + 
					"	select card_uid \r\n" + 
					"	from cards  \r\n" + 
					"	where card_cd in ( \r\n" + 
					"		select card_cd from cards c2 \r\n" + 
					"		group by card_cd \r\n" + 
					"		having count(*) > 1 \r\n" + 
					"	) \r\n" + 
					") \r\n" + 
					"group by scb2.card_uid,c2.card_cd \r\n" + 
					"order by card_cd;";
			PreparedStatement ps = connection.prepareStatement(sql);
			ArrayList<String> uids = new ArrayList<>();
			HashMap<String, Integer> countMap = new HashMap<>();
			HashMap<String, String> relationMap = new HashMap<>();
			HashMap<String, Integer> pointMap = new HashMap<>();
			HashMap<String, String> cardCdMap = new HashMap<>();
					
			ResultSet resultSet = ps.executeQuery();
			String lastCardCd = null;
			while(resultSet.next()){
				Integer anzahl = resultSet.getInt(1);
				String cardUid = resultSet.getString(2);
				String cardCd = resultSet.getString(3);
				if(lastCardCd==null){
					lastCardCd = cardCd;
				}
				cardCdMap.put(cardUid, cardCd);
				// A new code means the previous group is complete: its uid with the highest count
				// is kept and removed from countMap, and every remaining uid is queued for
				// cancelling and linked to it. Example: A with 5, B with 2 and C with 2 keeps A
				// and maps B and C to A; on a tie the first uid met in the map's iteration order
				// wins, since the test is strictly greater.
				if(!cardCd.equals(lastCardCd)){
					String maxId = null;
					Integer maxValue = 0;
					for(String key :  countMap.keySet()){
						if(countMap.get(key)>maxValue){
							maxId = key;
							maxValue = countMap.get(key);
						}
					}
					countMap.remove(maxId);
					for(String key :  countMap.keySet()){
						uids.add(key);
						relationMap.put(key, maxId);
					}
					countMap = new HashMap<>();	
					// The current row opens the next group.
					countMap.put(cardUid,anzahl);
					lastCardCd = cardCd;
				}else{
					countMap.put(cardUid,anzahl);
				}
				lastCardCd = cardCd;
			}
			// The last group has no following code to close it, so it is settled here in the same
			// way.
			if(countMap.size()>0){
				String maxId = null;
				Integer maxValue = 0;
				for(String key :  countMap.keySet()){
					if(countMap.get(key)>maxValue){
						maxId = key;
						maxValue = countMap.get(key);
					}
				}
				countMap.remove(maxId);
				for(String key :  countMap.keySet()){
					uids.add(key);
					relationMap.put(key, maxId);
				}
			}
			ps.close();
			resultSet.close();
			
			ArrayList<TInsert> usageList = new ArrayList<>();
			int index =0;
			for (String uid : uids) {
				index++;
				System.err.printf("Execute for id: "+uid+" ");
				// Fetches the uid's row with the highest card_usage_id, which is its newest usage.
				ps = connection.prepareStatement(
					"select c.*\r\n" + 
					"from cards_usage c\r\n" + 
					"inner JOIN \r\n" + 
					"	(\r\n" + 
					"		select card_uid,max(card_usage_id) as id\r\n" + 
					"		from cards_usage\r\n" + 
					"		where card_uid = ?\r\n" + 
					"		group by card_uid\r\n" + 
					"	) grouped\r\n" + 
					"	on c.card_uid = grouped.card_uid and c.card_usage_id = grouped.id"
				);
				ps.setString(1, uid);
				resultSet = ps.executeQuery();
				// A uid without any usage row gets no cancel insert. The columns are read by
				// position from c.*, so this order must match the column order of cards_usage.
				if(resultSet.next()){
					int column=1;
					CardsUsage usage = new CardsUsage();
					usage.setTenantNo(resultSet.getInt(column++));
					usage.setCardUid(resultSet.getString(column++));
					usage.setCardUsageId(resultSet.getInt(column++));
					usage.setCardState(resultSet.getInt(column++));
					usage.setCardsUsageTs(resultSet.getDate(column++));
					usage.setValidFrom(resultSet.getDate(column++));
					usage.setValidTo(resultSet.getDate(column++));
					usage.setOwnerMasterCd(resultSet.getString(column++));
					usage.setCancelReason(resultSet.getString(column++));
					usage.setPosCd(resultSet.getString(column++));
					usage.setCustomerNo(resultSet.getInt(column++));
					usage.setContactNm(resultSet.getString(column++));
					usage.setFirstNm(resultSet.getString(column++));
					usage.setTitle(resultSet.getString(column++));
					usage.setSalutation(resultSet.getString(column++));
					usage.setStreet(resultSet.getString(column++));
					usage.setCountryCd(resultSet.getString(column++));
					usage.setPostalCd(resultSet.getString(column++));
					usage.setCity(resultSet.getString(column++));
					usage.setEmail(resultSet.getString(column++));
					usage.setPhone(resultSet.getString(column++));
					usage.setMobile(resultSet.getString(column++));
					// The copy becomes a new usage row: usage id one above the newest, state 2,
					// the current time and POS code P-1, while the customer data is kept.
					usage.setPosCd("P-1");
					usage.setCardsUsageTs(new Date());
					usage.setCardUsageId(usage.getCardUsageId()+1);
					usage.setCardState(2);
					usage.setCancelReason("canceled due duplicate");
					TInsert ti = new TInsert();
					ti.setRow(usage);
					usageList .add(ti);
					
				}
				System.err.printf("   complete    "+index+" von "+uids.size()+"\r\n");
				ps.close();
				resultSet.close();
			}
			
			
			// Sums the credit points per uid whose newest usage is not in state 2, leaving out
			// balances booked under P-1, the POS code this program writes.
			ps = connection.prepareStatement("select scb.card_uid,sum(sales_credit_points) from sales_credit_balance scb\r\n" + 
					"join cards_usage cu on scb.card_uid = cu.card_uid\r\n" + 
					"join (select card_uid,max(card_usage_id) as maxId from cards_usage group by card_uid) t on cu.card_uid = t.card_uid and cu.card_usage_id = t.maxId\r\n" + 
					"where card_state <> 2\r\n" + 
					"and scb.pos_cd <> 'P-1'\r\n" + 
					"group by scb.card_uid");
			resultSet = ps.executeQuery();
			while(resultSet.next()){
				String id = resultSet.getString(1);
				// Only cancelled uids count, and their points add up on the uid they were mapped
				// to; for example, B with 30 and C with 20 give A 50.
				if(relationMap.containsKey(id)){
					String relationId =  relationMap.get(id);
					if(pointMap.containsKey(relationId)){
						pointMap.put(relationId,pointMap.get(relationId)+resultSet.getInt(2));
					}else{
						pointMap.put(relationId, resultSet.getInt(2));
					}
				}
			}
			ps.close();
			resultSet.close();
			ps = connection.prepareStatement("select max(sales_credit_balance_id)\r\n" + 
					"from sales_credit_balance where pos_cd = 'P-1'");
			resultSet = ps.executeQuery();
			Integer nextId = null;
			if(resultSet.next()){
				// With no P-1 balance the maximum is SQL NULL, which getInt returns as 0, so
				// numbering then starts at 1; each new balance row takes the next id.
				nextId = resultSet.getInt(1)+1;
			}
			for(String key : pointMap.keySet()){
				SalesCreditBalance scb = new SalesCreditBalance();
				scb.setTenantNo(2010);
				scb.setPosCd("P-1");
				scb.setSalesCreditBalanceId(nextId++);
				scb.setSalesCreditBalanceTs(new Date());
				// cardCdMap holds every uid of the first query, so the kept uid has a card number.
				scb.setCardUid(key);
				scb.setCardNo(cardCdMap.get(key));
				scb.setConditionCd("Punkte");
				scb.setSoldByPosCd("P-1");
				scb.setSoldByEmployeeNo(-1);
				scb.setSoldByEmployeeNm("CREATE DUE DUPLICATE");
				scb.setSalesCreditPoints(pointMap.get(key));
				TInsert ti = new TInsert();
				ti.setRow(scb);
				usageList .add(ti);
			}
			connection.close();		

			CardClient client = new CardClient("http://localhost:8780/ppsupport/servlet");
			// This call only logs in; the inserts are sent once the login event reaches the
			// client.
			client.execute(usageList);
			
			System.err.printf("   complete    ");
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (TransactException e) {
			e.printStackTrace();
		} 
		
	}
	/**
	 * Loads the driver class by name before asking DriverManager for the connection, and turns on
	 * auto-commit.
	 */
	public static Connection getConnection(String strDriver, String strURL, String strUser, String strPasswd)
			throws SQLException, ClassNotFoundException {
		Class.forName(strDriver);
		Connection connection = DriverManager.getConnection(strURL, strUser, strPasswd);
		connection.setAutoCommit(true);
		return connection;
	}	

}
