/*
 * Shows three member-management pages (member totals, new members this month, data chart) in a
 * swipeable pager with a row of tab labels kept in step with the visible page. onCreate reads an
 * optional starting page from the intent, binds the views, then init builds the fragments and
 * adapter. Both swipes and tab clicks end in resetTextView, which stores mCurrentPage, moves the
 * pager and highlights one label. onResume and onPause report the screen to Umeng analytics.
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
import com.ixvatix.shareprofit.fragment.MemberChartFragment;
import com.ixvatix.shareprofit.fragment.MemberMonthNewFragment;
import com.ixvatix.shareprofit.fragment.MemberSumFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员管理
 */
public class MemberActivity extends FragmentActivity {

	// 标签
	private TextView tvMemberSum, tvMemberMonthNew, tvMemberChart;
	// 横向滚动页面
	private ViewPager vpMemberPager;

	// 填充数据
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	/**
	 * Adapter over mFragmentList; the list order 0, 1, 2 is the page index that the tab click
	 * handlers and resetTextView rely on.
	 */
	private FragmentAdapter mFragmentAdapter;
	private MemberSumFragment mMemberSumFragment;
	private MemberMonthNewFragment mMemberMonthNewFragment;
	private MemberChartFragment mMemberChartFragment;

	// 当前页面
	private int mCurrentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);

		// 获取传递的参数
		Bundle bundle = getIntent().getExtras();
		// -1 is the "not passed" sentinel, so an intent with currentPage=2 opens the chart page,
		// while a missing key, or an explicit -1, keeps the default page 0.
		if (bundle != null) {
			if (bundle.getInt("currentPage", -1) != -1) {
				mCurrentPage = bundle.getInt("currentPage", 0);
			}
		}

		// Must run before init, which uses the views bound here.
		findViewById(); // 获取UI对象
		init(); // 初始化数据
	}

	/**
	 * findViewById
	 */
	private void findViewById() {
		tvMemberSum = (TextView) findViewById(R.id.tvMemberSum);
		tvMemberMonthNew = (TextView) findViewById(R.id.tvMemberMonthNew);
		tvMemberChart = (TextView) findViewById(R.id.tvMemberChart);
		vpMemberPager = (ViewPager) findViewById(R.id.vpMemberPager);

		// 返回键
		ImageView backView = (ImageView) findViewById(R.id.photoBack);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MemberActivity.this.onBackPressed();
			}

		});

	}

	private void init() {

		mMemberSumFragment = new MemberSumFragment();
		mMemberMonthNewFragment = new MemberMonthNewFragment();
		mMemberChartFragment = new MemberChartFragment();

		mFragmentList.add(mMemberSumFragment);
		mFragmentList.add(mMemberMonthNewFragment);
		mFragmentList.add(mMemberChartFragment);

		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragmentList);
		vpMemberPager.setAdapter(mFragmentAdapter);

		// With three pages and a limit of 3, every fragment stays alive while swiping instead of
		// being rebuilt.
		vpMemberPager.setOffscreenPageLimit(3);

		// Runs after setAdapter so setCurrentItem has pages to move to, and before the listener is
		// added so this first selection doesn't go through it.
		resetTextView(mCurrentPage);

		vpMemberPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swipe path: keeps the labels and mCurrentPage matching the page the user swiped
				// to.
				resetTextView(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// 会员总览
		tvMemberSum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tab click path; the index must match the fragment's position in mFragmentList.
				resetTextView(0);
			}
		});

		// 当月新增
		tvMemberMonthNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetTextView(1);
			}
		});

		// 数据图表
		tvMemberChart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetTextView(2);
			}
		});

	}

	/**
	 * 更新标签
	 */
	private void resetTextView(int position) {
		// Calling setCurrentItem here also fires onPageSelected, which calls back into this method
		// with the same position and gives the same result.
		mCurrentPage = position;
		vpMemberPager.setCurrentItem(mCurrentPage);

		// All labels are grayed first so exactly one ends up white; a position outside 0 to 2
		// leaves all three gray.
		tvMemberMonthNew.setTextColor(Color.parseColor("#999999"));
		tvMemberChart.setTextColor(Color.parseColor("#999999"));
		tvMemberSum.setTextColor(Color.parseColor("#999999"));

		switch (position) {
		case 0: {
			tvMemberSum.setTextColor(Color.WHITE);
			break;
		}
		case 1: {
			tvMemberMonthNew.setTextColor(Color.WHITE);
			break;
		}
		case 2: {
			tvMemberChart.setTextColor(Color.WHITE);
			break;
		}
		}
	}

	@Override
	public void onResume() {
		// Each onResume is paired with the MobclickAgent.onPause below so the analytics session
		// covers only the time this screen is visible.
		super.onResume();
		// umeng
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// umeng
		MobclickAgent.onPause(this);
	}

}
