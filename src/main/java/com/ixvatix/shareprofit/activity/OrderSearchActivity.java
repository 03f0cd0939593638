/*
 * Shows one user's orders in a pull-to-refresh list, fetched from the server in pages of 18.
 * onCreate takes the user name from the intent extras, builds the views, then asks for the first
 * page. Pulling down reloads from index 0 and replaces the list, while pulling up asks from the
 * current list size and appends. mOrderList is both the paging offset and the adapter's backing
 * data, and it changes only inside onSuccess, each time followed by notifyDataSetChanged.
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
import com.ixvatix.shareprofit.domain.Order;
import com.ixvatix.shareprofit.domain.OrderCustomer;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class OrderSearchActivity extends BaseActivity {

	private ProgressLayoutView mProgressLayoutView = null;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;

	private OrderCustomer mCustomer;
	private OrderSumAdpater mOrderAdapter;
	private TextView tvTitle;

	private ArrayList<Order> mOrderList = new ArrayList<Order>();
	/**
	 * Number of orders asked for per request; the next page's offset grows by however many orders
	 * actually arrived.
	 */
	private final int PAGE_DATA = 18;
	private String mUserName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getString("userName") != null) {
				mUserName = extras.getString("userName", "");
			}

			// When both extras are present, the customer's username replaces the plain userName
			// extra.
			if (extras.getSerializable("customer") != null) {
				mCustomer = (OrderCustomer) extras.getSerializable("customer");
				mUserName = mCustomer.getUsername();
			}
		}

		// initView must run before the first load, because loading uses the progress view, the
		// adapter and the refresh list that it sets up.
		initView();
		loadDataFromServer(true, true);
	}

	/**
	 * isFirst picks which progress counter goes up, and onFinished lowers the same one, so the
	 * counts stay balanced. isHeader chooses between restarting the list and appending to it.
	 */
	private void loadDataFromServer(boolean isFirst, boolean isHeader) {
		if (isFirst) {
			mProgressLayoutView.increaseProgressRef();
		} else {
			mProgressLayoutView.increaseProgressLayoutRef();
		}

		int startIndex = 0;
		if (!isHeader) {
			// For example, with 36 orders shown, a pull-up asks for 18 orders starting at 36.
			startIndex = mOrderList.size();
		}
		RequestHelper.orderList(this, mUserName, startIndex, PAGE_DATA,
				new Callback.CommonCallback<String>() {
					@Override
					public void onCancelled(Callback.CancelledException cex) {

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						CommUtils.makeToast(mContext, "网络连接失败");
					}

					@Override
					public void onFinished() {
						// Runs after success, error or cancel, so the progress count and the pull
						// spinner are always reset.
						if (isFirst) {
							mProgressLayoutView.decreaseProgressRef();
						} else {
							mProgressLayoutView.decreaseProgressLayoutRef();
						}

						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(String result) {
						try {
							ObjectMapper om = new ObjectMapper();
							JsonNode jn = om.readTree(result);
							int retCode = jn.findValue("code").asInt();
							if (retCode == 0) {
								JsonNode itemsJn = jn.findValue("list");
								List<Order> converList = om.readValue(
										itemsJn.toString(),
										new TypeReference<List<Order>>() {
										});

								// On a refresh the old rows are cleared before the page is
								// checked, so an empty reply leaves an empty list.
								if (isHeader) {
									mOrderList.clear();
									mOrderAdapter.notifyDataSetChanged();
								}

								// Only an append that returns nothing gives the no-more-data
								// toast; an empty list with an empty reply shows the no-data view
								// instead.
								if (mOrderList.size() > 0
										&& (converList == null || converList
												.size() == 0)) {
									// 没有更多数据
									CommUtils.makeToast(mContext,
											getString(R.string.nomoredata));
								} else {
									if (converList == null
											|| converList.size() == 0) {
										// 没有数据
										findViewById(R.id.no_data).setVisibility(
												View.VISIBLE);

									} else {
										// 有数据则在界面显示

										findViewById(R.id.no_data).setVisibility(
												View.GONE);
										mOrderList.addAll(converList);
										mOrderAdapter.notifyDataSetChanged();
									}
								}
							} else {
								// A nonzero code leaves the list untouched and shows the server's
								// message.
								String message = jn.findValue("message")
										.asText();
								CommUtils.makeToast(mContext, message);
							}
						} catch (Exception e) {
							// Parse failures are only printed, so the list keeps its earlier rows.
							e.printStackTrace();
						}
					}

				});
	}

	private void initView() {

		mProgressLayoutView = (ProgressLayoutView) findViewById(R.id.progress_layout);
		ImageView backView = (ImageView) findViewById(R.id.photoBack);
		tvTitle = (TextView) findViewById(R.id.title);
		// mUserName is already settled here because onCreate reads the extras before calling
		// initView.
		tvTitle.setText("当前用户：" + mUserName);
		
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderSearchActivity.this.onBackPressed();
			}
		});
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The current time is shown as the last-updated label, and then the first
						// page is reloaded.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						loadDataFromServer(true, true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadDataFromServer(false, false);
					}
				});

		mOrderAdapter = new OrderSumAdpater(mContext, mOrderList);
		mListView.setAdapter(mOrderAdapter);

		// Lets the user keep scrolling the list while a request is in progress.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);

	}
}
