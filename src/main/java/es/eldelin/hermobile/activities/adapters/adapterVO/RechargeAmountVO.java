/*
 * Holds an id, an integer monto and a description through setters only; the class offers no getter
 * for any of them.
 */
package es.eldelin.hermobile.activities.adapters.adapterVO;

/**
 * One recharge amount offered by the backend.
 */
public class RechargeAmountVO {
    private int id;
    private int monto;
    private String descripcion;

    public void setId(int id) { this.id = id; }
    public void setMonto(int monto) { this.monto = monto; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
}
