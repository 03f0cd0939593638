package com.ixvatix.shareprofit.domain;

/**
 * A month of the year/month wheels, named "1" to "12".
 */
public class Month {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
