/*
 * Shows a paged, pull-to-refresh list of DoneJieSuan records from the server and lets the user
 * confirm that payment was received for one row. onActivityCreated binds the views and requests
 * the first page. Pulling down reloads from offset zero and replaces mList, while pulling up asks
 * for the next page, using the current list size as the offset, and appends it. Tapping a row
 * whose status is 3 opens a confirmation dialog, and confirmPay sends that row's connumber; on a
 * zero reply code it sets the row's status to 4 in place. mList is the same list instance
 * DoneAdpater displays, so each change to it is followed by notifyDataSetChanged.
 */
package com.ixvatix.shareprofit.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvatix.shareprofit.Adapter.DoneAdpater;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.domain.DoneJieSuan;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.util.StringUtil;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class DoneEarningsFragment extends BaseFragment {
	private ProgressLayoutView mProgressLayoutView = null;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private ArrayList<DoneJieSuan> mList = new ArrayList<DoneJieSuan>();
	private DoneAdpater mAdpater;
	/**
	 * Page size sent with every list request; the next offset grows by the rows actually received,
	 * not by this constant.
	 */
	private final int PAGE_DATA = 12;
	/**
	 * Index into mList of the last tapped row; the click listener writes it and confirmPay reads
	 * it.
	 */
	private int mPosition;
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_done_earnings, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// The first load uses the full progress counter and starts from offset zero, like a
		// pull-down refresh.
		loadDataFromServer(true, true);
	}

	private void initView() {
		mProgressLayoutView = (ProgressLayoutView) mView.findViewById(R.id.progress_layout);
		mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_list);
		// The adapter and click listener go on the inner ListView, so its positions include the
		// pull-to-refresh header row.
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

				// Pull-down passes true for both flags, so the list restarts at offset zero and
				// its contents are replaced.
				loadDataFromServer(true, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up pages onward; with 12 rows loaded, the request starts at offset 12 and
				// the reply is appended.
				loadDataFromServer(false, false);
			}
		});
		// The adapter is given mList itself, so every later change to mList needs
		// notifyDataSetChanged.
		mAdpater = new DoneAdpater(mContext, mList);
		mListView.setAdapter(mAdpater);
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the pull-to-refresh header occupies the first list position
				mPosition = position - 1;
				
				DoneJieSuan doneJieSuan = mList.get(mPosition);
				// Rows with any other status ignore the tap.
				if(doneJieSuan.getStatus() == 3){
					new AlertDialog.Builder(mContext).setMessage("确认已收到款吗?")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// confirmPay reads mPosition, which was set when the row was tapped
							// and before this dialog opened.
							confirmPay();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
			}
			
		});
	}

	private void confirmPay(){
		// The progress counter raised here is lowered once in onFinished.
		mProgressLayoutView.increaseProgressRef();
		// The confirmed row is kept, since mPosition or the list may change before the reply.
		final DoneJieSuan confirmed = mList.get(mPosition);
		String connumber = confirmed.getConnumber();
		RequestHelper.confrimGetPayMoeny((Activity)mContext, connumber, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				CommUtils.makeToast(mContext, "网络连接失败");
			}

			@Override
			public void onFinished() {
				// Balances the increase made at the start of confirmPay.
				mProgressLayoutView.decreaseProgressRef();
			}

			@Override
			public void onSuccess(String result) {
				try {
					ObjectMapper om = new ObjectMapper();
					JsonNode jn = om.readTree(result);
					int retCode = jn.findValue("code").asInt();

					if (retCode == 0) {
						// Only the local row is updated and redrawn; the list is not fetched
						// again.
						confirmed.setStatus(4);
						mAdpater.notifyDataSetChanged();
					}else{
						// For a non-zero code, the server's message is shown in a dialog, but only
						// when it is not empty.
						String message = jn.findValue("message").asText();
						if(!StringUtil.isEmpty(message)){
							new AlertDialog.Builder(mContext).setTitle(message)
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
						}
					}
				} catch (Exception e) {
					// A reply that fails to parse is only logged, and the row keeps its old
					// status.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * isFirst chooses which progress counter is raised here and lowered in onFinished, and
	 * isHeader chooses between reloading from offset zero and appending after the current rows;
	 * the callers pass either true, true or false, false.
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
		
		RequestHelper.doneJieSuan((Activity)mContext, offset, PAGE_DATA, new Callback.CommonCallback<String>() {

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
				// Ends the refresh animation after any outcome, so the list can be pulled again.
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
						List<DoneJieSuan> list = om.readValue(itemsJn.toString(), new TypeReference<List<DoneJieSuan>>(){});
						
						// Clearing before the new page is added makes a refresh replace the old
						// rows instead of duplicating them.
						if (isHeader) {
							mList.clear();
							mAdpater.notifyDataSetChanged();
						}
						// An empty page with rows already shown only toasts that there is no more
						// data. An empty page with no rows, as after a refresh that returns
						// nothing, shows the no_data view. Any non-empty page hides that view and
						// is appended.
						if(mList.size() > 0 && (list == null || list.size() == 0)){
							CommUtils.makeToast(mContext, getString(R.string.nomoredata));
						}else if(list == null || list.size() == 0){
							mView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
						}else{
							mView.findViewById(R.id.no_data).setVisibility(View.GONE);
							mList.addAll(list);
							mAdpater.notifyDataSetChanged();
						}
					}else{
						// For a non-zero code, the server's message is shown as a toast and the
						// list is left unchanged.
						String message = jn.findValue("message").asText();
						CommUtils.makeToast(mContext, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
