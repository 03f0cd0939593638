/*
 * Holds one order of a member's order list as parsed by Jackson, with unknown keys ignored. All
 * three fields are strings, so each is null when its key is absent.
 */
package com.ixvatix.shareprofit.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One order of a member's order list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderid;//订单号
    private String ordertime;//下单时间
    /**
     * MemberOrderDetailAdapter shows a null or empty price as 0.
     */
    private String price;//订单金额

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
