/*
 * Lists one member's consumption records in a pull-to-refresh list, together with the member's
 * account name and total amount as returned by the server. The member comes from the "member"
 * intent extra, and each request fetches PAGE_DATA records from an offset. A pull-down (and the
 * first load) uses offset 0 and clears the list before filling it. A pull-up appends, starting at
 * the current list size. A progress counter is raised before each request and lowered in
 * onFinished; isFirst decides which of the two counters is used.
 */
package com.ixvatix.shareprofit.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvatix.shareprofit.Adapter.MemberOrderDetailAdapter;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.domain.Member;
import com.ixvatix.shareprofit.domain.OrderDetail;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.util.StringUtil;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

/**
 * 会员消费详情
 */
public class MemberOrderDetailActivity extends BaseActivity {
	
    /**
     * Root view inflated in onCreate; the views are looked up through it rather than through the
     * activity.
     */
    private View mView = null;
	
	private ProgressLayoutView mProgressLayoutView = null;
	
	/**
	 * 会员，会员账号，总金额
	 */
	private Member mMember;
	private TextView tvMember;
	private TextView tvSumMoney;
	
	/**
	 * listview
	 */
	// ListView数据
	private ArrayList<OrderDetail> mList = new ArrayList<OrderDetail>();
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private MemberOrderDetailAdapter mAdpater;
	// 每页数据条数
	private final int PAGE_DATA = 10;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = LayoutInflater.from(this)
				.inflate(R.layout.activity_member_order_detail, null);
		setContentView(mView);
		
		// mMember is only set when the extra is present; every request reads its id.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			if(bundle.getSerializable("member")!= null){
				mMember = (Member) bundle.getSerializable("member");
			}
		}
		initView(); // 初始化UI
		// The first load uses the full-screen progress (isFirst) and offset 0 (isHeader).
		loadDataFromServer(true, true); // 加载数据
	}


	/**
	 * 初始化UI
	 */
	private void initView() {

		ImageView backView = (ImageView) findViewById(R.id.photoBack);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MemberOrderDetailActivity.this.onBackPressed();
			}
		});
		
        mProgressLayoutView =(ProgressLayoutView) mView.findViewById(R.id.progress_layout);
        
		// 会员账号
		tvMember = (TextView) mView.findViewById(R.id.tvMember);
		
		// 消费列表
        mPullRefreshListView =  (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_list);
        mListView = mPullRefreshListView.getRefreshableView();
        
        // 总金额
        tvSumMoney = (TextView) mView.findViewById(R.id.tvSumMoney);
        
		 // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
            	// Time of this refresh, shown as the "last updated" text in the pull header.
            	String label = DateUtils.formatDateTime(
            			mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				
            	// Update the LastUpdatedLabel
            	refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

            	loadDataFromServer(true, true); // 刷新数据
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Load more: the lighter progress counter, and an offset equal to the number of
				// records already shown.
				loadDataFromServer(false, false); // 加载更多

			}

        });
		
		// 消费列表
		mAdpater = new MemberOrderDetailAdapter(mContext, mList);
        // The adapter holds mList itself, so changing mList and then calling notifyDataSetChanged
        // is how the rows get updated.
        mListView.setAdapter(mAdpater);
        
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
        
	}

	/**
	 * 加载数据
	 */
	private void loadDataFromServer(boolean isFirst, final boolean isHeader) {

		// onFinished branches on the same flag, so each increase is matched by a decrease of the
		// same counter.
		if(isFirst){
			mProgressLayoutView.increaseProgressRef();
		}else{
			mProgressLayoutView.increaseProgressLayoutRef();
		}
		
		// Example: with 20 records shown, a pull-up requests offset 20 and limit 10, which is
		// records 21 to 30; a refresh always starts at 0.
		int offset = 0;
		if (!isHeader) {
			offset = mList.size();
		}

		RequestHelper.memberOrderDeatilList(MemberOrderDetailActivity.this,
				mMember.getId(), offset, PAGE_DATA,
				new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						try {

							ObjectMapper om = new ObjectMapper();
							JsonNode jn = om.readTree(result);

							// findValue returns the first field with this name found anywhere in
							// the tree, not only at the top level.
							int retCode = jn.findValue("code").asInt();
							if (retCode == 0) {
								JsonNode itemsJn = jn.findValue("list");
								double all_money = jn.findValue("all_money").asDouble();
								// A total of zero or less is shown as "0"; a positive value is
								// shown as the double's string form.
								if(all_money > 0){
									tvSumMoney.setText("总金额："+ all_money);
								}else{
									tvSumMoney.setText("总金额："+ "0");
								}
								String username = jn.findValue("username").asText();
								if(StringUtil.isEmpty(username)){
									tvMember.setText("会员账号："+"");
								}else{
									tvMember.setText("会员账号："+ username);
								}
								// Maps the "list" array into OrderDetail objects with the same
								// ObjectMapper.
								List<OrderDetail> converList = om.readValue(itemsJn.toString(), new TypeReference<List<OrderDetail>>() {
								});
								
								// 删除所有数据
								if (isHeader) {
									// A refresh replaces the old records rather than appending to
									// them.
									mList.clear();
									mAdpater.notifyDataSetChanged();
								}
								
								// There are three outcomes. Records already shown plus an empty
								// page gives a "no more data" toast. An empty list plus an empty
								// page shows the no_data view. Otherwise the page is appended and
								// no_data is hidden.
								if(mList.size()>0 && (converList == null || converList.size()==0) ){
									CommUtils.makeToast(mContext, getString(R.string.nomoredata));
								} else if(converList == null || converList.size()==0){
									mView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
								}else{
									mView.findViewById(R.id.no_data).setVisibility(View.GONE);
									mList.addAll(converList);
									mAdpater.notifyDataSetChanged();
								}
								
							} else {
								// A non-zero code leaves the list untouched and shows the server's
								// message.
								String message = jn.findValue("message").asText();
								CommUtils.makeToast(mContext, message);
							}

						} catch (Exception e) {
							// A parse failure is only logged, so the list keeps its previous
							// contents.
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// Network failure: the user sees a toast, and the progress is still
						// released in onFinished.
						CommUtils.makeToast(mContext, "网络连接失败");
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {

					}

					@Override
					public void onFinished() {

						if(isFirst){
							mProgressLayoutView.decreaseProgressRef();
						}else{
							mProgressLayoutView.decreaseProgressLayoutRef();
						}
						// Ends the pull-to-refresh animation, whether the request succeeded or
						// not.
						mPullRefreshListView.onRefreshComplete();
					}
				});
	}

}
