/*
 * Binds chart data from JSON: an array of labels, a list of MemberChartItem datasets and cur_year.
 * Jackson binds through the setters, so the fields declared between accessors still map normally.
 * Unknown keys are ignored.
 */
package com.ixvatix.shareprofit.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberChart implements Serializable {
    private static final long serialVersionUID = 1L;

    private String[] labels;

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    private ArrayList<MemberChartItem> datasets;

    public String getCur_year() {
        return cur_year;
    }

    public void setCur_year(String cur_year) {
        this.cur_year = cur_year;
    }

    private String cur_year;

    public ArrayList<MemberChartItem> getDatasets() {
        return datasets;
    }

    public void setDatasets(ArrayList<MemberChartItem> datasets) {
        this.datasets = datasets;
    }
}
