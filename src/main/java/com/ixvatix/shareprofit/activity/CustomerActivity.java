/*
 * Shows a customer list fetched from the server in pages of 18. Pulling down reloads from the
 * first record, and pulling up appends the next page. The loaded rows can be sorted by remark
 * name, register time or spend. The shared mCustomerList backs the CustomerAdapter, so each change
 * to it is followed by notifyDataSetChanged. The active sort is held only in the tags of three
 * header views: showTag sets it, and each successful load reapplies it to the merged list. A
 * keyword from SearchActivity or a value from the month wheel is stored in a field and sent with
 * every later request, which restarts from offset 0.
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
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvatix.shareprofit.Adapter.CustomerAdapter;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.dialog.CustomerDialog;
import com.ixvatix.shareprofit.domain.Customer;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.util.LogUtil;
import com.ixvatix.shareprofit.util.StringUtil;
import com.ixvatix.shareprofit.util.YearMonthWheelDialog;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.common.Callback;

/**
 * 我的用户
 */
public class CustomerActivity extends BaseActivity
{
	/**
	 * Sent to SearchActivity under "currentPage" so the search screen knows which page opened it.
	 */
	public static String CURRENT_PAGE = "CustomerActivity";
	
	/**
	 * Extras key under which SearchActivity returns a single chosen Customer.
	 */
	public static String RESULT_CUSTOMER = "RESULT_CUSTOMER";
	
	private ProgressLayoutView mProgressLayoutView = null; // 数据加载提示
	
	private PullToRefreshListView mPullRefreshListView; // 下拉刷新
	
	private ListView mListView;
	
	private CustomerAdapter mCustomerAdapter; // 用户列表适配器
	
	/**
	 * The adapter is built on this same list, so code edits it in place and then calls
	 * notifyDataSetChanged rather than swapping in a new list.
	 */
	private ArrayList<Customer> mCustomerList = new ArrayList<Customer>(); // 用户列表

	/**
	 * Page size sent with each request; a pull-up asks for up to 18 records after the ones already
	 * held.
	 */
	private final int PAGE_DATA = 18; // 每页数据
	
	private TextView tvUserTotal;

	/**
	 * The tags of llRemarkName, llRegisterDate and llCostMoney hold the sort state ("asc", "desc"
	 * or null); showTag keeps at most one of them non-null, and each load reads them to re-sort.
	 */
	private View llUserName, llRegisterDate, llCostMoney,llRemarkName;

	private ImageView ivTagCoastMoneyAscdeing, ivTagCoastMoneyDescending,
			ivTagRegisterDateAscdeing, ivTagRegisterDateDescending;
	private ImageView ivTagRemarkNameAscdeing,ivTagRemarkNameDescending;

	private View llCostMoneyOrder, llRegisterDateSort,llRemarkNameSort;
	
	private EditText et_search;
	
	/**
	 * Filter sent with every request; null until set from the search result, and it stays in force
	 * for later refreshes.
	 */
	private String mKeywords;
	
	/**
	 * Register-time filter set from the month wheel; like the keyword, it stays in force for later
	 * refreshes.
	 */
	private String mRegisterTime;
	
	private YearMonthWheelDialog mYearMontWheel;
	
	private TextView tvRegisterTime;
	
	private View ivSearch;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer);

		initView(); // 初始化界面
		loadDataFromServer(true, true); // 加载我的用户数据
	}

	/**
	 * Requests one page and merges it into mCustomerList. isFirst chooses the full-screen progress
	 * counter (first load and pull-down) or the layout counter (pull-up), and onFinished lowers
	 * the same one, so the two always come in pairs. isHeader true starts at offset 0 and replaces
	 * the list; false appends to it.
	 */
	private void loadDataFromServer(boolean isFirst, boolean isHeader)
	{
		if (isFirst)
		{
			mProgressLayoutView.increaseProgressRef();
		} else
		{
			mProgressLayoutView.increaseProgressLayoutRef();
		}

		int idStart = 0;
		if (!isHeader)
		{
			// The offset is the number of rows already held: with 36 rows loaded, the request
			// starts at 36 and asks for 18 more.
			idStart = mCustomerList.size();
		}

		
		RequestHelper.customerList(this, mKeywords, mRegisterTime, idStart,
				PAGE_DATA,
				new Callback.CommonCallback<String>()
				{
					@Override
					public void onSuccess(String result)
					{
						try
						{
							ObjectMapper om = new ObjectMapper();
							JsonNode jn = om.readTree(result);

							int retCode = jn.findValue("code").asInt();
							// The total is shown whenever it is present, even when code is
							// non-zero.
							String count = jn.findPath("count").asText();
							if (!StringUtil.isEmpty(count))
							{
								tvUserTotal.setText("我的用户：" + count);
							}

							if (retCode == 0)
							{
								JsonNode itemsJn = jn.findValue("list");
								List<Customer> customerList = om
										.readValue(itemsJn.toString(), new TypeReference<List<Customer>>()
										{
										});
								
								for(int k = 0;k< customerList.size();k++){
									double xiaofei = customerList.get(k).getXiaofei();
									if(xiaofei>0){
										// Keeps one digit after the dot, so 12.345 becomes 12.3.
										// Only positive amounts are cut; zero and negatives stay
										// as they are.
										xiaofei = BigDecimal.valueOf(xiaofei).setScale(1, RoundingMode.DOWN).doubleValue();
										customerList.get(k).setXiaofei(xiaofei);
									}
								}
								
								if (isHeader)
								{
									// The clear happens only after a successful reply, so a failed
									// pull-down leaves the old rows on screen.
									mCustomerList.clear();
									mCustomerAdapter.notifyDataSetChanged();
								}

								// 是否有更多记录
								if (mCustomerList.size() > 0
										&& (customerList == null || customerList
												.size() == 0))
								{
									// Reached when rows are already held and the page came back
									// empty, as on a pull-up past the end; after a pull-down the
									// list was just cleared, so an empty reply falls through to
									// the no-data view instead.
									CommUtils.makeToast(
											mContext,
											getString(R.string.nomoredata));
								} else
								{

									// 若返回结果不为空，更新UI
									if (customerList != null
											&& customerList.size() != 0)
									{

										mListView.setVisibility(View.VISIBLE);
										findViewById(R.id.no_data).setVisibility(View.GONE);
										// New rows are appended first and then the whole list is
										// re-sorted below, so a page merged under an active sort
										// lands in sorted positions rather than at the end.
										mCustomerList.addAll(customerList);


										// The cost tag names the order the next click will apply,
										// not the one shown. showTag stores "asc" after calling
										// descendingOrder, so here "asc" maps back to
										// descendingOrder and "desc" to ascendingOrder.
										if (llCostMoney.getTag() != null && llCostMoney.getTag().toString().equals("desc")) {
											ascendingOrder();
									}else if (llCostMoney.getTag() != null && llCostMoney.getTag().toString().equals("asc")) {
											descendingOrder();
									}else if (llRegisterDate.getTag() != null &&  llRegisterDate.getTag().toString().equals("desc")) {

											// Register and remark tags, unlike the cost tag, name
											// the order already shown, so each maps straight to
											// the comparator of the same direction.
											DescendingRegisterDateOrder descendingOrder = new DescendingRegisterDateOrder();
											Collections.sort(mCustomerList, descendingOrder);
											mCustomerAdapter.notifyDataSetChanged();

									}else if (llRegisterDate.getTag() != null && llRegisterDate.getTag().toString().equals("asc")) {
											
											AscendingRegisterDateOrder ascendingOrder = new AscendingRegisterDateOrder();
											Collections.sort(mCustomerList, ascendingOrder);
											mCustomerAdapter.notifyDataSetChanged();
									}else if (llRemarkName.getTag() != null && llRemarkName.getTag().toString().equals("desc")) {
										
										// Customers with an empty remark name are moved after the
										// rest; k-- rereads the same index because remove shifts
										// the next row into it.
										ArrayList<Customer> customerArrayList = new ArrayList<Customer>();
										for (int k = 0; k < mCustomerList.size(); k++) {
											if (StringUtil.isEmpty(mCustomerList.get(k).getBakname())) {
												customerArrayList.add(mCustomerList.get(k));
												mCustomerList.remove(mCustomerList.get(k));
												k--;
											}
										}
										mCustomerList.addAll(customerArrayList);

										DescendingRemakNameOrder descendingOrder = new DescendingRemakNameOrder();
										Collections.sort(mCustomerList, descendingOrder);
										mCustomerAdapter.notifyDataSetChanged();
								}else if (llRemarkName.getTag() != null && llRemarkName.getTag().toString().equals("asc")) {
										
										ArrayList<Customer> customerArrayList = new ArrayList<Customer>();
										for (int k = 0; k < mCustomerList.size(); k++) {
											if (StringUtil.isEmpty(mCustomerList.get(k).getBakname())) {
												customerArrayList.add(mCustomerList.get(k));
												mCustomerList.remove(mCustomerList.get(k));
												k--;
											}
										}
										mCustomerList.addAll(customerArrayList);

										AscendingRemakNameOrder ascendingOrder = new AscendingRemakNameOrder();
										Collections.sort(mCustomerList, ascendingOrder);
										mCustomerAdapter.notifyDataSetChanged();
								}else {
										// No sort is active, so rows stay in server order.
										mCustomerAdapter.notifyDataSetChanged();
								}
								

									} else
									{
										// Reached with an empty page and an empty list, for
										// example a pull-down or filter that matches nobody.
										findViewById(R.id.no_data).setVisibility(View.VISIBLE);
										mListView.setVisibility(View.GONE);
									}
								}

							} else
							{
								// A non-zero code shows the server's message and leaves the list
								// unchanged.
								String  message = jn.findValue("message").asText();
								CommUtils.makeToast(mContext, message);
							}
						} catch (Exception e)
						{
							// Parse failures are only printed; the list keeps its previous rows.
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback)
					{
						CommUtils.makeToast(mContext, "网络连接失败");
					}

					@Override
					public void onCancelled(Callback.CancelledException cex)
					{

					}

					@Override
					public void onFinished()
					{
						if (isFirst)
						{
							mProgressLayoutView.decreaseProgressRef();
						} else
						{
							mProgressLayoutView.decreaseProgressLayoutRef();
						}
						// Ends the pull animation for both pull directions, whether the request
						// succeeded or not.
						mPullRefreshListView.onRefreshComplete();
					}
				});
	}

	/**
	 * 初始化界面
	 */
	private void initView()
	{
		mProgressLayoutView = (ProgressLayoutView) findViewById(R.id.progress_layout);
		et_search = (EditText) findViewById(R.id.et_search);
		tvUserTotal = (TextView) findViewById(R.id.tvUserTotal);
		llUserName = findViewById(R.id.llUserName);
		llRegisterDate = findViewById(R.id.llRegisterDate);
		llCostMoney = findViewById(R.id.llCostMoney);
		llRemarkName = findViewById(R.id.llRemarkName);
		llCostMoneyOrder = findViewById(R.id.llCostMoneyOrder);
		llRegisterDateSort = findViewById(R.id.llRegisterDateSort);
		llRemarkNameSort = findViewById(R.id.llRemarkNameSort);
		
		ivSearch = findViewById(R.id.ivSearch);
		ivTagCoastMoneyAscdeing = (ImageView) findViewById(R.id.ivTagCoastMoneyAscdeing);
		ivTagCoastMoneyDescending = (ImageView) findViewById(R.id.ivTagCoastMoneyDescending);

		ivTagRegisterDateAscdeing = (ImageView) findViewById(R.id.ivTagRegisterDateAscdeing);
		ivTagRegisterDateDescending = (ImageView) findViewById(R.id.ivTagRegisterDateDescending);

		ivTagRemarkNameAscdeing = (ImageView) findViewById(R.id.ivTagRemarkNameAscdeing);
		ivTagRemarkNameDescending = (ImageView) findViewById(R.id.ivTagRemarkNameDescending);
		
		mYearMontWheel = new YearMonthWheelDialog(this, new YearMonthWheelDialog.OnItemClickListener()
		{
			
			@Override
			public void onClick(String year )
			{
				// The picked value becomes the register-time filter, and the list reloads from
				// offset 0 with any keyword kept.
				mRegisterTime = year;
				loadDataFromServer(true, true);
			}
		});
		tvRegisterTime = (TextView) findViewById(R.id.tvRegisterTime);
		tvRegisterTime.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mYearMontWheel.getDataPick(tvRegisterTime);
			}
		});
		
		ivSearch.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, SearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("currentPage", CustomerActivity.CURRENT_PAGE);
				intent.putExtras(bundle);
				// Request code 11 is the one onActivityResult checks to read the search result.
				startActivityForResult(intent, 11);
			}
		});
		
		// Tapping a column header toggles its sort through showTag: 2, 3 and 4 select remark name,
		// register time and spend.
		View.OnClickListener taglistener = new View.OnClickListener() {
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.llRemarkName:
					showTag(2);
					break;

				case R.id.llRegisterDate:
					showTag(3);
					break;
				case R.id.llCostMoney:
					showTag(4);
					break;
				default:
					break;
				}
			}
		};

		llRemarkName.setOnClickListener(taglistener);
		llRegisterDate.setOnClickListener(taglistener);
		llCostMoney.setOnClickListener(taglistener);

		ImageView backView = (ImageView) findViewById(R.id.photoBack);
		backView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		mListView = mPullRefreshListView.getRefreshableView();

		mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
				{
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView)
					{
						// 获取刷新的时间
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Pull-down reloads from offset 0 and uses the full-screen progress
						// counter.
						loadDataFromServer(true, true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView)
					{
						// 获取更多
						loadDataFromServer(false, false);
					}
				});
		
		mCustomerAdapter = new CustomerAdapter(mContext, mCustomerList);
		mListView.setAdapter(mCustomerAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// List positions run one ahead of list indices, so position 1 is index 0; this
				// check keeps position-1 below the list size.
				if(position<=mCustomerList.size()){
					
					final Customer customer = mCustomerList.get(position-1);
					
					CustomerDialog customerDialog = new CustomerDialog(CustomerActivity.this, customer, new CustomerDialog.CustomerRemark()
					{
						
						@Override
						public void mark(Customer cust)
						{
							// The dialog hands back the edited customer, which replaces the row at
							// the same index.
							mCustomerList.set(position-1, cust);
							mCustomerAdapter.notifyDataSetChanged();
						}
					},mProgressLayoutView);
					
					customerDialog.show();
				}
			}
		});
 
	}
	
	/**
	 * Bubble sort by spend, smallest first: each of n passes swaps adjacent pairs that are out of
	 * order, so [5, 2, 9] becomes [2, 5, 9]. Equal amounts are never swapped, so they keep their
	 * relative order.
	 */
	private void ascendingOrder() {

		for (int i = 0; i < mCustomerList.size(); i++) {
			for (int j = 0; j < mCustomerList.size() - 1; j++) {
				if (mCustomerList.get(j).getXiaofei() > mCustomerList.get(j+1).getXiaofei()) {
					Customer temp = mCustomerList.get(j);
					mCustomerList.set(j, mCustomerList.get(j+1));
					mCustomerList.set(j+1, temp);
				}
			}
			// Logs the value at index i after each pass; on an empty list the loop body never
			// runs.
			LogUtil.i("tag", "===xiaofei==============" + mCustomerList.get(i).getXiaofei());
		}
		mCustomerAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * The same bubble sort, run from the end so larger spend moves toward the front: [2, 9, 5]
	 * becomes [9, 2, 5] after one pass and [9, 5, 2] after two.
	 */
	private void descendingOrder() {
		for (int i = 0; i < mCustomerList.size(); i++) {
			for (int j = mCustomerList.size() - 1; j > 0; j--) {
				if (mCustomerList.get(j).getXiaofei() > mCustomerList.get(j-1).getXiaofei()) {
					Customer temp = mCustomerList.get(j);
					mCustomerList.set(j, mCustomerList.get(j-1));
					mCustomerList.set(j-1, temp);
				}
			}
			LogUtil.i("tag", "===xiaofei==============" + mCustomerList.get(i).getXiaofei());
		}
		mCustomerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 切换排序方式：2 备注名，3 注册时间，4 消费金额
	 */
	private void showTag(int position) {

		// Each branch clears the other two tags, so only one sort state survives, and it shows
		// only its own arrow group.
		if (position == 2) {
			llRemarkNameSort.setVisibility(View.VISIBLE);
			llRegisterDateSort.setVisibility(View.GONE);
			llCostMoneyOrder.setVisibility(View.GONE);

			llCostMoney.setTag(null);
			llRegisterDate.setTag(null);
			
			// As in the load path, customers with a blank remark name are gathered and appended
			// after the rest before sorting.
			ArrayList<Customer> customerArrayList = new ArrayList<Customer>();
			for (int k = 0; k < mCustomerList.size(); k++) {
				if (StringUtil.isEmpty(mCustomerList.get(k).getBakname())) {
					customerArrayList.add(mCustomerList.get(k));
					mCustomerList.remove(mCustomerList.get(k));
					k--;
				}
			}
			mCustomerList.addAll(customerArrayList);

			// The first click, or a click from the descending state, sorts ascending. The dimmed
			// arrow (0.6) marks the inactive direction and the full arrow (1.0) the active one.
			if (llRemarkName.getTag() == null || llRemarkName.getTag().toString().equals("desc")) {
				
				AscendingRemakNameOrder ascendingOrder = new AscendingRemakNameOrder();
				Collections.sort(mCustomerList, ascendingOrder);
				mCustomerAdapter.notifyDataSetChanged();
				llRemarkName.setTag("asc");
				ivTagRemarkNameDescending.setAlpha(0.6f);
				ivTagRemarkNameAscdeing.setAlpha(1.0f);
				
			} else {
				
				DescendingRemakNameOrder descendingOrder = new DescendingRemakNameOrder();
				Collections.sort(mCustomerList, descendingOrder);
				mCustomerAdapter.notifyDataSetChanged();
				llRemarkName.setTag("desc");
				ivTagRemarkNameDescending.setAlpha(1.0f);
				ivTagRemarkNameAscdeing.setAlpha(0.6f);
			}

		} else if (position == 3) {

			llRemarkNameSort.setVisibility(View.GONE);
			llCostMoneyOrder.setVisibility(View.GONE);	
			llRegisterDateSort.setVisibility(View.VISIBLE);	

			llCostMoney.setTag(null);
			llRemarkName.setTag(null);
			
			if (llRegisterDate.getTag() == null || llRegisterDate.getTag().toString().equals("desc")) {
				
				AscendingRegisterDateOrder ascendingOrder = new AscendingRegisterDateOrder();
				Collections.sort(mCustomerList, ascendingOrder);
				mCustomerAdapter.notifyDataSetChanged();
				
				llRegisterDate.setTag("asc");
				ivTagRegisterDateDescending.setAlpha(0.6f);
				ivTagRegisterDateAscdeing.setAlpha(1.0f);
			} else {
				
				DescendingRegisterDateOrder descendingOrder = new DescendingRegisterDateOrder();
				Collections.sort(mCustomerList, descendingOrder);
				mCustomerAdapter.notifyDataSetChanged();
				
				llRegisterDate.setTag("desc");
				ivTagRegisterDateDescending.setAlpha(1.0f);
				ivTagRegisterDateAscdeing.setAlpha(0.6f);
			} 
		} else if (position == 4) {
			llRegisterDate.setTag(null);
			llRemarkName.setTag(null); 
			// On the first click the spend sort puts the largest first; the tag then holds "asc",
			// the order the next click will apply.
			if (llCostMoney.getTag() == null || llCostMoney.getTag().toString().equals("desc")) {
				descendingOrder();
				llCostMoney.setTag("asc");

				ivTagCoastMoneyAscdeing.setAlpha(0.6f);
				ivTagCoastMoneyDescending.setAlpha(1.0f);

			} else {
				ascendingOrder();
				llCostMoney.setTag("desc");

				ivTagCoastMoneyDescending.setAlpha(0.6f);
				ivTagCoastMoneyAscdeing.setAlpha(1.0f);
			}

			llRemarkNameSort.setVisibility(View.GONE);
			llRegisterDateSort.setVisibility(View.GONE);
			llCostMoneyOrder.setVisibility(View.VISIBLE);
		}
		// Jumps back to the top so the re-sorted list is viewed from its first row.
		mListView.setSelection(0);
	}
	
	
	 /**
     * 降序
     */
    public class DescendingRegisterDateOrder implements Comparator {
    	@Override
    	public int compare(Object obj1, Object obj2) {
    		Customer customer0 = (Customer) obj1;
    		Customer customer1 = (Customer) obj2;
        	// Register times compare as text, latest first. The result is 0 when either time is
        	// blank.
        	return (StringUtil.isNotBlank(customer1.getRegtime()) && StringUtil.isNotBlank(customer0.getRegtime())) ?
        			customer1.getRegtime().compareTo(customer0.getRegtime())
    				: 0;
    	}
    }
    /**
     * 升序
     */
    public class AscendingRegisterDateOrder implements Comparator {
    	@Override
    	public int compare(Object obj1, Object obj2) {
    	
    		// Register times in plain String order, earliest text first; a blank time on either
    		// side makes the pair compare as equal.
    		Customer customer0 = (Customer) obj1;
    		Customer customer1 = (Customer) obj2;
    		return (StringUtil.isNotBlank(customer1.getRegtime()) && StringUtil.isNotBlank(customer0.getRegtime())) ?
    				customer0.getRegtime().compareTo(customer1.getRegtime())
    				: 0;
    	}
    } 
    
    public class DescendingRemakNameOrder implements Comparator {
    	@Override
    	public int compare(Object obj1, Object obj2) {
    		
    		Customer customer0 = (Customer) obj1;
    		Customer customer1 = (Customer) obj2;
        	// Remark names compare as text, in reverse String order. The result is 0 when either
        	// name is blank.
        	return (StringUtil.isNotBlank(customer0.getBakname()) && StringUtil.isNotBlank(customer1.getBakname())) ?
        			customer1.getBakname().compareTo(customer0.getBakname())
    				: 0;
    	}
    }

    public class AscendingRemakNameOrder implements Comparator {
    	@Override
    	public int compare(Object obj1, Object obj2) {
    		
    		// Remark names in String order by UTF-16 code unit, so "a" comes before "b"; a blank
    		// name on either side compares as equal.
    		Customer customer0 = (Customer) obj1;
    		Customer customer1 = (Customer) obj2;
        	return (StringUtil.isNotBlank(customer1.getBakname()) && StringUtil.isNotBlank(customer0.getBakname())) ?
    				customer0.getBakname().compareTo(customer1.getBakname())
    				: 0;
    	}
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the search screen's result (request 11) with RESULT_OK is handled.
		if(resultCode == RESULT_OK &&  requestCode == 11)
		{
			Bundle bundle = data.getExtras();
			if(bundle != null)
			{
				if(bundle.getSerializable(RESULT_CUSTOMER) != null)
				{
					Customer customer = (Customer) bundle.getSerializable(RESULT_CUSTOMER);
					// A single picked customer replaces the whole list locally, without a server
					// call, and the total then shows 1.
					mCustomerList.clear();
					mCustomerList.add(customer);
					mCustomerAdapter.notifyDataSetChanged();
					mListView.setVisibility(View.VISIBLE);
					tvUserTotal.setText("我的用户：" + mCustomerList.size());
				}else if(bundle.getString("userName") != null)
				{
					// A returned keyword becomes the filter and reloads from offset 0; it stays
					// set for later pulls.
					mKeywords = bundle.getString("userName");
					loadDataFromServer(true, true);
				}
				
			}
		}
    }
	

}
