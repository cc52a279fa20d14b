/*
 * Holds one item-to-supplier assignment, stored under its item code in ExchangePosData; the
 * supplier parser sets only the code and the lowercased name, so the purchase price and its
 * timestamp stay null there.
 */
package de.mibetix.pos.imp.exchange;

import java.util.Date;

public class ExchangeItemSupplier {

    /**
     * Serves as the map key in ExchangePosData.addItemSupplier, so it must be set before the
     * object is added.
     */
    String itemCd = null;
    String supplierNm = null;
    Double purchasePrice;
    Date purchasePriceTs;


    public Double getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(Double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public Date getPurchasePriceTs() {
        return purchasePriceTs;
    }

    public void setPurchasePriceTs(Date purchasePriceTs) {
        this.purchasePriceTs = purchasePriceTs;
    }

    public String getItemCd() {
        return itemCd;
    }

    public void setItemCd(String itemCd) {
        this.itemCd = itemCd;
    }

    public String getSupplierNm() {
        return supplierNm;
    }

    public void setSupplierNm(String supplierNm) {
        this.supplierNm = supplierNm;
    }
}
