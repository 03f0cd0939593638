/*
 * Hosts a three-page ViewPager of sales, share-profit and order-count fragments. Above it sits a
 * row of tab headers, each with a label, a total and an underline. The launching intent's
 * "currentPage" and "statistics" extras set the start page and the totals; onCreate reads them
 * before it binds the views or builds the pager. Every page change, from a swipe or a header tap,
 * goes through resetTextView. That method keeps mCurrentPage, the pager and the header colors in
 * step, and shows the search icon only on the share-profit page. The search icon and the back key
 * toggle bShowSearch and pass it to the share-profit fragment.
 */
package com.ixvatix.shareprofit.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvatix.shareprofit.Adapter.FragmentAdapter;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.domain.StatisticsInfo;
import com.ixvatix.shareprofit.fragment.OrderCountFragment;
import com.ixvatix.shareprofit.fragment.ShareProfitFragment;
import com.ixvatix.shareprofit.fragment.StatisticsSaleMoneyFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DataStatisticsActivity extends FragmentActivity {

	private List<Fragment> mFragmentList = new ArrayList<>();
	private FragmentAdapter mFragmentAdapter;

	private StatisticsSaleMoneyFragment mSaleFragment;
	private ShareProfitFragment mShareProfitFragment;
	private OrderCountFragment mOrderCountFragment;

	private ViewPager mViewPager;

	private TextView tvSaleMoney, tvShareProfit, tvOrderSum;

	private TextView tvSaleMoneySal, tvShareProfitSal, tvOrderSumSal;

	private View tvSaleMoneyFlag, tvShareProfitFlag, tvOrderSumFlag;

	private View llSaleMoney, llShareProfit, llOrderSum;
	private View ivSearch;

    /**
     * Index of the shown page; it stays 0 unless the intent supplies another value.
     */
    private int mCurrentPage = 0;
	private StatisticsInfo mStatisticsInfo;

	/**
	 * True while the share-profit fragment has been told to show its time search; onKeyDown reads
	 * it to decide whether back closes that first.
	 */
	private boolean bShowSearch = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_statistics);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The -1 default detects a missing key: with no "currentPage" extra the check fails
            // and the page stays 0, while a stored 2 makes the second read return 2.
            if (bundle.getInt("currentPage", -1) != -1) {
                mCurrentPage = bundle.getInt("currentPage", 0);
            }
			if (bundle.getSerializable("statistics") != null) {
				mStatisticsInfo = (StatisticsInfo) bundle
						.getSerializable("statistics");
			}
        }
		// Views must be bound before init, because init sets the adapter on mViewPager and colors
		// the header views.
		findViewById();
		init();
	}
	
	public void onResume() {
		super.onResume();
		// Reports the screen's resume to the Umeng analytics agent; it pairs with the pause report
		// in onPause.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
	}

	/**
	 * This no-argument overload differs from the framework's findViewById(int) only by its
	 * parameter list, so each call inside it with an id resolves to the framework method.
	 */
	private void findViewById() {
		 tvSaleMoney= (TextView) findViewById(R.id.tvSaleMoney);
		 tvShareProfit= (TextView) findViewById(R.id.tvShareProfit);
		 tvOrderSum= (TextView) findViewById(R.id.tvOrderSum);

		tvSaleMoneySal= (TextView) findViewById(R.id.tvSaleMoneySal);
		tvShareProfitSal= (TextView) findViewById(R.id.tvShareProfitSal);
		tvOrderSumSal= (TextView) findViewById(R.id.tvOrderSumSal);

		tvSaleMoneyFlag= findViewById(R.id.tvSaleMoneyFlag);
		tvShareProfitFlag= findViewById(R.id.tvShareProfitFlag);
		tvOrderSumFlag= findViewById(R.id.tvOrderSumFlag);

		llSaleMoney= findViewById(R.id.llSaleMoney);
		llShareProfit= findViewById(R.id.llShareProfit);
		llOrderSum= findViewById(R.id.llOrderSum);
		 ivSearch= findViewById(R.id.ivSearch);
		// Hidden until resetTextView selects page 1.
		ivSearch.setVisibility(View.GONE);

		mViewPager = (ViewPager) findViewById(R.id.vpMemberPager);

		 ImageView backView = (ImageView) findViewById(R.id.photoBack);
		 backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});
	}

	private void init() {

		mSaleFragment = new StatisticsSaleMoneyFragment();
		mShareProfitFragment = new ShareProfitFragment();
		mOrderCountFragment = new OrderCountFragment();

		// The order of adding fixes the indexes 0, 1 and 2 used by resetTextView, the header click
		// handlers and the "currentPage" extra.
		mFragmentList.add(mSaleFragment);
		mFragmentList.add(mShareProfitFragment);
		mFragmentList.add(mOrderCountFragment);

		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragmentList);

		mViewPager.setAdapter(mFragmentAdapter);
		// A limit of 3 covers all three pages, so the pager keeps every page's fragment alive
		// instead of tearing it down when it leaves the screen.
		mViewPager.setOffscreenPageLimit(3);

		// Applied before the listener is added, so the initial page and header colors do not
		// depend on onPageSelected firing.
		resetTextView(mCurrentPage);

        mViewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {  // 为mViewPager设置页面更改监听函数
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the headers in step when the user swipes rather than taps.
                resetTextView(position);
            }
        });
		llSaleMoney.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Header taps select the page directly; the setCurrentItem call inside
				// resetTextView then moves the pager.
				resetTextView(0);
			}

		});

		llShareProfit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetTextView(1);
			}

		});

		llOrderSum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetTextView(2);
			}

		});

		ivSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				bShowSearch = true;
				mShareProfitFragment.searchFromTime(bShowSearch);
            }

        });

		// With no "statistics" extra the totals keep whatever the layout defines.
		if (mStatisticsInfo != null) {
			setSaleMoney(mStatisticsInfo.getAll_sales());
			setShareProfit(mStatisticsInfo.getAll_rebate());
			setOrderCount(mStatisticsInfo.getAll_order_count());
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first event of a press, so holding the key does
		// not close the panel and then also leave the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Back closes the search panel first when it is shown
			if(bShowSearch){
				bShowSearch = false;
				mShareProfitFragment.searchFromTime(bShowSearch);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Resets every label, total and underline to the idle grey colors, then highlights the
	 * selected one in blue; a position outside 0 to 2 leaves all headers idle and the search icon
	 * as it was.
	 */
	private void resetTextView(int position) {
		mCurrentPage = position;
		mViewPager.setCurrentItem(mCurrentPage);

		tvSaleMoney.setTextColor(Color.parseColor("#323232"));
		tvShareProfit.setTextColor(Color.parseColor("#323232"));
		tvOrderSum.setTextColor(Color.parseColor("#323232"));

		tvSaleMoneySal.setTextColor(Color.parseColor("#323232"));
		tvShareProfitSal.setTextColor(Color.parseColor("#323232"));
		tvOrderSumSal.setTextColor(Color.parseColor("#323232"));

		tvShareProfitFlag.setBackgroundColor(Color.parseColor("#eeeeee"));
		tvOrderSumFlag.setBackgroundColor(Color.parseColor("#eeeeee"));
		tvSaleMoneyFlag.setBackgroundColor(Color.parseColor("#eeeeee"));

		switch (position) {
		case 0:
			ivSearch.setVisibility(View.GONE);
			tvSaleMoney.setTextColor(Color.parseColor("#10a6e2"));
			tvSaleMoneySal.setTextColor(Color.parseColor("#10a6e2"));
			tvSaleMoneyFlag.setBackgroundColor(Color.parseColor("#10a6e2"));
			break;
		case 1:
			tvShareProfit.setTextColor(Color.parseColor("#10a6e2"));
			tvShareProfitSal.setTextColor(Color.parseColor("#10a6e2"));
			tvShareProfitFlag.setBackgroundColor(Color.parseColor("#10a6e2"));
			ivSearch.setVisibility(View.VISIBLE);
			break;
		case 2:
			tvOrderSum.setTextColor(Color.parseColor("#10a6e2"));
			tvOrderSumSal.setTextColor(Color.parseColor("#10a6e2"));
			tvOrderSumFlag.setBackgroundColor(Color.parseColor("#10a6e2"));
			ivSearch.setVisibility(View.GONE);
			break;

		}
	}

	/**
	 * A total above zero is shown by plain string concatenation, so 1234.5 becomes "1234.5"; zero
	 * or a negative value shows "0".
	 */
	private void setSaleMoney(double count) {
		if (count > 0) {
			tvSaleMoneySal.setText(count + "");
		} else {
			tvSaleMoneySal.setText("0");
		}
	}

	private void setShareProfit(double count) {
		if (count > 0) {
			tvShareProfitSal.setText(count + "");
		} else {
			tvShareProfitSal.setText("0");
		}
	}

	private void setOrderCount(double count) {
		if (count > 0) {
			// The cast drops the fraction, so a count of 12.0 shows as "12" rather than "12.0".
			tvOrderSumSal.setText((long) count + "");
		} else {
			tvOrderSumSal.setText("0");
		}
	}
}
