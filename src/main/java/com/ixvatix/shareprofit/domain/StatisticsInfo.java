/*
 * Carries three aggregate totals bound from JSON by Jackson: two doubles and one int count.
 * Jackson matches them through the underscore-named setters, so renaming a setter changes which
 * JSON key it reads.
 */
package com.ixvatix.shareprofit.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StatisticsInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * When a key is absent from the JSON, the doubles stay at 0.0 and the count stays at 0.
     */
    private double all_sales;
    private double all_rebate;
    private int all_order_count;

    public double getAll_sales() {
        return all_sales;
    }

    public void setAll_sales(double all_sales) {
        this.all_sales = all_sales;
    }

    public double getAll_rebate() {
        return all_rebate;
    }

    public void setAll_rebate(double all_rebate) {
        this.all_rebate = all_rebate;
    }

    public int getAll_order_count() {
        return all_order_count;
    }

    public void setAll_order_count(int all_order_count) {
        this.all_order_count = all_order_count;
    }
}
