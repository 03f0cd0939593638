/*
 * Shows a paged list of sale statistics fetched from the server in a pull-to-refresh list.
 * initView wires pull-down to a reload from offset zero and pull-up to a request for the next
 * page, and both go through loadDataFromServer, which asks for PAGE_DATA rows. Rows land in mList,
 * which the adapter shares, so every change to mList is followed by notifyDataSetChanged. Each
 * request raises one of two progress counters on ProgressLayoutView and onFinished lowers the same
 * one, so the progress display stays balanced.
 */
package com.ixvatix.shareprofit.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvatix.shareprofit.Adapter.SaleMoneyAdapter;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.domain.SaleMoney;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

/**
 * 销售盈利
 */
public class StatisticsSaleMoneyFragment extends BaseFragment {

    private ProgressLayoutView mProgressLayoutView = null;
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private SaleMoneyAdapter mAdpater;
    /**
     * Backing list handed to the adapter in initView; it is only cleared and appended to in place,
     * so the adapter keeps seeing the same object.
     */
    private ArrayList<SaleMoney> mList = new ArrayList<SaleMoney>();
    /**
     * Page size sent with each request; with 18, a pull-up after 36 loaded rows asks for offset 36
     * and limit 18.
     */
    private final int PAGE_DATA = 18;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_sale_monty,
                container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before the first load, because loadDataFromServer uses the progress
        // view, the adapter and the refresh list that it sets up.
        this.initView();
        loadDataFromServer(true,true);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mProgressLayoutView = (ProgressLayoutView) mView.findViewById(R.id.progress_layout);
        mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_list);
        mListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Pull-down reloads from offset zero; the old rows are cleared only once a
                // successful response arrives.
                loadDataFromServer(true,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up appends: isHeader false makes the offset the number of rows already
                // shown.
                loadDataFromServer(false,false);
            }
        });
        mAdpater = new SaleMoneyAdapter(mContext,mList);
        mListView.setAdapter(mAdpater);
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
    }

    /**
     * isFirst chooses which progress counter is raised here and lowered in onFinished; isHeader
     * chooses between restarting at offset zero and replacing the list, or continuing from
     * mList.size() and appending.
     */
    private void loadDataFromServer(final boolean isFirst, final boolean isHeader){

        if (isFirst) {
            mProgressLayoutView.increaseProgressRef();
        } else {
            mProgressLayoutView.increaseProgressLayoutRef();
        }
        int offset = 0;
        // Example: with 18 rows loaded, a pull-up requests offset 18, while a header load requests
        // offset 0 whatever is loaded.
        if(!isHeader){
            offset = mList.size();
        }
        RequestHelper.saleStatistics((Activity) mContext,offset, PAGE_DATA, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    ObjectMapper om = new ObjectMapper();
                    JsonNode jn = om.readTree(result);
                    // findValue searches the whole tree, so the first "code" field at any depth
                    // counts; if none exists, asInt is called on null and the NullPointerException
                    // lands in the catch below.
                    int retCode = jn.findValue("code").asInt();
                    if (retCode == 0) {
                        JsonNode itemsJn = jn.findValue("list");
                        // The "list" node is serialised back to text and bound to SaleMoney
                        // objects through a TypeReference so the generic element type survives
                        // erasure.
                        List<SaleMoney> converList = om.readValue(itemsJn.toString(), new TypeReference<List<SaleMoney>>() {
                        });
                        // Clearing only after a successful response means a failed refresh leaves
                        // the old rows on screen.
                        if(isHeader){
                            mList.clear();
                            mAdpater.notifyDataSetChanged();
                        }
                        // Three outcomes: an empty page while rows exist only shows a no-more-data
                        // toast; a non-empty page hides the empty placeholder and appends; an
                        // empty page with no rows, including an empty header reload after
                        // clearing, shows the placeholder.
                        if (mList.size()>0&&(converList == null || converList.size() == 0)) {
                            CommUtils.makeToast(mContext, getString(R.string.nomoredata));
                        } else if (null != converList && converList.size() != 0) {
                            mView.findViewById(R.id.no_data).setVisibility(View.GONE);
                            mList.addAll(converList);
                            mAdpater.notifyDataSetChanged();
                        }else{
                            mView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Non-zero code: the server's "message" text is shown and the list is left
                        // unchanged.
                        String message = jn.findValue("message").asText();
                        CommUtils.makeToast(mContext, message);
                    }

                } catch (Exception e) {
                    // Any parse or binding failure ends here; the list and placeholder keep their
                    // previous state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only shows a toast; xUtils then calls onFinished, which closes
                // the progress and refresh state.
                CommUtils.makeToast(mContext, "网络连接失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Must lower the same counter that was raised at the start, picked by the same
                // isFirst flag.
                if (isFirst) {
                    mProgressLayoutView.decreaseProgressRef();
                } else {
                    mProgressLayoutView.decreaseProgressLayoutRef();
                }
                // Ends the pull animation whichever way the request finished.
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }
}
