/*
 * Shows notices in a pull-to-refresh list, ten per request, and opens a tapped notice in
 * CameraWebViewActivity. A pull-down (and the first load) requests from offset 0 and clears the
 * list before filling it. A pull-up appends from an offset equal to the current list size. A
 * progress counter is raised before each request and lowered in onFinished; the isFirst flag picks
 * the counter in both places so the two calls stay balanced. mList is shared by the adapter and
 * the click handler, so list indexes and rows always refer to the same notices.
 */
package com.ixvatix.shareprofit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvatix.shareprofit.Adapter.OfficeNoticeAdapter;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.domain.OfficeNotice;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.view.ProgressLayoutView;
import com.zxing.activity.CameraWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

/**
 * 公告列表
 */
public class OfficeNoticeActivity extends BaseActivity {
	
	/**
	 * Counts requests in progress; it is bound in initView, which must run before the first load.
	 */
	private ProgressLayoutView mProgressLayoutView = null;
	
    /**
     * listview
     */
    // ListView数据
    private ArrayList<OfficeNotice> mList = new ArrayList<OfficeNotice>();
    /**
     * Pull-to-refresh wrapper; mListView is the ListView inside it that holds the adapter and the
     * click listener.
     */
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private OfficeNoticeAdapter mAdapter;
    // 每页请求数据条数
    private final int PAGE_DATA = 10;

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_notice);
        initView();

        // First load: full-screen progress and offset 0.
        loadDataFromServer(true,true);
    }


    /**
     * 从服务器端获取公告列表
     */
    private void loadDataFromServer(boolean isFirst,final boolean isHeader) {

        // onFinished decreases the same counter that is increased here.
        if(isFirst){
            mProgressLayoutView.increaseProgressRef();
        }else{
            mProgressLayoutView.increaseProgressLayoutRef();
        }

        // Example: with 30 notices shown, a pull-up asks for offset 30 and limit 10; a refresh
        // ignores the list size and starts at 0.
        int offset = 0;
        if(!isHeader) {
            offset = mList.size();
        }

        RequestHelper.officeNotice(OfficeNoticeActivity.this, offset, PAGE_DATA,
                new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                try{
                                	
                               	
                                    ObjectMapper om = new ObjectMapper();
                                    JsonNode jn = om.readTree(result);

                                    // findValue searches the whole tree and takes the first "code"
                                    // field it finds.
                                    int retCode	= jn.findValue("code").asInt();
                                    if(retCode == 0){

                                    	JsonNode itemsJn = jn.findValue("list");
                                        // Re-serializes the "list" node and maps it into
                                        // OfficeNotice objects.
                                        List<OfficeNotice> noticeList = om.readValue(itemsJn.toString(), new TypeReference<List<OfficeNotice>>() {
                                        });
                                        if(isHeader) {
                                            // A refresh replaces the old notices instead of
                                            // appending duplicates.
                                            mList.clear();
                                            mAdapter.notifyDataSetChanged();
                                        }

                                        // 如果有数据
                                        if(mList.size()>0 && (noticeList == null || noticeList.size()==0) ){
                                            // Notices are already shown but this page is empty, so
                                            // the end of the list has been reached.
                                            CommUtils.makeToast(mContext, getString(R.string.nomoredata));
                                        } else if(noticeList==null || noticeList.size()==0){
                                        	// Both the list and the page are empty, so the
                                        	// empty-state view is shown.
                                        	findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                                        }else{
                                        	// A non-empty page hides the empty-state view and is
                                        	// appended after the notices already shown.
                                        	findViewById(R.id.no_data).setVisibility(View.GONE);
                                            mList.addAll(noticeList);
                                            mAdapter.notifyDataSetChanged();
                                        }

                                    }else{
                                        // A non-zero code shows the server's message and leaves
                                        // the list unchanged.
                                        String message = jn.findValue("message").asText();
                                        CommUtils.makeToast(mContext, message);
                                    }

                                }catch (Exception e){
                                    // A parse failure is only logged; the refresh indicator is
                                    // still cleared in onFinished.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                            	// On network failure the list keeps whatever it already showed.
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

                                // Stops the pull animation after every request.
                                mPullRefreshListView.onRefreshComplete();
                            }
                        }
                );
    }

    private void initView(){
        // Bound first because loadDataFromServer uses it as soon as onCreate calls it.
        mProgressLayoutView = (ProgressLayoutView)findViewById(R.id.progress_layout);

        ImageView backView = (ImageView) findViewById(R.id.photoBack);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfficeNoticeActivity.this.onBackPressed();
            }
        });
        

        // ---------------------- ListView列表----------------------
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView = mPullRefreshListView.getRefreshableView();

        // The list can still be scrolled while a refresh or a load-more is running.
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Formats the current date and time as the "last updated" label in the pull
                // header.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // A pull-down reloads the first page and replaces the list.
                loadDataFromServer(true,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up appends the next page after the notices already shown.
                loadDataFromServer(false,false);
            }

        });

        // 公告列表
        mAdapter = new OfficeNoticeAdapter(mContext, mList);
        // The adapter holds mList itself, so after a change to mList a notifyDataSetChanged is
        // enough to refresh the rows.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			// Example: tapping the first notice gives position 1, which is index 0 in mList.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有下拉刷新头部，位置需减一
				OfficeNotice notice = mList.get(position-1);
				// The chosen notice is passed as a Serializable under the "notice" key.
				Intent intent = new Intent(mContext, CameraWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("notice", notice);
				intent.putExtras(bundle);
				startActivity(intent);

				
			}
        	
        });
       
    }

}
