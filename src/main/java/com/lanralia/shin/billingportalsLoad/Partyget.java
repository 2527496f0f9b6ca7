/*
 * Plain holder of sixteen String fields, with one getter and one setter for each; nothing is
 * computed or validated. The no-argument constructor leaves every field null until a setter runs.
 * PartyActivity.getlist fills only the party columns, so status, debit, credit,
 * transectionDateTime, remark and paymentid stay null there, and a reader of those fields must
 * allow for null.
 */
package com.lanralia.shin.billingportalsLoad;

/**
 * One row of a party list, a dues list or a statement. Each screen keeps its own columns in these
 * text fields (see the screen that fills it).
 */
public class Partyget {

    /**
     * Package-private, so classes in this package can also read and write these fields directly,
     * without the accessors.
     */
    String partyname, gstno, add, city, state, status, pin, id, bcpn, bcpe, bcppn, debit, credit, transectionDateTime, remark, paymentid;

    /**
     * Callers build an empty row and fill it field by field.
     */
    public Partyget() {
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public String getGstno() {
        return gstno;
    }

    public void setGstno(String gstno) {
        this.gstno = gstno;
    }

    public String getAdd() {
        return add;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    /**
     * When filled by PartyActivity.getlist this is never null, only possibly empty, because that
     * call uses optString.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBcpn() {
        return bcpn;
    }

    public void setBcpn(String bcpn) {
        this.bcpn = bcpn;
    }

    public String getBcpe() {
        return bcpe;
    }

    public void setBcpe(String bcpe) {
        this.bcpe = bcpe;
    }

    public String getBcppn() {
        return bcppn;
    }

    public void setBcppn(String bcppn) {
        this.bcppn = bcppn;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getTransectionDateTime() {
        return transectionDateTime;
    }

    public void setTransectionDateTime(String transectionDateTime) {
        this.transectionDateTime = transectionDateTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPaymentid() {
        return paymentid;
    }

    public void setPaymentid(String paymentid) {
        this.paymentid = paymentid;
    }
}
