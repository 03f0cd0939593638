/*
 * Shows a paged, pull-to-refresh list of Member records from memberAddMonth, and puts the total
 * member count reported by the server in tvMember. The first load and each pull-down request
 * offset zero and replace mList, while a pull-up uses the current list size as the offset and
 * appends the reply. MemberAdapter displays mList itself, so each change is followed by
 * notifyDataSetChanged.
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
import com.ixvatix.shareprofit.Adapter.MemberAdapter;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.domain.Member;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class MemberMonthNewFragment extends BaseFragment {
	private ProgressLayoutView mProgressLayoutView = null;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private ArrayList<Member> mList = new ArrayList<Member>();
	private MemberAdapter mAdpater;
	/**
	 * Rows asked for per request; the offset for the next page is the count of rows already held.
	 */
	private final int PAGE_DATA = 18;
	private TextView tvMember;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_member, container, false);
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
		// Header text that is rewritten from the reply's count on every successful load.
		tvMember = (TextView) mView.findViewById(R.id.tvMember);
		
		mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_list);
		mListView = mPullRefreshListView.getRefreshableView();
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);

				// Refresh restarts at offset zero, and the reply replaces the rows.
				loadDataFromServer(true, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up requests the page after the rows already loaded, for example from offset
				// 18 after one full page.
				loadDataFromServer(false, false);
			}
		});
		mAdpater = new MemberAdapter(mContext, mList);
		mListView.setAdapter(mAdpater);
	}

	/**
	 * isFirst picks the progress counter, which onFinished must lower in the same way, and
	 * isHeader picks offset zero with replacement instead of the current size with appending.
	 */
	private void loadDataFromServer(final boolean isFirst, final boolean isHeader){
		
		if(isFirst){
			mProgressLayoutView.increaseProgressRef();
		}else{
			mProgressLayoutView.increaseProgressLayoutRef();
		}
		
		int offset = 0;
		if (!isHeader) {
			offset = mList.size();
		}
		
		RequestHelper.memberAddMonth((Activity)mContext, offset, PAGE_DATA, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				CommUtils.makeToast(mContext, "网络连接失败");
			}

			@Override
			public void onFinished() {
				if(isFirst){
					mProgressLayoutView.decreaseProgressRef();
				}else{
					mProgressLayoutView.decreaseProgressLayoutRef();
				}
				// Called after any outcome, so the pull gesture's loading indicator always stops.
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(String result) {
				try {
					ObjectMapper om = new ObjectMapper();
					JsonNode jn = om.readTree(result);
					int retCode = jn.findValue("code").asInt();
					if(retCode == 0){
						JsonNode itemsJn = jn.findValue("list");
						// count is the server's total, separate from how many rows this page
						// holds, so a page of 18 can show a total of 40; a count of zero or less
						// shows 0.
						int count = jn.findValue("count").asInt();
						if(count>0){
							tvMember.setText("会员总数："+count+"人");
						}else{
							tvMember.setText("会员总数：0人");
						}
						List<Member> converList = om.readValue(itemsJn.toString(), new TypeReference<List<Member>>(){});
						
						// Clearing first makes a refresh replace the old rows instead of adding to
						// them.
						if (isHeader) {
							mList.clear();
							mAdpater.notifyDataSetChanged();
						}
						// An empty page after earlier rows only toasts "no more data"; an empty
						// page with no rows shows the no_data view; otherwise that view is hidden
						// and the page is appended.
						if(mList.size() > 0 && (converList == null || converList.size() == 0)){
							CommUtils.makeToast(mContext, getString(R.string.nomoredata));
						}else if(converList == null || converList.size() == 0){
							mView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
						}else{
							mView.findViewById(R.id.no_data).setVisibility(View.GONE);
							mList.addAll(converList);
							mAdpater.notifyDataSetChanged();
						}
					}else{
						// A non-zero code shows the server's message as a toast, and mList is left
						// as it was.
						String message = jn.findValue("message").asText();
						CommUtils.makeToast(mContext, message);
					}
				} catch (Exception e) {
					// Parse failures are only logged, so the header text and the list keep their
					// earlier state.
					e.printStackTrace();
				}
			}
		});
	}
}
