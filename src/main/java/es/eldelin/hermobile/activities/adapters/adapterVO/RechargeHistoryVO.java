/*
 * Plain holder for one history row: dn, fecha, estatus and formaPago as strings and monto as an
 * int, each with a getter and setter. Nothing is checked or converted; unset strings are null and
 * monto starts at 0.
 */
package es.eldelin.hermobile.activities.adapters.adapterVO;

/**
 * One row of the recharge history.
 */
public class RechargeHistoryVO {
    private String dn;
    private int monto;
    private String fecha;
    private String estatus;
    private String formaPago;

    public String getDn() { return dn; }
    public void setDn(String dn) { this.dn = dn; }
    public int getMonto() { return monto; }
    public void setMonto(int monto) { this.monto = monto; }
    public String getFecha() { return fecha; }
    public void setFecha(String fecha) { this.fecha = fecha; }
    public String getEstatus() { return estatus; }
    public void setEstatus(String estatus) { this.estatus = estatus; }
    public String getFormaPago() { return formaPago; }
    public void setFormaPago(String formaPago) { this.formaPago = formaPago; }
}
