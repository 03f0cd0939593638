/*
 * Shows one customer's orders as a paged list that can be pulled down to reload and pulled up to
 * load more. onCreate picks the customer from the extras, and the first page then loads. A
 * "customer" extra is copied into an OrderCustomer (id, username, bakname only), while an
 * "OrderCustomer" extra is used as is. Each request raises a counter on the ProgressLayoutView and
 * lowers it in onFinished. Successful pages are appended to mOrderList, which the adapter shares.
 */
package com.ixvatix.shareprofit.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvatix.shareprofit.Adapter.OrderSumAdpater;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.domain.Customer;
import com.ixvatix.shareprofit.domain.Order;
import com.ixvatix.shareprofit.domain.OrderCustomer;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.util.DateUtil;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class OrderActivity extends BaseActivity {

    /**
     * Stays null when neither extra is present; mUserId then remains the empty string for
     * requests.
     */
    private OrderCustomer mCustomer;

    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private ProgressLayoutView mProgressLayoutView = null;
    private OrderSumAdpater mOrderAdapter;
    private ArrayList<Order> mOrderList = new ArrayList();
    private TextView tvTitle;

    /**
     * Number of orders asked for per request, used as the page size for both the first load and
     * each pull-up.
     */
    private final int PAGE_DATA = 18;

    private String mUserId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);

        Bundle bundle = getIntent().getExtras();
        // The "customer" key is checked first, so it wins when both keys are present.
        if(bundle.getSerializable("customer") != null){
            Customer customer = (Customer)bundle.getSerializable("customer");
            mCustomer = new OrderCustomer();
            mCustomer.setId(customer.getId());
            mCustomer.setUsername(customer.getUsername());
            mCustomer.setBakname(customer.getBakname());
            mUserId = mCustomer.getId();
        }else if(bundle.getSerializable("OrderCustomer") != null){
            mCustomer = (OrderCustomer)bundle.getSerializable("OrderCustomer");
            mUserId = mCustomer.getId();
        }

        // Must follow the extras parsing because initView reads the username for the title, which
        // is left empty without a customer. Must
        // precede the first load, which uses the progress view and adapter created there.
        initView();
        loadDataFromServer(true,true);
    }

    /**
     * isFirst chooses which progress counter to raise and lower, and isHeader chooses offset 0
     * plus replacing the list. For example, with 36 orders loaded, a pull-up asks for offset 36
     * and count 18, and a pull-down asks for offset 0.
     */
    private void loadDataFromServer(final boolean isFirst, final boolean isHeader){

        if(isFirst){
            mProgressLayoutView.increaseProgressRef();
        }else {
            mProgressLayoutView.increaseProgressLayoutRef();
        }

        int offset = 0;
        if(!isHeader){
            offset = mOrderList.size();
        }

        RequestHelper.orderList(this,mUserId, offset, PAGE_DATA, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    ObjectMapper om = new ObjectMapper();
                    JsonNode jn = om.readTree(result);

                    // findValue searches the whole tree for the first "code" field, and only 0 is
                    // treated as success.
                    int retCode = jn.findValue("code").asInt();

                    if(retCode == 0){
                        JsonNode itemsJn = jn.findValue("list");

                        List<Order> converList = om.readValue(itemsJn.toString(), new TypeReference<List<Order>>() {
                        });

                        // The list is cleared only after the page has parsed, so a reload that
                        // fails to parse leaves the old rows on screen.
                        if(isHeader){
                            mOrderList.clear();
                            mOrderAdapter.notifyDataSetChanged();
                        }

                        // There are three outcomes. If rows already exist but the page is empty, a
                        // "no more data" toast appears. A non-empty page is appended. If the page
                        // is empty and no rows exist (always the case after a reload clears the
                        // list), the no-data placeholder replaces the list.
                        if((mOrderList.size() > 0) && (converList == null || converList.size() == 0)){
                            CommUtils.makeToast(mContext, getString(R.string.nomoredata));
                        }else if(converList != null && converList.size() != 0){
                            findViewById(R.id.no_data).setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);

                            for(int k = 0; k < converList.size(); k++){
                                Order order = converList.get(k);
                                // Each order time is reformatted through DateUtil before it
                                // reaches the shared list, so the adapter only sees formatted
                                // dates.
                                order.setOrdertime(DateUtil.yyyyMonthDay(order.getOrdertime()));
                                converList.set(k,order);
                            }

                            mOrderList.addAll(converList);
                            mOrderAdapter.notifyDataSetChanged();
                        }else {
                            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }

                    }else {
                        String message = jn.findValue("message").asText();
                        CommUtils.makeToast(mContext,message);
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CommUtils.makeToast(mContext, "网络连接失败");
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            // This runs however the request ends. It lowers the same counter that was raised,
            // chosen by the same isFirst, which keeps the counts balanced, and it stops the pull
            // animation.
            @Override
            public void onFinished() {
                if(isFirst){
                    mProgressLayoutView.decreaseProgressRef();
                }else {
                    mProgressLayoutView.decreaseProgressLayoutRef();
                }
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    private void initView(){
        mProgressLayoutView = (ProgressLayoutView)findViewById(R.id.progress_layout);

        ImageView backView = (ImageView)findViewById(R.id.photoBack);
        tvTitle = (TextView)findViewById(R.id.title);
        tvTitle.setText("当前用户：" + (mCustomer == null ? "" : mCustomer.getUsername()));

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mPullRefreshListView = (PullToRefreshListView)this.findViewById(R.id.pull_refresh_list);
        mListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    // The pull-down stamps the current date and time as the last-updated label,
                    // then reloads from offset 0.
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                        loadDataFromServer(true,true);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        loadDataFromServer(false,false);
                    }
                });

        //初始化adapter
        mOrderAdapter = new OrderSumAdpater(mContext,mOrderList);
        // The adapter holds mOrderList itself, so each change to the list must be followed by
        // notifyDataSetChanged.
        mListView.setAdapter(mOrderAdapter);

        mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);

    }
}
