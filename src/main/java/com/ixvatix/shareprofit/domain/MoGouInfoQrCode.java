/*
 * Holds two address strings, app_address and weixin_address. They are read from JSON with unknown
 * keys ignored and are also stored as a row of the xUtils table mogouqrcode.
 */
package com.ixvatix.shareprofit.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@JsonIgnoreProperties(ignoreUnknown = true)

@Table(name = "mogouqrcode")
public class MoGouInfoQrCode implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Primary key of the local table row; JSON without an id leaves it 0.
     */
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "app_address" )
    private String app_address;

    @Column(name = "weixin_address" )
    private String weixin_address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getApp_address() {
        return app_address;
    }

    public void setApp_address(String app_address) {
        this.app_address = app_address;
    }

    public String getWeixin_address() {
        return weixin_address;
    }

    public void setWeixin_address(String weixin_address) {
        this.weixin_address = weixin_address;
    }

}
