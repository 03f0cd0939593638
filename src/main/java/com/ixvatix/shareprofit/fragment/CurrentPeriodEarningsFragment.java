/*
 * Shows a paged, pull-to-refresh list of BeiQiJieSuan records and runs a settlement flow over it
 * through RequestHelper. onActivityCreated builds the views and loads the first page. Pulling down
 * reloads from offset 0; pulling up appends the next 18 records after those already in mList.
 * Tapping a row shows the rlJieSuan panel, whose button fetches a summary shown in the llDuiZhang
 * overlay. The overlay's confirm button posts the settlement and, after the success dialog,
 * empties the list. Each request raises a ProgressLayoutView reference count that its onFinished
 * callback lowers again.
 */
package com.ixvatix.shareprofit.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvatix.shareprofit.Adapter.BeiQiAdpater;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.domain.BeiQiJieSuan;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.util.StringUtil;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class CurrentPeriodEarningsFragment extends BaseFragment {
    private PullToRefreshListView mPullRefreshListView;
    private BeiQiAdpater mAdpater;
    private ListView mListView;
    private ProgressLayoutView mProgressLayoutView = null;
    /**
     * Handed to mAdpater at construction. The code notifies the adapter after each change, and the
     * list's size serves as the offset for appending pages.
     */
    private ArrayList<BeiQiJieSuan> mList = new ArrayList<>();
    private BeiQiJieSuan mJieSuan;
    private View rlJieSuan;
    private View ivBack;
    private View ivJieSuan;
    private View llDuiZhang;
    private View backgroundAlpha;
    private TextView tvShouYi;
    private View ivConfirmJieSuan;
    private View ivDuizhang;
    /**
     * Page size sent with each list request. Pull-up pages start at mList.size(), so with 36 rows
     * loaded the next request asks for offset 36 and count 18.
     */
    private final int PAGE_DATA = 18;

    public CurrentPeriodEarningsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mView is kept because initView looks up every child view through it.
        mView = inflater.inflate(R.layout.fragment_current_period_earnings, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before the first load, because the load callbacks touch views it looks
        // up.
        initView();
        // (true, true) raises the full progress indicator and replaces the list from offset 0.
        loadDataFromServer(true, true);
    }

    private void initView() {
        mProgressLayoutView = (ProgressLayoutView) mView.findViewById(R.id.progress_layout);
        mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_list);
        rlJieSuan = mView.findViewById(R.id.rlJieSuan);
        ivBack = mView.findViewById(R.id.ivBack);
        ivJieSuan = mView.findViewById(R.id.ivJieSuan);
        tvShouYi = (TextView) mView.findViewById(R.id.tvShouYi);
        ivConfirmJieSuan = mView.findViewById(R.id.ivConfirmJieSuan);
        ivDuizhang = mView.findViewById(R.id.ivDuizhang);
        backgroundAlpha = mView.findViewById(R.id.backgroundAlpha);
        llDuiZhang = mView.findViewById(R.id.llDuiZhang);
        // The confirm button inside the overlay posts the settlement itself.
        ivConfirmJieSuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jieSuan();
            }
        });
        // Leaves the summary overlay and returns to the rlJieSuan panel without settling.
        ivDuizhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llDuiZhang.setVisibility(View.GONE);
                backgroundAlpha.setVisibility(View.GONE);
                rlJieSuan.setVisibility(View.VISIBLE);
            }
        });
        mListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down reuses the first-load path, so it also raises the full progress
                // indicator and replaces the list from offset 0.
                loadDataFromServer(true, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up appends: the offset becomes mList.size(), and only the layout-level
                // progress reference is raised.
                loadDataFromServer(false, false);
            }
        });
        mAdpater = new BeiQiAdpater(mContext, mList);
        mListView.setAdapter(mAdpater);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rlJieSuan.setVisibility(View.VISIBLE);
            }
        });
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlJieSuan.setVisibility(View.GONE);
            }
        });
        ivJieSuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before the request. The parse-failure path in getJieSuanData
                // shows it again, while a network error leaves it hidden and only closes the
                // overlay.
                rlJieSuan.setVisibility(View.GONE);
                getJieSuanData();
            }
        });
        // Closes only the summary overlay; the list and the rlJieSuan panel are left as they are.
        mView.findViewById(R.id.dismisss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJieSuanView(false);
            }
        });
    }

    /**
     * llDuiZhang and its backgroundAlpha backdrop are shown or hidden together: true shows the
     * summary, false closes it.
     */
    private void showJieSuanView(boolean duizhang) {
        if (duizhang) {
            llDuiZhang.setVisibility(View.VISIBLE);
            backgroundAlpha.setVisibility(View.VISIBLE);
        } else {
            llDuiZhang.setVisibility(View.GONE);
            backgroundAlpha.setVisibility(View.GONE);
        }
    }

    private void getJieSuanData() {
        // Balanced by decreaseProgressRef in onFinished below.
        mProgressLayoutView.increaseProgressRef();
        // The attached Context is cast to Activity, so this fragment must be hosted by an
        // activity.
        RequestHelper.getJieSuanData((Activity) mContext, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    ObjectMapper om = new ObjectMapper();
                    JsonNode jn = om.readTree(result);
                    // A response without a code field makes findValue return null and the chained
                    // call throw; the catch below then handles it.
                    int retCode = jn.findValue("code").asInt();
                    if (retCode == 0) {
                        showJieSuanView(true);
                        double all_price = jn.findValue("all_price").asDouble();
                        // Only a positive total is shown: 12.5 displays as "12.5", while 0 or a
                        // negative value leaves the text empty.
                        if (all_price > 0)
                            tvShouYi.setText(all_price + "");
                        else
                            tvShouYi.setText("");
                    } else {
                        String message = jn.findValue("message").asText();
                        CommUtils.makeToast(mContext, message);
                    }
                } catch (Exception e) {
                    // Restores the rlJieSuan panel that the click handler hid before the request.
                    rlJieSuan.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On network failure the overlay is closed and the rlJieSuan panel stays hidden.
                showJieSuanView(false);
                CommUtils.makeToast(mContext, "网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                mProgressLayoutView.decreaseProgressRef();
            }
        });
    }

    private void jieSuan() {
        // Balanced by decreaseProgressRef in onFinished below.
        mProgressLayoutView.increaseProgressRef();
        RequestHelper.jieSuan((Activity) mContext, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    ObjectMapper om = new ObjectMapper();
                    JsonNode jn = om.readTree(result);
                    int retCode = jn.findValue("code").asInt();
                    if (retCode == 0) {
                        new AlertDialog.Builder(mContext)
                                .setTitle("结算成功")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The list is emptied only when the user presses OK, not
                                        // when the response arrives.
                                        mList.clear();
                                        mAdpater.notifyDataSetChanged();
                                    }
                                })
                                .show();
                    } else {
                        String message = jn.findValue("message").asText();

                        // A failure code with an empty message shows no dialog at all; the overlay
                        // is still closed below.
                        if (!StringUtil.isEmpty(message)) {
                            new AlertDialog.Builder(mContext)
                                    .setTitle(message)
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }
                    // Runs for both success and failure codes. It is skipped if parsing throws,
                    // which leaves the overlay open.
                    showJieSuanView(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error only shows a toast; the overlay stays open, and the confirm
                // button can be pressed again.
                CommUtils.makeToast(mContext, "网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                mProgressLayoutView.decreaseProgressRef();
            }
        });
    }


    /**
     * isFirst picks which progress counter is raised and later lowered. isHeader picks between
     * offset 0 with a replace and offset mList.size() with an append. The calls in this class pass
     * (true, true) or (false, false).
     */
    private void loadDataFromServer(final boolean isFirst, final boolean isHeader) {
        if (isFirst) {
            mProgressLayoutView.increaseProgressRef();
        } else {
            mProgressLayoutView.increaseProgressLayoutRef();
        }
        int offset = 0;
        if (!isHeader) {
            offset = mList.size();
        }
        RequestHelper.currentPeroidJieSuan((Activity) mContext, offset, PAGE_DATA,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ObjectMapper om = new ObjectMapper();
                            JsonNode jn = om.readTree(result);
                            int retCode = jn.findValue("code").asInt();
                            if (retCode == 0) {
                                JsonNode itemsJn = jn.findValue("list");
                                // Re-serialises the list node and binds it to BeiQiJieSuan
                                // objects. A missing list key makes itemsJn null and throws, and
                                // the catch only logs the exception.
                                List<BeiQiJieSuan> list = om.readValue(itemsJn.toString(), new TypeReference<List<BeiQiJieSuan>>() {
                                });
                                // Clearing before the emptiness checks means a refresh that
                                // returns nothing falls through to the no-data branch, not to the
                                // no-more-data toast.
                                if (isHeader) {
                                    mList.clear();
                                    mAdpater.notifyDataSetChanged();
                                }
                                // There are three outcomes. If rows are already shown and the page
                                // is empty, a no-more-data toast appears. If the page is empty and
                                // no rows are shown, the no_data view appears and rlJieSuan is
                                // hidden. Otherwise the rows are appended and rlJieSuan is shown.
                                if (mList.size() > 0 && (list == null || list.size() == 0)) {
                                    CommUtils.makeToast(mContext, getString(R.string.nomoredata));
                                } else if (list == null || list.size() == 0) {
                                    mView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                                    rlJieSuan.setVisibility(View.GONE);
                                } else {
                                    rlJieSuan.setVisibility(View.VISIBLE);
                                    mView.findViewById(R.id.no_data).setVisibility(View.GONE);
                                    mList.addAll(list);
                                    mAdpater.notifyDataSetChanged();
                                }
                            } else {
                                String message = jn.findValue("message").asText();
                                CommUtils.makeToast(mContext, message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        CommUtils.makeToast(mContext, "网络连接失败");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        // Must mirror the counter chosen at the start of the load, or the two
                        // progress reference counts drift apart.
                        if (isFirst) {
                            mProgressLayoutView.decreaseProgressRef();
                        } else {
                            mProgressLayoutView.decreaseProgressLayoutRef();
                        }
                        // Ends the pull indicator after a success or an error alike.
                        mPullRefreshListView.onRefreshComplete();
                    }
                });
    }
}
