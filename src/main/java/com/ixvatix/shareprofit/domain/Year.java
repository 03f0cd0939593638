package com.ixvatix.shareprofit.domain;

import java.util.ArrayList;

/**
 * A year of the year/month wheels, named as text ("2016"), with its months.
 */
public class Year {

    private String name;
    private ArrayList<Month> monthArrayList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Month> getMonthArrayList() {
        return monthArrayList;
    }

    public void setMonthArrayList(ArrayList<Month> monthArrayList) {
        this.monthArrayList = monthArrayList;
    }
}
