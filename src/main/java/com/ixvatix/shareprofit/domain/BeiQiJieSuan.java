/*
 * Holds one order row of a settlement list, read from JSON by Jackson. Unknown JSON keys are
 * skipped because of ignoreUnknown, and fields with no matching key keep their Java defaults:
 * null, 0 or false. Amounts and prices such as money, gyprice, memprice and yjsy are strings, so
 * callers must parse them before doing arithmetic. In contrast return_money, is_return, c_state
 * and num are ints.
 */
package com.ixvatix.shareprofit.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeiQiJieSuan implements Serializable{
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false when the JSON has no matching key, so each row starts unselected unless
     * something sets it.
     */
    private boolean isCheck;//是否选中
    private String id;
    private String c_ordernum;
    /**
     * Numeric state code; it stays 0 when the JSON omits it.
     */
    private int c_state;//状态
    private String prud;
    private String orderdate;//日期
    private String money;
    private String uid;
    private int is_return;
    private int return_money;
    private String username;
    private String title;
    /**
     * Supply price kept as text like the other prices, so an empty or non-numeric value only fails
     * where a caller parses it.
     */
    private String gyprice;//供应价
    private String memprice;
    private String yjsy;

    private int num;
    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getC_ordernum() {
        return c_ordernum;
    }

    public void setC_ordernum(String c_ordernum) {
        this.c_ordernum = c_ordernum;
    }

    public int getC_state() {
        return c_state;
    }

    public void setC_state(int c_state) {
        this.c_state = c_state;
    }

    public String getPrud() {
        return prud;
    }

    public void setPrud(String prud) {
        this.prud = prud;
    }

    public String getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIs_return() {
        return is_return;
    }

    public void setIs_return(int is_return) {
        this.is_return = is_return;
    }

    public int getReturn_money() {
        return return_money;
    }

    public void setReturn_money(int return_money) {
        this.return_money = return_money;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGyprice() {
        return gyprice;
    }

    public void setGyprice(String gyprice) {
        this.gyprice = gyprice;
    }

    public String getMemprice() {
        return memprice;
    }

    public void setMemprice(String memprice) {
        this.memprice = memprice;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getYjsy() {
        return yjsy;
    }

    public void setYjsy(String yjsy) {
        this.yjsy = yjsy;
    }



}
