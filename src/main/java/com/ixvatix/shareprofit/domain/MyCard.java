/*
 * Represents the user's card: a code, a code_address and a nested CardInfo. It is bound from JSON
 * with unknown keys ignored and mapped to the xUtils table MyCard, with id as the primary key.
 */
package com.ixvatix.shareprofit.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 我的名片
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Table(name = "MyCard")
public class MyCard implements Serializable {
    private static final long serialVersionUID = 1L;

    @Column(name = "id", isId = true)
    private int id;//主键

    @Column(name = "code" )
    private String code;

    @Column(name = "code_address" )
    private String code_address;

    /**
     * Jackson fills info from a nested JSON object of the same key; it stays null when that key is
     * absent.
     */
    @Column(name = "info" )
    private CardInfo info;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode_address() {
        return code_address;
    }

    public void setCode_address(String code_address) {
        this.code_address = code_address;
    }

    public CardInfo getInfo() {
        return info;
    }

    public void setInfo(CardInfo info) {
        this.info = info;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


}
