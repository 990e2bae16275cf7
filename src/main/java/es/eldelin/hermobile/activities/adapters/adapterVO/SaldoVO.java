/*
 * Holds one balance entry's figures as doubles, together with its name, units, order and expiry
 * text; only some fields have getters. The two text methods turn the use and sumaS doubles into
 * short display strings with at most two decimals and no trailing zeros.
 */
package es.eldelin.hermobile.activities.adapters.adapterVO;

import java.text.DecimalFormat;

/**
 * One balance row: the merged use, total and amount (sumaS) of every entry with the same name.
 */
public class SaldoVO {
    /**
     * id and units are write-only here: they are set but never read within this class.
     */
    private String id;
    private String name;
    private double total;
    private double use;
    private String units;
    /**
     * sumaS is a double like use and total, so getBalanceText can show a fraction, for example 0.5
     * as "0.5".
     */
    private double sumaS;
    private int order;
    private String expirationDate;

    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public double getTotal() { return total; }
    public void setTotal(double total) { this.total = total; }
    public double getUse() { return use; }
    public void setUse(double use) { this.use = use; }
    public void setUnits(String units) { this.units = units; }
    public double getSumaS() { return sumaS; }
    public void setSumaS(double sumaS) { this.sumaS = sumaS; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public void setExpirationDate(String expirationDate) { this.expirationDate = expirationDate; }

    /** The use amount as text, e.g. 512.5 gives "512.5" and 300.0 gives "300". */
    public String getUseText() { return new DecimalFormat("#0.##").format(use); }

    /** The sumaS amount as text, in the same form as getUseText. */
    public String getBalanceText() { return new DecimalFormat("#0.##").format(sumaS); }
}
