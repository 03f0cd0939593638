package com.ixvatix.shareprofit.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The "info" object of MyCard: the card holder's name and phone.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CardInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String person;//联系人
    private String tel;//联系电话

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
}
