/*
 * Plain JSON-bound record with an emergency contact person, a phone number, an address and two
 * number strings, mir_number and mir_tag_number. Unknown keys are ignored. Unlike Earnings,
 * MoGouInfoQrCode and MyCard, it carries no xUtils table annotations.
 */
package com.ixvatix.shareprofit.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)

public class MoJingInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String person;//紧急联系人

    private String tel;//联系电话

    private String mir_address;//地址

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMir_address() {
        return mir_address;
    }

    public void setMir_address(String mir_address) {
        this.mir_address = mir_address;
    }

    public String getMir_number() {
        return mir_number;
    }

    public void setMir_number(String mir_number) {
        this.mir_number = mir_number;
    }

    public String getMir_tag_number() {
        return mir_tag_number;
    }

    public void setMir_tag_number(String mir_tag_number) {
        this.mir_tag_number = mir_tag_number;
    }

    /**
     * Declared after their accessors; Jackson matches keys by getter and setter names, so where
     * fields sit in the class does not matter.
     */
    private String mir_number;
    private String mir_tag_number;



}
