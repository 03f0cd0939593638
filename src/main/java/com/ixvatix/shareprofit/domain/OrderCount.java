package com.ixvatix.shareprofit.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Number of orders in one month. count stays 0 when the key is absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderCount implements Serializable {
    private static final long serialVersionUID = 1L;

    private String months;//月份
    private int count;//月订单数

    public String getMonths() {
        return months;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
