/*
 * Shows a paged, pull-to-refresh list of Member records from memberSum, shows the server's total
 * member count in tvMember, and opens MemberOrderDetailActivity for a tapped member. The first
 * load and each pull-down request offset zero and replace mList, while a pull-up uses the current
 * list size as the offset and appends the reply. The click listener reads mList by position, so it
 * sees the rows as they stand at the time of the tap. MemberAdapter displays the same mList
 * instance, so each change is followed by notifyDataSetChanged.
 */
package com.ixvatix.shareprofit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvatix.shareprofit.Adapter.MemberAdapter;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.activity.MemberOrderDetailActivity;
import com.ixvatix.shareprofit.domain.Member;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class MemberSumFragment extends BaseFragment {
	private ProgressLayoutView mProgressLayoutView = null;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private ArrayList<Member> mList = new ArrayList<Member>();
	private MemberAdapter mAdpater;
	/**
	 * Rows asked for per request; later offsets come from the rows actually held.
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
		// Header text that is refreshed from the count on every successful reply.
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

				// Refresh asks for offset zero, and the reply replaces the current rows.
				loadDataFromServer(true, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up continues from the current size, for example from offset 36 after two
				// full pages.
				loadDataFromServer(false, false);
			}
		});
		mAdpater = new MemberAdapter(mContext, mList);
		mListView.setAdapter(mAdpater);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the pull-to-refresh header occupies the first list position
				if(position <= mList.size()){
					Member member = mList.get(position - 1);
					Intent intent = new Intent(mContext, MemberOrderDetailActivity.class);
					Bundle bundle = new Bundle();
					// The tapped Member goes to the detail screen as a serializable extra under
					// the key "member".
					bundle.putSerializable("member", member);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// The list can be scrolled while a refresh or page load is still running.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
	}

	/**
	 * isFirst decides which progress counter is raised here and lowered in onFinished, and
	 * isHeader decides between offset zero with replacement and the current size with appending.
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
		
		// The offset and page size are handed to memberSum, and the callback below handles the
		// reply.
		RequestHelper.memberSum((Activity)mContext, offset, PAGE_DATA, new Callback.CommonCallback<String>() {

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
				// Called after any outcome, so the refresh indicator is always dismissed.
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
						// The total shown is the server's count and is independent of this page's
						// length; zero or a negative value shows 0.
						int count = jn.findValue("count").asInt();
						if(count>0){
							tvMember.setText("会员总数："+count+"人");
						}else{
							tvMember.setText("会员总数：0人");
						}
						List<Member> converList = om.readValue(itemsJn.toString(), new TypeReference<List<Member>>(){});
						
						// Clearing before the new rows are added keeps a refresh from duplicating
						// entries.
						if (isHeader) {
							mList.clear();
							mAdpater.notifyDataSetChanged();
						}
						// An empty page with rows already shown toasts that there is no more data,
						// and an empty page with an empty list shows no_data. A non-empty page
						// hides that view and is appended, which also extends the positions that
						// clicks can reach.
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
						String message = jn.findValue("message").asText();
						// A non-zero code shows the server's message as a toast and leaves mList
						// unchanged.
						CommUtils.makeToast(mContext, message);
					}
				} catch (Exception e) {
					// A reply that cannot be parsed is only logged, so the earlier rows and header
					// text remain.
					e.printStackTrace();
				}
			}
		});
	}
}
