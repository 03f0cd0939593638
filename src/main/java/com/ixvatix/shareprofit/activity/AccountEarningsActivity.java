/*
 * Shows an earnings screen made of three swipeable fragment pages with three text tabs above them.
 * onCreate reads an optional start page from the intent, binds the views, then init builds the
 * pager and selects that page. Swiping and tapping both go through resetTextView, which moves the
 * pager and colours the tabs. mCurrentPage holds the selected index.
 */
package com.ixvatix.shareprofit.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvatix.shareprofit.Adapter.FragmentAdapter;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.fragment.CurrentPeriodEarningsFragment;
import com.ixvatix.shareprofit.fragment.DoneEarningsFragment;
import com.ixvatix.shareprofit.fragment.PredictShouYiFragment;

import java.util.ArrayList;
import java.util.List;

public class AccountEarningsActivity extends FragmentActivity {

	private TextView tvDoneEarnings, tvCurrentPeriodEarnings, tvYuJiShouYi;

	private ViewPager mViewPager;

	private List<Fragment> mFragmentList = new ArrayList<Fragment>();

	private FragmentAdapter mFragmentAdapter;
	private DoneEarningsFragment mDoneEarnigsFragment; // 已完成收益
	private CurrentPeriodEarningsFragment mCurrentPeriodEarningsFragmnet;// 当期零钱收益
	private PredictShouYiFragment mPredictShouYiFragment;// 预计收益

	private int mCurrentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_earnings);

		Bundle extras = getIntent().getExtras();
		if(null != extras){
			// -1 is the default when the key is missing, so without the extra the screen opens on
			// page 0.
			int pageIndex = extras.getInt("currentPage", -1);
			if(pageIndex != -1){
				mCurrentPage = extras.getInt("currentPage");
			}
		}

		// Must run before init, because init uses the bound views and the pager.
		findViewById();

		init();
	}

	private void findViewById() {
		tvDoneEarnings = (TextView) findViewById(R.id.tvDoneEarnings);
		tvCurrentPeriodEarnings = (TextView) findViewById(R.id.tvCurrentPeriodEarnings);
		tvYuJiShouYi = (TextView) findViewById(R.id.tvYuJiShouYi);
		mViewPager = (ViewPager) findViewById(R.id.vpMemberPager);

		ImageView photoBack = (ImageView) findViewById(R.id.photoBack);
		photoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back image behaves the same as the system back action.
				AccountEarningsActivity.this.onBackPressed();
			}
		});

	}

	private void init() {
		mDoneEarnigsFragment = new DoneEarningsFragment();
		mCurrentPeriodEarningsFragmnet = new CurrentPeriodEarningsFragment();
		mPredictShouYiFragment = new PredictShouYiFragment();

		// The order of adding sets the page indices 0, 1 and 2 that the tab click handlers and the
		// switch in resetTextView depend on.
		mFragmentList.add(mDoneEarnigsFragment);
		mFragmentList.add(mCurrentPeriodEarningsFragmnet);
		mFragmentList.add(mPredictShouYiFragment);

		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(mFragmentAdapter);
		// With only three pages, a limit of 3 keeps every fragment alive while swiping, so none is
		// rebuilt.
		mViewPager.setOffscreenPageLimit(3);
		// Runs before the page listener is registered, so choosing the start page does not trigger
		// onPageSelected.
		resetTextView(mCurrentPage);

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A swipe updates the tab colours through the same method a tab tap uses.
				resetTextView(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		tvDoneEarnings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetTextView(0);
			}
		});
		tvCurrentPeriodEarnings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetTextView(1);
			}
		});
		tvYuJiShouYi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetTextView(2);
			}
		});

	}

	/**
	 * Greys all three tabs, then whitens only the one for i. For example, i = 1 shows page 1 and
	 * whitens only tvCurrentPeriodEarnings.
	 */
	private void resetTextView(int i) {
		mCurrentPage = i;
		mViewPager.setCurrentItem(mCurrentPage);
		tvCurrentPeriodEarnings.setTextColor(Color.parseColor("#999999"));
		tvYuJiShouYi.setTextColor(Color.parseColor("#999999"));
		tvDoneEarnings.setTextColor(Color.parseColor("#999999"));
		switch (i) {
		case 0:
			tvDoneEarnings.setTextColor(Color.WHITE);
			break;
		case 1:
			tvCurrentPeriodEarnings.setTextColor(Color.WHITE);
			break;
		case 2:
			tvYuJiShouYi.setTextColor(Color.WHITE);
			break;
		}
	}

}
