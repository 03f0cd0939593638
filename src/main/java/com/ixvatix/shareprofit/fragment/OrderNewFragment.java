/*
 * Lists new orders in a pull-to-refresh list, 18 per request. initView binds the views, hands
 * mList to the adapter and registers pull handlers: pulling down reloads from the start, and
 * pulling up fetches the page after the rows already held. onActivityCreated and both handlers
 * call loadDataFromServer. On a code-0 reply it maps the "list" node to Order objects, replaces or
 * extends mList and notifies the adapter; other codes show the server's message.
 */
package com.ixvatix.shareprofit.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvatix.shareprofit.Adapter.OrderNewAdpater;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.domain.Order;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class OrderNewFragment extends BaseFragment {
    private ListView mListView;
    private PullToRefreshListView mPullRefreshListView;
    private OrderNewAdpater mAdpater;
    private TextView tvMember;
    private ProgressLayoutView mProgressLayoutView = null;

    private ArrayList<Order> mList = new ArrayList<>();

    /**
     * Rows asked for per request; the next offset is the row count held, not a multiple of this
     * value.
     */
    private final int PAGE_DATA = 18;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.fragment_order_sum, container, false);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();

        loadDataFromServer(true, true);
    }

    private void initView() {
        mProgressLayoutView = (ProgressLayoutView) mView.findViewById(R.id.progress_layout);

        tvMember = (TextView)mView.findViewById(R.id.tvMember);

        mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_list);
        mListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The refresh header gets the current date and time as its last-updated label
                // before the reload starts.
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label); // 最近更新时间
                loadDataFromServer(true,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDataFromServer(false,false);
            }
        });

        mAdpater = new OrderNewAdpater(mContext, mList);
        mListView.setAdapter(mAdpater);
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
    }

    /**
     * isFirst decides whether the full progress reference or the layout reference is held for the
     * request, and onFinished releases the matching one. isHeader chooses offset 0 with
     * replacement over appending at mList.size().
     */
    private void loadDataFromServer(final boolean isFirst, final boolean isHeader) {

        if(isFirst) {
            mProgressLayoutView.increaseProgressRef();
        } else {
            mProgressLayoutView.increaseProgressLayoutRef();
        }
        int offset = 0;
        // For example, after two full pages mList holds 36 orders, so a pull-up sends offset 36
        // with a page size of 18.
        if(!isHeader){
            offset = mList.size();
        }

        RequestHelper.newOrderList((Activity) mContext, offset, PAGE_DATA, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    ObjectMapper om = new ObjectMapper();
                    JsonNode jn = om.readTree(result);
                    // findValue looks for the first "code" field anywhere in the reply. If it is
                    // missing, the NullPointerException goes to the catch, which only prints it.
                    int retCode = jn.findValue("code").asInt();
                    if (retCode == 0) {
                        JsonNode itemsJn = jn.findValue("list");
                        List<Order> converList = om.readValue(itemsJn.toString(), new TypeReference<List<Order>>() {
                        });

                        // Clearing waits until the reply has parsed, so a refresh that fails keeps
                        // showing the previous orders.
                        if (isHeader) {
                            mList.clear();
                        }
                        // An empty reply with rows already shown marks the end of the list: a
                        // toast appears and nothing changes. An empty reply with no rows, such as
                        // after a refresh cleared them, shows the no_data view instead.
                        if(mList.size() > 0 && (converList== null||converList.size() == 0)){
                            CommUtils.makeToast(mContext, getString(R.string.nomoredata));
                        }else {
                            if(converList == null || converList.size() == 0){
                                mView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                            }else {
                                mView.findViewById(R.id.no_data).setVisibility(View.GONE);
                                mList.addAll(converList);
                            }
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
                // Network failures show a fixed message; the progress reference is still released
                // in onFinished.
                CommUtils.makeToast(mContext, "网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onRefreshComplete ends the pull animation however the request finished.
                if(isFirst) {
                    mProgressLayoutView.decreaseProgressRef();
                } else {
                    mProgressLayoutView.decreaseProgressLayoutRef();
                }
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

}
