package com.ixvatix.shareprofit.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Sales total of one month. count stays 0.0 when the key is absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaleMoney implements Serializable {
    private static final long serialVersionUID = 1L;

    private String months;//月份
    private double count;//月销售额

    public String getMonths() {
        return months;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }
}
