package com.ixvatix.shareprofit.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One order from the order lists. orderstate stays -1 when the JSON has no such key, which
 * keeps a missing state apart from 0 (未付款).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Order implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ordertime;//下单时间
    private String orderid;//订单号
    private int orderstate = -1;//订单状态，默认 -1
    private String username;//用户名
    private String bakname;//备注名
    private String price;//订单金额

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public int getOrderstate() {
        return orderstate;
    }

    public void setOrderstate(int orderstate) {
        this.orderstate = orderstate;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBakname() {
        return bakname;
    }

    public void setBakname(String bakname) {
        this.bakname = bakname;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
