/*
 * Describes one settlement request bound from JSON, with unknown keys ignored. It holds an id,
 * connumber, a status code, the requested amount, the paid amount and the refause_memo text.
 */
package com.ixvatix.shareprofit.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DoneJieSuan implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String connumber;

    /**
     * Starts at -1, so a record whose JSON has no status can be told apart from one where the
     * server sent 0.
     */
    private int status = -1;//状态，默认 -1

    /**
     * The requested amount is a string while the paid money is a double, so comparing them needs a
     * parse first.
     */
    private String applymoney;

    private double money;//打款金额

    private String refause_memo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConnumber() {
        return connumber;
    }

    public void setConnumber(String connumber) {
        this.connumber = connumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getApplymoney() {
        return applymoney;
    }

    public void setApplymoney(String applymoney) {
        this.applymoney = applymoney;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getRefause_memo() {
        return refause_memo;
    }

    public void setRefause_memo(String refause_memo) {
        this.refause_memo = refause_memo;
    }
}
