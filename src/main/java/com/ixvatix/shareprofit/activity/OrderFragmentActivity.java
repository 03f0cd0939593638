/*
 * Hosts three order fragments in a ViewPager with a row of three text tabs. Page 0 is the summary,
 * 1 is new, and 2 is the chart. The starting page comes from an optional "currentPage" int extra.
 * Swipes and tab clicks both go through resetTextView, which keeps the selected page, mCurrentPage
 * and the white tab in step. Resume and pause are reported to Umeng analytics.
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
import com.ixvatix.shareprofit.fragment.OrderChartFragment;
import com.ixvatix.shareprofit.fragment.OrderNewFragment;
import com.ixvatix.shareprofit.fragment.OrderSumFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderFragmentActivity extends FragmentActivity {

    private ViewPager mViewPager;

    // Tab显示内容TextView
    private TextView tvDoneEarnings, tvCurrentPeriodEarnings, tvYuJiShouYi;
    private FragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList = new ArrayList();
    private OrderSumFragment mOrderSumFragment;
    private OrderNewFragment mOrderNewFragmnet;
    private OrderChartFragment mOrderChartFragment;

    /**
     * Index of the shown page, from 0 to 2, and kept equal to the pager's current item by
     * resetTextView.
     */
    private int mCurrentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        Bundle bundle = getIntent().getExtras();
        // -1 marks an absent key, so the default page stays 0. A value outside 0 to 2 would leave
        // every tab grey.
        if (bundle != null && bundle.getInt("currentPage", -1) != -1) {
            mCurrentPage = bundle.getInt("currentPage", 0);
        }

        findViewById();
        init();
    }

    /**
     * 初始化控件
     */
    private void findViewById() {
        // Calls with an int resolve to Activity.findViewById(int), not to this no-argument
        // overload.
        tvDoneEarnings = (TextView) findViewById(R.id.tvDoneEarnings);
        tvCurrentPeriodEarnings = (TextView) findViewById(R.id.tvCurrentPeriodEarnings);
        tvYuJiShouYi = (TextView) findViewById(R.id.tvYuJiShouYi);

        mViewPager = (ViewPager) findViewById(R.id.vpMemberPager);

        ImageView backView = (ImageView) findViewById(R.id.photoBack);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 初始化View控件及数据成员
     */
    private void init() {
        mOrderSumFragment = new OrderSumFragment();
        mOrderNewFragmnet = new OrderNewFragment();
        mOrderChartFragment = new OrderChartFragment();

        // The order of insertion fixes each fragment's page index, which must match the 0, 1 and 2
        // passed by the tab clicks.
        mFragmentList.add(mOrderSumFragment);
        mFragmentList.add(mOrderNewFragmnet);
        mFragmentList.add(mOrderChartFragment);

        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFragmentAdapter);
        // A limit of 3 per side keeps all three fragments alive, so switching tabs does not
        // destroy and rebuild them.
        mViewPager.setOffscreenPageLimit(3);

        // Runs after the adapter is set, so that setCurrentItem has pages to move to.
        resetTextView(mCurrentPage);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-selecting the page that is already current inside resetTextView does not fire
                // this callback again, so there is no loop.
                resetTextView(position);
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
     * Moves the pager to position, greys all three tabs, then whitens only the selected one.
     */
    private void resetTextView(int position) {
        mCurrentPage = position;
        mViewPager.setCurrentItem(mCurrentPage);
        tvCurrentPeriodEarnings.setTextColor(Color.parseColor("#999999"));
        tvYuJiShouYi.setTextColor(Color.parseColor("#999999"));
        tvDoneEarnings.setTextColor(Color.parseColor("#999999"));

        switch (position)
        {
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

    @Override
    public void onResume() {
        super.onResume();
        // Umeng sessions are tracked by pairing this call with MobclickAgent.onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
