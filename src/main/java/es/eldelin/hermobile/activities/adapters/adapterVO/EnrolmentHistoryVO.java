/*
 * Plain holder with a getter and setter for a number (dn), a date and a status, all kept as
 * unformatted strings. It checks nothing, and each field starts as null.
 */
package es.eldelin.hermobile.activities.adapters.adapterVO;

/**
 * One row of the enrolment history.
 */
public class EnrolmentHistoryVO {
    private String dn;
    private String date;
    private String estatus;

    public String getDn() { return dn; }
    public void setDn(String dn) { this.dn = dn; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getEstatus() { return estatus; }
    public void setEstatus(String estatus) { this.estatus = estatus; }
}
