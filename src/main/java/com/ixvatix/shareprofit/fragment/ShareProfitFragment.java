/*
 * Lists ShareProfit statistics for a month range in a pull-to-refresh list, paged through
 * RequestHelper.sharePrefictStatistics. mBeginTime and mEndTime hold the range sent with every
 * request; they start as the month one year ago through the current month and are replaced from
 * the two picker TextViews when the search icon is tapped. A search or pull-down reloads from
 * offset 0 and replaces the rows, and a pull-up appends from mList.size(). searchFromTime shows or
 * hides the search panel and its backdrop with a shared animation.
 */
package com.ixvatix.shareprofit.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvatix.shareprofit.Adapter.ShareProfitAdapter;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.dialog.YearMontWheel;
import com.ixvatix.shareprofit.domain.ShareProfit;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;

/**
 * 分润统计
 */
public class ShareProfitFragment extends BaseFragment {
	private ProgressLayoutView mProgressLayoutView = null;

	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	/**
	 * tvStartTime and tvEndTime supply the range text; the search handler reads whatever they
	 * hold.
	 */
	private TextView tvStartTime, tvEndTime, tvMember;
	private ImageView ivSearch;
	/**
	 * llSearch is the search panel; backgroundAlpha is the layer behind it, shown and hidden
	 * together with it.
	 */
	private View llSearch,backgroundAlpha;

	private YearMontWheel mYearMontWheel;
	private ArrayList<ShareProfit> mList = new ArrayList<ShareProfit>();
	private ShareProfitAdapter mAdpater;
	/**
	 * Rows per request; after one full page a pull-up sends offset 18.
	 */
	private final int PAGE_DATA = 18;

	/**
	 * Range sent with every request, both the first load and later pages, so paging stays within
	 * the current search.
	 */
	private String mBeginTime = "";
	private String mEndTime = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater
				.inflate(R.layout.fragment_share_profit, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs before the range is set and the first load starts, since the request uses the views
		// and adapter it creates.
		initView();

		Calendar c = Calendar.getInstance();

		int curYear = c.get(Calendar.YEAR);// 年
		// Calendar.MONTH is zero-based, hence the +1 below.
		int curMoth = c.get(Calendar.MONTH);

		// Months are not zero-padded: a month index of 2 gives "-3", so the default range runs
		// from that month last year to the same month this year.
		mBeginTime = (curYear - 1) + "-" + (curMoth+1);
		mEndTime = curYear + "-" + (curMoth +1);
		loadDataFromServer(true, true);
	}

	/**
	 * Entering makes both views visible before animating them so the enter animation can be seen;
	 * exiting starts the exit animation and then sets both views to GONE.
	 */
	public  void searchFromTime(boolean isEnter) {
		if (isEnter) {
			Animation enterAnimation = AnimationUtils.loadAnimation(mContext,R.anim.popup_enter);
			llSearch.setVisibility(View.VISIBLE);
			backgroundAlpha.setVisibility(View.VISIBLE);
			llSearch.startAnimation(enterAnimation);
			backgroundAlpha.startAnimation(enterAnimation);
		} else {
			Animation exitAnimation = AnimationUtils.loadAnimation(mContext,R.anim.popup_exit);
			llSearch.startAnimation(exitAnimation);
			backgroundAlpha.startAnimation(exitAnimation);
			llSearch.setVisibility(View.GONE);
			backgroundAlpha.setVisibility(View.GONE);
		}
	}

	private void initView() {
		mProgressLayoutView = (ProgressLayoutView) mView
				.findViewById(R.id.progress_layout);
		tvMember = ((TextView) mView.findViewById(R.id.tvMember));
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

						loadDataFromServer(true, true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadDataFromServer(false, false);
					}
				});
		mAdpater = new ShareProfitAdapter(mContext, mList);
		mListView.setAdapter(mAdpater);
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
		tvStartTime = (TextView) mView.findViewById(R.id.tvStartTime);
		tvEndTime = (TextView) mView.findViewById(R.id.tvEndTime);
		ivSearch = (ImageView) mView.findViewById(R.id.ivSearch);
		llSearch = mView.findViewById(R.id.llSearch);
		backgroundAlpha=mView.findViewById(R.id.backgroundAlpha);
		mYearMontWheel = new YearMontWheel(mContext);
		// The dismisss view closes the panel without changing the range or reloading.
		mView.findViewById(R.id.dismisss).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						searchFromTime(false);
					}
				});
		tvStartTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The TextView itself is passed to the picker.
				mYearMontWheel.getDataPick(tvStartTime);
			}
		});
		tvEndTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mYearMontWheel.getDataPick(tvEndTime);
			}
		});
		ivSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The range is overwritten with the views' text before validation, so the new
				// values stay in the fields even if the check below rejects them.
				mBeginTime = tvStartTime.getText().toString();
				mEndTime = tvEndTime.getText().toString();

				// The order check runs only when a start month is set; with an empty start, the
				// search proceeds with no comparison.
				if(!TextUtils.isEmpty(mBeginTime)){
					
				DateFormat df = new SimpleDateFormat(
						"yyyy-MM");
				try {
					// Both strings must match yyyy-MM; if either fails to parse, the exception is
					// printed and the search still proceeds with the raw text.
					Date dt1 = df.parse(mBeginTime);
					Date dt2 = df.parse(mEndTime);
					// Comparing epoch millis of the first day of each month: a start after the end
					// shows a toast and returns, leaving the panel open and skipping the reload.
					if (dt1.getTime() > dt2.getTime()) {
						CommUtils.makeToast(mContext,
								"开始时间大于结束时间");
						return;
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				}
				// The panel is closed before the reload starts, so the list's progress state is
				// visible.
				searchFromTime(false);
				// A new search always starts at offset 0 and replaces the current rows.
				loadDataFromServer(true, true);
			}
		});
	}

	/**
	 * isFirst picks which progress reference to raise and later lower; isHeader picks offset 0
	 * with replacement or mList.size() with appending.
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
			
		// The cast requires the hosting context to be an Activity; the current range fields are
		// read at call time.
		RequestHelper.sharePrefictStatistics((Activity) mContext, offset,
				PAGE_DATA, mBeginTime, mEndTime, new Callback.CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						try {
							ObjectMapper om = new ObjectMapper();
							JsonNode jn = om.readTree(result);
							// findValue returns null for a missing field, so a reply without code
							// throws into the catch block and leaves mList unchanged.
							int retCode = jn.findValue("code").asInt();
							if (retCode == 0) {
								JsonNode itemsJn = jn.findValue("list");

								List<ShareProfit> converList = om.readValue(
										itemsJn.toString(),
										new TypeReference<List<ShareProfit>>() {
										});
								// Old rows are dropped only once the reply has parsed, so a failed
								// reload keeps them.
								if (isHeader) {
									mList.clear();
									mAdpater.notifyDataSetChanged();
								}
								// Rows present plus an empty page gives the nomoredata toast; no
								// rows plus an empty page shows no_data. A search that clears
								// mList and returns nothing therefore shows no_data.
								if (mList.size() > 0
										&& (converList == null || converList
												.size() == 0)) {
									CommUtils.makeToast(mContext,
											getString(R.string.nomoredata));
								} else if (converList == null
										|| converList.size() == 0) {
									mView.findViewById(R.id.no_data)
											.setVisibility(View.VISIBLE);
								} else if (retCode == 0) {
									// Hides no_data left over from an earlier empty range before
									// the rows are appended.
									mView.findViewById(R.id.no_data)
											.setVisibility(View.GONE);
									mList.addAll(converList);
									mAdpater.notifyDataSetChanged();
								}
							} else {
								// A non-zero code shows the server's message as a toast without
								// touching the list.
								String message = jn.findValue("message")
										.asText();
								CommUtils.makeToast(mContext, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// A fixed toast is shown on network errors; onFinished follows.
						CommUtils.makeToast(mContext, "网络连接失败");
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
						// Balances the increase made when the request started, using the same
						// captured isFirst.
						if (isFirst) {
							mProgressLayoutView.decreaseProgressRef();
						} else {
							mProgressLayoutView
									.decreaseProgressLayoutRef();
						}
						// Ends the refresh indicator after searches as well as pulls.
						mPullRefreshListView.onRefreshComplete();
					}
				});
	}
}
