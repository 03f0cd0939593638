/*
 * Shows order counts in a pull-to-refresh list that loads 18 rows per request. initView binds the
 * list, hands mList to the adapter and registers the pull handlers. Pulling down reloads from
 * offset 0, and pulling up asks for the next page, starting at the current row count. Both pull
 * paths and the first load from onActivityCreated go through loadDataFromServer. It parses the
 * "list" node of a code-0 reply, either replaces or extends mList, and then notifies the adapter.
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
import com.ixvatix.shareprofit.Adapter.OrderCountAdapter;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.domain.OrderCount;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class OrderCountFragment extends BaseFragment {

    private ListView mListView;
    private PullToRefreshListView mPullRefreshListView;
    private OrderCountAdapter mAdpater;
    private ProgressLayoutView mProgressLayoutView = null;

    /**
     * mList is handed to the adapter, and each change to it in a reply is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<OrderCount> mList = new ArrayList<>();

    /**
     * Page size sent with each request; the next offset advances by the rows actually received,
     * not by this value.
     */
    private final int PAGE_DATA = 18;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_order_count, container, false);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();

        loadDataFromServer(true, true);
    }

    private void initView(){
        mProgressLayoutView = (ProgressLayoutView) mView.findViewById(R.id.progress_layout);

        mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_list);
        mListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label); // 最近更新时间
                loadDataFromServer(true, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-up keeps the current rows and requests the page after them.
                loadDataFromServer(false, false);
            }
        });

        mAdpater = new OrderCountAdapter(mContext,mList);
        mListView.setAdapter(mAdpater);
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
    }

    /**
     * isFirst picks which progress reference is taken here and released in onFinished. isHeader
     * restarts at offset 0 and replaces the list instead of appending. Every call shown passes the
     * same value for both.
     */
    private void loadDataFromServer(final boolean isFirst, final boolean isHeader){
        if(isFirst){
            mProgressLayoutView.increaseProgressRef();
        } else {
            mProgressLayoutView.increaseProgressLayoutRef();
        }

        int offset = 0;
        // For example, with 36 rows loaded a pull-up asks for offset 36 and 18 rows, while a
        // refresh asks for offset 0.
        if(!isHeader){
            offset = mList.size();
        }
        RequestHelper.orderCountStatistics((Activity) mContext, offset, PAGE_DATA , new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    ObjectMapper om = new ObjectMapper();
                    JsonNode jn = om.readTree(result);
                    int retCode = jn.findValue("code").asInt();
                    if (retCode == 0) {
                        JsonNode itemsJn = jn.findValue("list");
                        List<OrderCount> converList = om.readValue(itemsJn.toString(), new TypeReference<List<OrderCount>>() {
                        });
                        // The list is cleared only after a code-0 reply has been parsed, so a
                        // failed refresh leaves the old rows on screen.
                        if (isHeader) {
                            mList.clear();
                        }
                        // After a header clear mList is empty, so an empty reply there shows the
                        // no_data view. An empty page appended to existing rows shows the
                        // no-more-data toast and leaves the list and adapter untouched.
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
                CommUtils.makeToast(mContext, "网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Releases the same kind of reference taken at the start; onRefreshComplete then
                // resets the pull header or footer.
                if(isFirst){
                    mProgressLayoutView.decreaseProgressRef();
                } else {
                    mProgressLayoutView.decreaseProgressLayoutRef();
                }
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }
}
