/*
 * Shows one year of chart data from the server as a filled line chart, with minus and add controls
 * that step the year between 2015 and the current year. onActivityCreated calls initView to bind
 * the views and configure the chart, sets the year to the current one, then calls getOrderChart.
 * getOrderChart takes a progress reference, captures the year and passes a callback to
 * requestChart. On a code-0 reply the callback maps the "result" node to a MemberChart and hands
 * it to setData, which builds labels and entries, rescales the left axis and redraws. Each click
 * that changes mYear starts a new request the same way.
 */
package com.ixvatix.shareprofit.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.domain.MemberChart;
import com.ixvatix.shareprofit.domain.MemberChartItem;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import java.util.ArrayList;
import java.util.Calendar;

import org.xutils.common.Callback;

public class OrderChartFragment extends BaseFragment implements View.OnClickListener {
    private ProgressLayoutView mProgressLayoutView = null;
    private View ivMinus,ivAdd;
    private TextView tvYear;
    /**
     * mMinYear is the fixed lower bound for stepping back. mMaxYear and mYear are set to the
     * current year once the activity exists. mMax holds the left-axis top, which setData
     * recomputes for each reply.
     */
    private int mMaxYear,mMinYear = 2015,mYear,mMax;
    private LineChart mChart;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_order_chart, container, false);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();

        // The current year is both the starting year and the highest year onClick lets the user
        // reach.
        mMaxYear = mYear = Calendar.getInstance().get(Calendar.YEAR);
        tvYear.setText(mYear + "");

        getOrderChart();
    }

    /**
     * Runs once, after onCreateView has set mView; onActivityCreated guarantees that order.
     */
    private void initView(){
        mProgressLayoutView = (ProgressLayoutView) mView.findViewById(R.id.progress_layout);

        ivMinus = mView.findViewById(R.id.ivMinus);
        ivAdd = mView.findViewById(R.id.ivAdd);
        tvYear = (TextView) mView.findViewById(R.id.tvYear);

        ivMinus.setOnClickListener(this);
        ivAdd.setOnClickListener(this);


        mChart = (LineChart) mView.findViewById(R.id.chart1);
        mChart.setDrawGridBackground(false);

        // no description text
        mChart.setDescription("");
        mChart.setNoDataTextDescription("You need to provide data for the chart.");

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);

        // x-axis limit line
        LimitLine llXAxis = new LimitLine(10f, "Index 10");
        llXAxis.setLineWidth(4f);
        llXAxis.enableDashedLine(10f, 10f, 0f);
        llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        llXAxis.setTextSize(10f);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(2);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid
        // overlapping lines

        leftAxis.setAxisMaxValue(mMax);
        leftAxis.setAxisMinValue(0f);
        // limitLines are drawn behind data (and not on top)
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);


        leftAxis.setDrawLimitLinesBehindData(true);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        mChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);

        // get the legend
        Legend l = mChart.getLegend();

        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);
    }

    /**
     * Builds the chart data from one MemberChart. Each label becomes an x-axis string, and the
     * values of every dataset go into a single LineDataSet. The left axis top is then reset to the
     * largest value plus 20.
     */
    private void setData(MemberChart memberChart) {
        ArrayList<String> xVals = new ArrayList<String>();
        if (memberChart.getLabels() != null) {
            for (int i = 0; i < memberChart.getLabels().length; i++) {
                // Labels longer than two characters keep their first two, and shorter ones keep
                // only the first: "Jan" becomes "Ja" and "12" becomes "1". An empty label makes
                // substring throw, and the exception reaches the catch in onSuccess, so the chart
                // stays as it was.
                if(memberChart.getLabels()[i].length() > 2) {
                    xVals.add(memberChart.getLabels()[i].substring(0,2));
                } else {
                    xVals.add(memberChart.getLabels()[i].substring(0, 1));
                }
            }
        }

        ArrayList<Entry> yVals = new ArrayList<Entry>();
        mMax = 0;
        if(memberChart.getDatasets() != null && memberChart.getDatasets().size()>0) {
            ArrayList<MemberChartItem> memberChartItems = memberChart.getDatasets();

            // Entries of every dataset are appended to one list with x index k, so a second
            // dataset restarts at index 0 and its points share x positions with the first.
            for (int i = 0; i < memberChartItems.size(); i++) {
                int data[] = memberChartItems.get(i).getData();
                if (data != null && data.length > 0) {
                    // The maximum runs over every dataset of this response.
                    mMax = Math.max(mMax, data[0]);
                    for (int k = 0; k < data.length; k++) {

                        // Entry takes the value first and the x index second, so data[k] is
                        // plotted at position k of xVals.
                        yVals.add(new Entry(data[k], k));

                        // Together with data[0] above, checking data[k + 1] covers every value:
                        // for {3, 7, 5} the maximum goes to 3, then 7, and stays 7 when 5 is seen.
                        if (k + 1 < data.length) {
                            int temp = data[k + 1];

                            if (mMax < temp) {
                                mMax = temp;
                            }
                        }
                    }


                }

            }
        }
        // This adds headroom so the highest point is not drawn on the axis edge. For example, a
        // peak of 80 gives an axis top of 100. With no datasets, the axis top is 20.
        mMax += 20;

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid
        // overlapping lines

        leftAxis.setAxisMaxValue(mMax);
        leftAxis.setAxisMinValue(0f);
        // limitLines are drawn behind data (and not on top)
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);


        leftAxis.setDrawLimitLinesBehindData(true);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals, "月份");
        set1.enableDashedLine(10f, 5f, 0f);
        set1.enableDashedHighlightLine(10f, 5f, 0f);
        set1.setColor(Color.BLACK);
        set1.setCircleColor(Color.BLACK);
        set1.setLineWidth(1f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(9f);
        set1.setDrawFilled(true);

        // Drawable fills are used only from API level 18; older devices get a plain black fill
        // instead.
        if (Utils.getSDKInt() >= 18) {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.fade_red);
            set1.setFillDrawable(drawable);
        } else {
            set1.setFillColor(Color.BLACK);
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);

        // set data
        mChart.setData(data);
        mChart.invalidate();
    }

    /**
     * Each call takes one progress reference, which onFinished releases, so the counts stay paired
     * even when clicks start overlapping requests.
     */
    private void getOrderChart(){
        mProgressLayoutView.increaseProgressRef();
        // The year is captured per request so that onSuccess can compare it with mYear when the
        // reply arrives.
        final int year = mYear;
        requestChart(year, new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String result) {
                // A reply for a year the user has already stepped away from is dropped.
                if (year != mYear) {
                    return;
                }
                try {
                    ObjectMapper om = new ObjectMapper();
                    JsonNode jn = om.readTree(result);
                    // findValue searches the whole tree for the first field named "code". If it is
                    // missing, the resulting NullPointerException goes to the catch, which only
                    // prints it.
                    int retCode = jn.findValue("code").asInt();
                    if (retCode == 0) {
                        JsonNode itemsJn = jn.findValue("result");
                        MemberChart memberChart = om.readValue(itemsJn.toString(), MemberChart.class);
                        setData(memberChart);
                        mChart.setVisibility(View.VISIBLE);
                    }else{
                        String message = jn.findValue("message").asText();
                        CommUtils.makeToast(mContext,message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                mProgressLayoutView.decreaseProgressRef();
            }
        });
    }

    /**
     * Requests the chart of the given year; MemberChartFragment asks for the member trend instead.
     */
    protected void requestChart(int year, Callback.CommonCallback<String> callback) {
        // mContext must be an Activity, or this cast throws ClassCastException.
        RequestHelper.orderChart((Activity) mContext, year, callback);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ivMinus){
            // At 2015 the minus button does nothing, and in the current year the add button does
            // nothing.
            if(mYear - 1 >= mMinYear) {
                mYear -= 1;

                tvYear.setText(mYear + "");
                getOrderChart();
            }
        } else if(v.getId() == R.id.ivAdd){
            if(mYear + 1 <= mMaxYear) {
                mYear += 1;
                tvYear.setText(mYear + "");
                getOrderChart();
            }
        }
    }
}
