/*
 * Holds one customer record as plain string properties. Jackson fills it through the setters, and
 * callers read it back through the getters. No field is validated or converted, so dates and other
 * values stay in whatever text form the JSON supplied.
 */
package com.ixvatix.shareprofit.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON properties are skipped instead of failing the parse, so extra keys in a response do
 * not break binding.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderCustomer implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String username;
    private String bkn;
    private String regtime;
    private String bakname;
    private String baktel;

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

    public String getBkn() {
        return bkn;
    }

    public void setBkn(String bkn) {
        this.bkn = bkn;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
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
