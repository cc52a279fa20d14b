/*
 * Feeds PosData with beans built from JSON and reads them back through its lookup methods. The
 * numbers are chosen so that keys joined without a separator would collide: company 1 with
 * department 12 and company 11 with department 2 both give 112, and market 1 with price list 23
 * and market 12 with price list 3 both give 123.
 */
package de.mibetix.pos.beans;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.util.Date;

import org.junit.Test;

/**
 * The keys the sales price job looks prices and price list instances up by.
 */
public class PosDataTest {

	/**
	 * Gson maps the JSON keys onto bean fields by name; the unquoted keys and single-quoted
	 * strings rely on Gson's lenient parsing.
	 */
	private static <T> T bean(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}

	/**
	 * validFrom is set through the setter from epoch milliseconds, because the JSON carries only
	 * the key numbers.
	 */
	private static SalesPricelistInstance instance(int marketNo, int salesPricelistId, long validFrom) {
		SalesPricelistInstance instance = bean("{companyNo:1,departmentNo:1,marketNo:" + marketNo + ",salesPricelistId:" + salesPricelistId + "}",
				SalesPricelistInstance.class);
		instance.setValidFrom(new Date(validFrom));
		return instance;
	}

	@Test
	public void pricesAndInstancesOfOtherUnitsStayApart() {
		PosData data = new PosData();
		data.addSalesItemPrice(bean("{companyNo:1,departmentNo:12,marketNo:1,salesPricelistId:1,salesPricelistInstanceId:1,itemCd:'A',itemProfessionNo:1,itemGrossPrice:10}",
				SalesItemPrice.class));
		data.addSalesItemPrice(bean("{companyNo:11,departmentNo:2,marketNo:1,salesPricelistId:1,salesPricelistInstanceId:1,itemCd:'A',itemProfessionNo:1,itemGrossPrice:20}",
				SalesItemPrice.class));
		// The arguments follow the JSON order: company, department, market, price list, instance
		// and item code. The result is keyed by itemProfessionNo, hence get(1).
		assertEquals(10, data.getSalesItemPrices(1, 12, 1, 1, 1, "A").get(1).getItemGrossPrice(), 0);
		assertEquals(20, data.getSalesItemPrices(11, 2, 1, 1, 1, "A").get(1).getItemGrossPrice(), 0);

		data.addPriceList(bean("{companyNo:1,departmentNo:1,marketNo:1,salesPricelistId:23}", SalesPricelist.class));
		data.addPriceList(bean("{companyNo:1,departmentNo:1,marketNo:12,salesPricelistId:3}", SalesPricelist.class));
		data.addSalesPricelistInstance(instance(1, 23, 1000));
		data.addSalesPricelistInstance(instance(12, 3, 2000));
		assertEquals(1, data.getSalesPricelistInstances(1, 1, 1, 23).size());
		// Only one instance is stored under market 12 and price list 3, so the first entry of the
		// sorted result must be that instance.
		assertEquals(Integer.valueOf(3), data.getSalesPricelistInstances(1, 1, 12, 3).firstEntry().getValue().getSalesPricelistId());
	}
}
