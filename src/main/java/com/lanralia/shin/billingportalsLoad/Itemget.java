/*
 * Holds one item line as plain strings: name, hsncode, tax rates and amounts, totals, unit price,
 * quantity, unit code and owner ids, plus a selection flag. Values are filled either all at once
 * through the long constructor or one by one through the setters, and the getters hand them back
 * unchanged. Nothing here parses, converts or cross-checks the numbers, so any arithmetic is left
 * to the code that reads them.
 */
package com.lanralia.shin.billingportalsLoad;

public class Itemget {

    String itemNAme;
    String hsncode;
    String gst,msp,des,id;
    /**
     * Rates, tax amounts, totals, price and quantity are all kept as text, so readers must parse
     * them and decide how to treat an empty or null value.
     */
    String gstc,sgst,cgst,igst,igstamount,sgstamount
            ,cgstamount,totals,unitprice,qty,loginid,unitscode;

    /**
     * Selection flag kept apart from the data fields; neither constructor touches it, so every new
     * object starts unselected until setSelected is called.
     */
    private boolean isSelected=false;

    /**
     * Leaves every string field null; callers fill them through the setters.
     */
    public Itemget() {
    }

    /**
     * Argument order differs from field order (cgst, igst, des and sgst come right after the name,
     * hsncode sits near the end), so callers must pass the eighteen strings in exactly this
     * sequence; two swapped strings still compile and are stored in the wrong fields.
     */
    public Itemget(String itemNAme,String cgst,String igst,String des,String sgst,String cgstamount,
                   String igstamount,String sgstamount,String totals,String unitprice,String hsncode,
                   String gst, String msp,String id,String loginid,String gstc,String qty,String unitscode) {
        this.itemNAme = itemNAme;
        this.hsncode = hsncode;
        this.gst = gst;
        this.msp=msp;this.des=des;this.id=id;this.gstc=gstc;
        this.sgst=sgst;this.cgst=cgst;this.igst=igst;
        this.igstamount=igstamount;this.sgstamount=sgstamount;this.cgstamount=cgstamount;this.totals=totals;this.unitprice=unitprice;this.qty=qty;this.loginid=loginid;
        this.unitscode=unitscode;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getCgst() {
        return cgst;
    }

    public void setCgst(String cgst) {
        this.cgst = cgst;
    }

    public String getIgst() {
        return igst;
    }

    public void setIgst(String igst) {
        this.igst = igst;
    }

    public String getSgst() {
        return sgst;
    }

    public void setSgst(String sgst) {
        this.sgst = sgst;
    }

    public String getCgstamount() {
        return cgstamount;
    }

    public void setCgstamount(String cgstamount) {
        this.cgstamount = cgstamount;
    }

    public String getSgstamount() {
        return sgstamount;
    }

    public void setSgstamount(String sgstamount) {
        this.sgstamount = sgstamount;
    }

    public String getIgstamount() {
        return igstamount;
    }

    public void setIgstamount(String igstamount) {
        this.igstamount = igstamount;
    }

    public String getTotals() {
        return totals;
    }

    public void setTotals(String totals) {
        this.totals = totals;
    }

    public String getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }

    public String getGstc() {
        return gstc;
    }

    public void setGstc(String gstc) {
        this.gstc = gstc;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getItemNAme() {
        return itemNAme;
    }

    public void setItemNAme(String itemNAme) {
        this.itemNAme = itemNAme;
    }

    public String getHsncode() {
        return hsncode;
    }

    public void setHsncode(String hsncode) {
        this.hsncode = hsncode;
    }

    public String getGst() {
        return gst;
    }

    public void setGst(String gst) {
        this.gst = gst;
    }

    public String getMsp() {
        return msp;
    }

    public void setMsp(String msp) {
        this.msp = msp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getUnitscode() {
        return unitscode;
    }

    public void setUnitscode(String unitscode) {
        this.unitscode = unitscode;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected(){
        return isSelected;
    }

}
