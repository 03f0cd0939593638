/*
 * Shows a paged list of Order records fetched through RequestHelper.orderList in a pull-to-refresh
 * list. mList is the one backing list shared with OrderSumAdpater, so each change to it is
 * followed by notifyDataSetChanged. The first load and every pull-down request offset 0 and
 * replace the rows, while a pull-up requests from the current row count and appends. Each request
 * raises a progress reference before it is sent and lowers the same one in onFinished, which also
 * ends the refresh animation.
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
import com.ixvatix.shareprofit.Adapter.OrderSumAdpater;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.domain.Order;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.util.DateUtil;
import com.ixvatix.shareprofit.util.StringUtil;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class OrderSumFragment extends BaseFragment {
	private ProgressLayoutView mProgressLayoutView = null;

	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private TextView  tvMember;
	/**
	 * Owned by this fragment and handed to the adapter; the shown code only clears and appends to
	 * it, so the adapter keeps reading this same instance.
	 */
	private ArrayList<Order> mList = new ArrayList<Order>();
	private OrderSumAdpater mAdpater;
	/**
	 * Rows asked for per request; after two full pages are loaded, a pull-up asks for offset 20
	 * and 10 more rows.
	 */
	private final int PAGE_DATA = 10;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_order_sum, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initView must come first, because loadDataFromServer uses mProgressLayoutView, mAdpater
		// and mPullRefreshListView, which initView assigns.
		initView();
		loadDataFromServer(true, true);
	}

	private void initView() {
		mProgressLayoutView = (ProgressLayoutView) mView
				.findViewById(R.id.progress_layout);
		tvMember= ((TextView) mView
				.findViewById(R.id.tvMember));
		mPullRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.pull_refresh_list);
		mListView = mPullRefreshListView.getRefreshableView();

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// A pull-down behaves like the first load: offset 0, and the old rows are
						// replaced once the reply arrives.
						loadDataFromServer(true, true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up appends: the offset becomes mList.size() and the other progress
						// reference is used.
						loadDataFromServer(false, false);
					}
				});
		mAdpater = new OrderSumAdpater(mContext, mList);
		mListView.setAdapter(mAdpater);

		// Lets the user keep scrolling while a request is in flight.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
	}

	/**
	 * isFirst only picks which progress reference is raised and later lowered; isHeader picks the
	 * offset and whether existing rows are dropped on success.
	 */
	private void loadDataFromServer(boolean isFirst,final boolean isHeader) {
		if (isFirst) {
			mProgressLayoutView.increaseProgressRef();
		} else {
			mProgressLayoutView.increaseProgressLayoutRef();
		}
		int offset = 0;
		if (!isHeader) {
			offset = mList.size();
		}
		// The cast throws ClassCastException unless the hosting context is an Activity.
		RequestHelper.orderList((Activity) mContext,null,offset,PAGE_DATA, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					ObjectMapper om = new ObjectMapper();
					JsonNode jn = om.readTree(result);
					// Jackson's findValue searches the whole tree and returns null when the field
					// is absent, so a reply without code throws here and lands in the catch block
					// with the list untouched.
					int retCode = jn.findValue("code").asInt();
					if(retCode==0){
						JsonNode itemsJn = jn.findValue("list");
						
						List<Order> converList = om.readValue(itemsJn.toString(), new TypeReference<List<Order>>(){});
						if (isHeader) {
							// Rows are cleared only after the reply has parsed, so a failed
							// refresh keeps the previous rows on screen.
							mList.clear();
							mAdpater.notifyDataSetChanged();
						}
						// Rows already shown plus an empty page gives the nomoredata toast;
						// nothing shown plus an empty page reveals no_data; otherwise the page is
						// appended. A header reload clears first, so an empty refresh reaches the
						// no_data case.
						if (mList.size() > 0 && (converList == null || converList.size() == 0)) {
							CommUtils.makeToast(mContext,
									getString(R.string.nomoredata));
						}else if(converList == null || converList.size() == 0){
							mView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
						}else if(retCode==0){

							for (int k = 0; k < converList.size(); k++) {
								Order order = converList.get(k);
								// Blank order times are kept as received; others are replaced with
								// DateUtil.yyyyMonthDay's result before being displayed.
								if (StringUtil.isNotBlank(order.getOrdertime())) {
								order.setOrdertime(DateUtil
										.yyyyMonthDay(order.getOrdertime()));
								converList.set(k, order);
							}
							}
							mView.findViewById(R.id.no_data).setVisibility(View.GONE);
							mList.addAll(converList);
							mAdpater.notifyDataSetChanged();
						}
					}else{
						// A non-zero code shows the server's message text as a toast and leaves
						// the list unchanged.
						String message = jn.findValue("message").asText();
						CommUtils.makeToast(mContext,message);
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Only a fixed toast is shown here; onFinished still follows and clears the
				// progress state.
				CommUtils.makeToast(mContext, "网络连接失败");
			}
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
			
			@Override
			public void onFinished() {
				// isFirst is the value captured when the request started, so this lowers the same
				// reference that was raised; xUtils calls onFinished after success, error or
				// cancellation.
				if (isFirst) {
					mProgressLayoutView.decreaseProgressRef();
				} else {
					mProgressLayoutView.decreaseProgressLayoutRef();
				}
				// Ends the refresh indicator for both pull directions and for the initial load.
				mPullRefreshListView.onRefreshComplete();
			}
		});
		
	}
}
