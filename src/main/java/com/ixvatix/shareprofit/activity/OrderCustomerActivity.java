/*
 * Lists order customers in pages, with the same pull-down reload and pull-up append scheme as the
 * orders screen. Tapping a row opens OrderActivity for that customer under the "OrderCustomer"
 * extra. The search icon starts SearchActivity for a result with request code 12, tagged with
 * CURRENT_PAGE. onActivityResult passes a successful result's extras on to OrderActivity
 * unchanged. Each request raises a counter on the ProgressLayoutView and lowers it in onFinished.
 */
package com.ixvatix.shareprofit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvatix.shareprofit.Adapter.OrderCustomerAdapter;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.domain.OrderCustomer;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class OrderCustomerActivity extends BaseActivity {

    /**
     * Sent to SearchActivity as "currentPage" so that the search screen can tell which page opened
     * it.
     */
    public static String CURRENT_PAGE = "OrderCustomerActivity";

    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private ProgressLayoutView mProgressLayoutView = null;
    private ImageView ivSearch;
    private EditText et_search;
    private OrderCustomerAdapter mCustomerAdapter;
    private ArrayList<OrderCustomer> mOrderCustomerList = new ArrayList();

    /**
     * Page size; a pull-up with 18 customers loaded asks for offset 18 and count 18.
     */
    private final int PAGE_DATA = 18;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_customer);
        initView();
        loadDataFromServer(true, true);
    }

    private void initView() {
        mProgressLayoutView = (ProgressLayoutView) findViewById(R.id.progress_layout);
        ImageView backView = (ImageView) findViewById(R.id.photoBack);
        et_search = (EditText) findViewById(R.id.et_search);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("currentPage", CURRENT_PAGE);
                intent.putExtras(bundle);
                // Request code 12 must match the check in onActivityResult, or the result is
                // ignored.
                startActivityForResult(intent,12);
            }
        });

        mPullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
        mListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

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
        mCustomerAdapter = new OrderCustomerAdapter(mContext, mOrderCustomerList);
        mListView.setAdapter(mCustomerAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the list index, so position 1 maps to
                // mOrderCustomerList index 0. Removing the subtraction would open the wrong
                // customer, and tapping the last row would go past the end of the list.
                OrderCustomer customer = mOrderCustomerList.get(position - 1);
                Intent intent = new Intent(mContext,OrderActivity.class);
                Bundle bundle = new Bundle();
                // Uses the "OrderCustomer" key, which OrderActivity reads directly without
                // building a new object.
                bundle.putSerializable("OrderCustomer",customer);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * isFirst picks the progress counter, and isHeader picks offset 0 and clears the list once the
     * response has parsed.
     */
    private void loadDataFromServer(final boolean isFirst,final boolean isHeader){

        if(isFirst){
            mProgressLayoutView.increaseProgressRef();
        }else {
            mProgressLayoutView.increaseProgressLayoutRef();
        }

        int offset = 0;
        if(!isHeader){
            offset = mOrderCustomerList.size();
        }

        RequestHelper.orderCustomerList(this, offset, PAGE_DATA, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    ObjectMapper om = new ObjectMapper();
                    JsonNode jn = om.readTree(result);

                    // Only a "code" of 0, found anywhere in the tree, counts as success; any other
                    // value shows the server's "message".
                    int retCode = jn.findValue("code").asInt();

                    if(retCode == 0){
                        JsonNode itemsJn = jn.findValue("list");

                        List <OrderCustomer> customerList = om.readValue(itemsJn.toString(), new TypeReference<List<OrderCustomer>>() {
                        });

                        // Clearing happens after a successful parse, so a bad response keeps the
                        // rows already shown.
                        if(isHeader){
                            mOrderCustomerList.clear();
                            mCustomerAdapter.notifyDataSetChanged();
                        }

                        // Rows present but an empty page gives a "no more data" toast. A non-empty
                        // page is appended. An empty page with no rows, as after a reload that
                        // clears the list, shows the no-data placeholder.
                        if((mOrderCustomerList.size() > 0) && (customerList == null || customerList.size() == 0)){
                            CommUtils.makeToast(mContext, getString(R.string.nomoredata));
                        }else if(customerList != null && customerList.size() != 0){
                            mListView.setVisibility(View.VISIBLE);
                            findViewById(R.id.no_data).setVisibility(View.GONE);
                            mOrderCustomerList.addAll(customerList);
                            mCustomerAdapter.notifyDataSetChanged();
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
                // A network failure only shows a toast; the progress counter is still released in
                // onFinished.
                CommUtils.makeToast(mContext,"网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // This lowers the counter chosen by the same isFirst as the raise, so nested loads
            // stay balanced, and it ends the pull animation.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed searches are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 12) {
            final Bundle bundle = data.getExtras();
            // The extras are forwarded unchanged, so the search result must carry a "customer" or
            // "OrderCustomer" entry, the keys OrderActivity reads.
            if (bundle != null) {
                Intent intent = new Intent(mContext,OrderActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }
}
