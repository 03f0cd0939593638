/*
 * Serves both as a Jackson target for earnings-summary JSON and as a row of the xUtils table
 * earnings. One object can therefore be read from the network and stored locally. Each field maps
 * to a column of the same name. Customer and order counts are ints; the settled and commission
 * totals are doubles. Any value missing from the JSON keeps its default of 0 or 0.0.
 */
package com.ixvatix.shareprofit.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@JsonIgnoreProperties(ignoreUnknown = true)
@Table(name = "earnings")
public class Earnings implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primary key column; with isId set, xUtils uses this value to identify the row on save and
     * update.
     */
    @Column(name = "id", isId = true)
    private int id;//主键

    @Column(name = "all_user_count" )
    private int all_user_count; // 全部客户

    @Column(name = "all_order_count" )
    private int all_order_count; // 全部订单

    @Column(name = "month_user_count" )
    private int month_user_count; // 最近客户

    @Column(name = "month_order_count" )
    private int month_order_count;//近排订单

    /**
     * Settled total across all time, next to the current-month total below; both are plain doubles
     * with no currency or precision handling here.
     */
    @Column(name = "all_js_money" )
    private double all_js_money ;//全部结算

    @Column(name = "cur_js_money" )
    private double cur_js_money;//本月结算

    /**
     * Commission figure for roughly the last half year per its label; stored as its own column
     * rather than derived from the other fields.
     */
    @Column(name = "round_money" )
    private double round_money ;//近半年佣金值

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAll_user_count() {
        return all_user_count;
    }

    public void setAll_user_count(int all_user_count) {
        this.all_user_count = all_user_count;
    }

    public int getAll_order_count() {
        return all_order_count;
    }

    public void setAll_order_count(int all_order_count) {
        this.all_order_count = all_order_count;
    }

    public int getMonth_user_count() {
        return month_user_count;
    }

    public void setMonth_user_count(int month_user_count) {
        this.month_user_count = month_user_count;
    }

    public int getMonth_order_count() {
        return month_order_count;
    }

    public void setMonth_order_count(int month_order_count) {
        this.month_order_count = month_order_count;
    }

    public double getAll_js_money() {
        return all_js_money;
    }

    public void setAll_js_money(double all_js_money) {
        this.all_js_money = all_js_money;
    }

    public double getCur_js_money() {
        return cur_js_money;
    }

    public void setCur_js_money(double cur_js_money) {
        this.cur_js_money = cur_js_money;
    }

    public double getRound_money() {
        return round_money;
    }

    public void setRound_money(double round_money) {
        this.round_money = round_money;
    }
}
