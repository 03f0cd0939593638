package com.ixvatix.shareprofit.fragment;

import android.app.Activity;

import com.ixvatix.shareprofit.https.RequestHelper;

import org.xutils.common.Callback;

/**
 * Shows one year of the member trend; the chart page of OrderChartFragment on /api/user/memtrend.
 */
public class MemberChartFragment extends OrderChartFragment {

    @Override
    protected void requestChart(int year, Callback.CommonCallback<String> callback) {
        RequestHelper.memberChart((Activity) mContext, year, callback);
    }
}
