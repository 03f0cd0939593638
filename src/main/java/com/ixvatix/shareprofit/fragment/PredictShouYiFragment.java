/*
 * Lists YuQiShouYi records from RequestHelper.yuQiJieSuan in a pull-to-refresh list, 18 per
 * request. The first load and every pull-down fetch from offset 0 and replace mList, while a
 * pull-up fetches from mList.size() and appends. YuJiAdpater reads mList directly, so each clear
 * or append is followed by notifyDataSetChanged. A progress reference is raised per request and
 * lowered in onFinished, paired by the captured isFirst flag.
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
import com.ixvatix.shareprofit.Adapter.YuJiAdpater;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.domain.YuQiShouYi;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class PredictShouYiFragment extends BaseFragment{
	private ProgressLayoutView mProgressLayoutView = null;

	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	/**
	 * Shared with the adapter and only cleared or appended to, never reassigned.
	 */
	private ArrayList<YuQiShouYi> mList = new ArrayList<YuQiShouYi>();
	private YuJiAdpater mAdpater;
	/**
	 * With 18 per page, a pull-up after one full page sends offset 18; after two, offset 36.
	 */
	private final int PAGE_DATA = 18;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_predict_shouyi, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initView();
		// The initial load runs after initView, whose views and adapter the request callbacks use.
		loadDataFromServer(true, true);
	}

	private void initView() {
		mProgressLayoutView = (ProgressLayoutView) mView
				.findViewById(R.id.progress_layout);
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

						// Same arguments as the initial load, so a pull-down fully replaces the
						// rows.
						loadDataFromServer(true, true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The false isFirst selects the layout progress reference rather than the
						// one used for the first load.
						loadDataFromServer(false, false);
					}
				});
		mAdpater = new YuJiAdpater(mContext, mList);
		mListView.setAdapter(mAdpater);
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
	}

	private void loadDataFromServer(boolean isFirst,final boolean isHeader) {
		if (isFirst) {
			mProgressLayoutView.increaseProgressRef();
		} else {
			mProgressLayoutView.increaseProgressLayoutRef();
		}
		int offset = 0;
		if (!isHeader) {
			// The offset counts rows already held, so paging only works while mList holds exactly
			// the server's rows in order.
			offset = mList.size();
		}
		
		RequestHelper.yuQiJieSuan((Activity) mContext, offset, PAGE_DATA, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					ObjectMapper om = new ObjectMapper();
					JsonNode jn = om.readTree(result);
					// If code is missing, findValue returns null and asInt throws; the catch block
					// swallows it and the list stays as it was.
					int retCode = jn.findValue("code").asInt();
					if(retCode==0){
						JsonNode itemsJn = jn.findValue("list");
						
						List<YuQiShouYi> converList = om.readValue(itemsJn.toString(), new TypeReference<List<YuQiShouYi>>(){});
						if (isHeader) {
							// Clearing happens only after parsing succeeds, so a failed reload
							// leaves old rows visible.
							mList.clear();
							mAdpater.notifyDataSetChanged();
						}
						// An empty page with rows present shows the nomoredata toast; an empty
						// page with no rows reveals no_data. After a header reload has cleared
						// mList, an empty result always reaches the no_data case.
						if (mList.size() > 0 && (converList == null || converList.size() == 0)) {
							CommUtils.makeToast(mContext,
									getString(R.string.nomoredata));
						}else if(converList == null || converList.size() == 0){
							mView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
						}else if(retCode==0){
							// Hides no_data that an earlier empty load may have shown.
							mView.findViewById(R.id.no_data).setVisibility(View.GONE);
							mList.addAll(converList);
							mAdpater.notifyDataSetChanged();
						}
					}else{
						// The server's message text is shown for any non-zero code.
						String message = jn.findValue("message").asText();
						CommUtils.makeToast(mContext,message);
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A fixed toast is shown; onFinished still runs afterwards.
				CommUtils.makeToast(mContext, "网络连接失败");
			}
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
			
			@Override
			public void onFinished() {
				// Lowers the reference chosen by the same isFirst value at request time, keeping
				// increase and decrease calls balanced.
				if (isFirst) {
					mProgressLayoutView.decreaseProgressRef();
				} else {
					mProgressLayoutView.decreaseProgressLayoutRef();
				}
				// Stops the refresh indicator whichever direction started the load.
				mPullRefreshListView.onRefreshComplete();
			}
		});
	}
}
