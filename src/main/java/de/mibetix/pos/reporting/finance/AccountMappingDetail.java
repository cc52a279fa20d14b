/*
 * Holds one line of an account mapping summary: account codes, tax data, the amounts as value,
 * net, gross and tax, the note, payment and voucher references, and a direction that says whether
 * the amounts count inward or outward. add combines lines. It nets the amounts of another line
 * against this one and keeps value non-negative by flipping the direction.
 * getAggregationAccountMappingKey joins the grouping fields into a text key. clearAccount nulls
 * some of those fields per account type, so calling it before building the key lets lines that
 * differed only in the cleared fields share a key.
 */
package de.mibetix.pos.reporting.finance;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.spa.tools.DoubleUtils;

/**
 * Details in der Mapping Uebersicht
 */
public class AccountMappingDetail {
  
  /**
   * Direction of the amounts; add sums lines of equal direction and subtracts lines of the other
   * direction, and the constructor starts every line with DIRECTION_IN.
   */
  public static final int DIRECTION_IN = 1;
  public static final int DIRECTION_OUT = 2;

  /**
   * Account type codes; clearAccount acts only on ERLOESE and ZAHLUNGEN and leaves UNBEKANNT,
   * AUSGABEN and any other value unchanged.
   */
  public static final int ACCOUNT_TYPE_UNBEKANNT = 0;
  public static final int ACCOUNT_TYPE_ERLOESE = 1;
  public static final int ACCOUNT_TYPE_AUSGABEN = 2;
  public static final int ACCOUNT_TYPE_ZAHLUNGEN = 3;
  
  
  private String simpleAcctCd;
  private String acctCd;
  private String desc;
  private String taxCd;
  private Double taxRate;
  
  /**
   * Amount whose sign decides the direction in add: after each add it is made non-negative, and
   * the net, gross and tax values are negated along with it.
   */
  private Double value;
  
  private Double netValue;
  private Double grossValue;
  private Double taxValue;
  
  private String taxHint;

  private String voucherCd;
  private Integer noteId;
  private String paymentKey;
  private Integer notePositionId;
  private String operatingEmployeeNames;
  
  private String contraSimpleAcctCd;
  private String contraAcctCd;

  private Date bookingDt;
  private Date valueDt;
  
  private int accountType;
  
  private int direction;
  
  /**
   * Day-precision formatter for the first field of the aggregation key, so lines whose valueDt
   * falls on the same calendar day in the JVM default time zone share that part of the key; each
   * instance has its own, as SimpleDateFormat is not thread-safe.
   */
  SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
  
  /**
   * Starts as an unassigned line with placeholder account codes and description, direction in and
   * type unknown; the amounts stay null until set or added.
   */
  public AccountMappingDetail() {
    this.simpleAcctCd = "-";
    this.acctCd = "0";
    this.desc = "keine Kontenzuordnung";
    this.direction = DIRECTION_IN;
    this.accountType = ACCOUNT_TYPE_UNBEKANNT;
  }
  
  /**
   * Merges another line into this one, and a null argument changes nothing. Example: this line is
   * IN with value 50 and toAdd is OUT with value 80, so the subtract branch gives -30, and the
   * sign block turns that into 30 with direction OUT.
   */
  public void add(AccountMappingDetail toAdd) {
    if (toAdd != null) {
      if (this.getDirection() == toAdd.getDirection()) {
        this.value = DoubleUtils.add(this.value, toAdd.getValue(), 100);
        
        this.netValue = DoubleUtils.add(this.netValue, toAdd.getNetValue(), 100);
        this.grossValue = DoubleUtils.add(this.grossValue, toAdd.getGrossValue(), 100);
        this.taxValue = DoubleUtils.add(this.taxValue, toAdd.getTaxValue(), 100);
      } 
      else {
        this.value = DoubleUtils.substract(this.value, toAdd.getValue(), 100);
        
        this.netValue = DoubleUtils.substract(this.netValue, toAdd.getNetValue(), 100);
        this.grossValue = DoubleUtils.substract(this.grossValue, toAdd.getGrossValue(), 100);
        this.taxValue = DoubleUtils.substract(this.taxValue, toAdd.getTaxValue(), 100);
      }
      
      // EintragsRichtung ändern, wenn Value negativ ist
      if (this.value < 0) {
        // Only value is tested, but net, gross and tax are negated with it, so all four keep the
        // same sign relation to the direction.
        this.value = - this.value;
        
        this.netValue = - this.netValue;
        this.grossValue = - this.grossValue;
        this.taxValue = - this.taxValue;
        
        // Flipping the direction together with the signs keeps the meaning of the line unchanged:
        // -30 IN stands for the same amount as 30 OUT.
        if (this.direction == DIRECTION_IN) {
          this.direction = DIRECTION_OUT;
        } else {
          this.direction = DIRECTION_IN;
        }
          
      }
    } 
  }
  
  public String getAggregationAccountMappingKey(boolean enableSiPositions, boolean enableOperatingEmployeesPerPosition, boolean enableTipEmployeeDetails, boolean enableVoucherDetails) {
    
    // Fields are joined with ';' in a fixed order, and a null field appears as the text null, so
    // two lines get equal keys only when every listed field matches, with nulls in the same
    // places; valueDt must be set for the format call.
    String key = this.sdf.format(this.valueDt) + ";" + this.accountType +  ";" + this.simpleAcctCd + ";" + this.taxRate + ";" + this.taxHint + ";" + this.contraSimpleAcctCd + ";" + this.noteId + ";" + this.notePositionId + ";" + this.paymentKey + ";" + this.voucherCd + ";" + this.operatingEmployeeNames;
    return key;
    
  }
  
  /**
   * Removes detail fields from the grouping when the matching flag is false. Revenue lines lose
   * the note and position ids and the employee names. Payment lines lose the voucher code, the
   * note id and the employee names, which the tip flag governs for them. Every other account type
   * keeps all of its fields.
   */
  public void clearAccount(boolean enableSiPositions, boolean enableOperatingEmployeesPerPosition, boolean enableTipEmployeeDetails, boolean enableVoucherDetails) {
    
    switch (this.accountType) {
      case AccountMappingDetail.ACCOUNT_TYPE_ERLOESE:
        if (!enableSiPositions) {
          this.noteId = null;
          this.notePositionId = null;
        }
        
        if (!enableOperatingEmployeesPerPosition) {
          this.operatingEmployeeNames = null;
        }
        break;
      case AccountMappingDetail.ACCOUNT_TYPE_ZAHLUNGEN:
        if (!enableVoucherDetails) {
          this.voucherCd = null;
        }
        if (!enableSiPositions) {
          this.noteId = null;
        }
        
        if (!enableTipEmployeeDetails) {
          this.operatingEmployeeNames = null;
        }
        break;
      default:
        break;
    }
    
  }

  public String getSimpleAcctCd() {
    return this.simpleAcctCd;
  }

  public void setSimpleAcctCd(String simpleAcctCd) {
    this.simpleAcctCd = simpleAcctCd;
  }
  
  public String getAcctCd() {
    return this.acctCd;
  }

  public void setAcctCd(String acctCd) {
    this.acctCd = acctCd;
  }
  
  public String getDesc() {
    return this.desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getTaxCd() {
    return this.taxCd;
  }

  public void setTaxCd(String taxCd) {
    this.taxCd = taxCd;
  }

  public Double getTaxRate() {
    return this.taxRate;
  }

  public void setTaxRate(Double taxRate) {
    this.taxRate = taxRate;
  }
  
  public Double getNetValue() {
    return this.netValue;
  }

  public void setNetValue(Double netValue) {
    this.netValue = netValue;
  }

  public Double getGrossValue() {
    return this.grossValue;
  }

  public void setGrossValue(Double grossValue) {
    this.grossValue = grossValue;
  }
  
  public Double getTaxValue() {
    return this.taxValue;
  }

  public void setTaxValue(Double taxValue) {
    this.taxValue = taxValue;
  }
  
  public int getDirection() {
    return this.direction;
  }

  public void setDirection(int direction) {
    this.direction = direction;
  }

  public String getVoucherCd() {
    return this.voucherCd;
  }

  public void setVoucherCd(String voucherCd) {
    this.voucherCd = voucherCd;
  }

  public Integer getNoteId() {
    return this.noteId;
  }
  
  public void setNoteId(Integer noteId) {
    this.noteId = noteId;
  }
  
  public String getOperatingEmployeeNames() {
    return this.operatingEmployeeNames;
  }
  
  public void setOperatingEmployeeNames(String operatingEmployeeNames) {
    this.operatingEmployeeNames = operatingEmployeeNames;
  }
  
  public String getContraSimpleAcctCd() {
    return this.contraSimpleAcctCd;
  }

  public void setContraSimpleAcctCd(String contraSimpleAcctCd) {
    this.contraSimpleAcctCd = contraSimpleAcctCd;
  }
  
  public String getContraAcctCd() {
    return this.contraAcctCd;
  }

  public void setContraAcctCd(String contraAcctCd) {
    this.contraAcctCd = contraAcctCd;
  }

  public Date getBookingDt() {
    return this.bookingDt;
  }

  public void setBookingDt(Date bookingDt) {
    this.bookingDt = bookingDt;
  }
  
  public Date getValueDt() {
    return this.valueDt;
  }

  public void setValueDt(Date valueDt) {
    this.valueDt = valueDt;
  }

  public String getTaxHint() {
    return this.taxHint;
  }
  
  public void setTaxHint(String taxHint) {
    this.taxHint = taxHint;
  }
  
  public Double getValue() {
    return this.value;
  }

  public void setValue(Double value) {
    this.value = value;
  }
  
  public int getAccountType() {
    return this.accountType;
  }
  
  public void setAccountType(int accountType) {
    this.accountType = accountType;
  }

  public Integer getNotePositionId() {
    return this.notePositionId;
  }

  public void setNotePositionId(Integer notePositionId) {
    this.notePositionId = notePositionId;
  }

  public String getPaymentKey() {
    return this.paymentKey;
  }

  public void setPaymentKey(String paymentKey) {
    this.paymentKey = paymentKey;
  }
  
}
