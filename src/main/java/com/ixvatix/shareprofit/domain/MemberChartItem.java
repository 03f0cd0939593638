package com.ixvatix.shareprofit.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One dataset of a MemberChart. Other dataset keys (labels, colours) are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberChartItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int[] data;

    public int[] getData() {
        return data;
    }

    public void setData(int[] data) {
        this.data = data;
    }
}
