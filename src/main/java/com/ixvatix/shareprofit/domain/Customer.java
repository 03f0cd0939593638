/*
 * Carries one customer record bound from JSON, with unknown keys ignored. CustomerDialog shows
 * username and regtime and edits bakname and baktel. After a successful save it writes the new
 * remark back through setBakname and setBaktel, so this same instance then holds the saved values.
 */
package com.ixvatix.shareprofit.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Customer implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String username;//客户名
    private String regtime;//注册时间
    private String bkn;//备注标记
    private String bakname;//备注姓名
    private String baktel;//备注手机
    private String date;//下单时间
    /**
     * Consumption total as a double; stays 0.0 when the JSON omits it.
     */
    private double xiaofei;//消费
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getXiaofei() {
        return xiaofei;
    }

    public void setXiaofei(double xiaofei) {
        this.xiaofei = xiaofei;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getBkn() {
        return bkn;
    }

    public void setBkn(String bkn) {
        this.bkn = bkn;
    }

    public String getBakname() {
        return bakname;
    }

    public void setBakname(String bakname) {
        this.bakname = bakname;
    }

    public String getBaktel() {
        return baktel;
    }

    public void setBaktel(String baktel) {
        this.baktel = baktel;
    }
}
