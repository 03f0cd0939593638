/*
 * Models one order record bound from JSON by Jackson, keeping each field in the type it is
 * declared with. money, gyprice, memprice and yjsy are kept as text, while c_state, is_return,
 * return_money and num are ints. Nothing here parses, sums or checks these values, so any
 * arithmetic must first convert the strings and cope with empty or non-numeric text. Unknown JSON
 * keys are ignored; a missing key leaves a null string or a zero int.
 */
package com.ixvatix.shareprofit.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class YuQiShouYi implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String c_ordernum;
    /**
     * c_state is an int, so an absent key reads as 0 and cannot be told apart from an explicit 0;
     * the same holds for is_return, return_money and num.
     */
    private int c_state;
    private String prud;
    private String orderdate;
    private String money;
    private String uid;
    private int is_return;
    /**
     * return_money is an int while money is a String, so the two cannot be compared or combined
     * without converting money first.
     */
    private int return_money;
    private String bakname;
    private String username;
    private String title;
    private String gyprice;
    private String memprice;
    private int num;
    /**
     * Stored as a String, so null means the JSON had no yjsy key or an explicit null value.
     */
    private String yjsy;

    public String getBakname() {
        return bakname;
    }

    public void setBakname(String bakname) {
        this.bakname = bakname;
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
