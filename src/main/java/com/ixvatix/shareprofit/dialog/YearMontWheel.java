/*
 * Lets the user pick a year and a month from two wheels in an AlertDialog and writes the choice
 * into a TextView. The constructor builds mYearList once: the current year and the five before it,
 * each with months 1 to 12. Each getDataPick call inflates a fresh layout, binds a YearAdapter to
 * the year wheel and a MonthAdapter to the month wheel. The year listener then swaps in a
 * MonthAdapter for the newly selected year. Both adapters read from mYearList, so a wheel position
 * is also an index into that list.
 */
package com.ixvatix.shareprofit.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.domain.Month;
import com.ixvatix.shareprofit.domain.Year;
import com.widget.AbstractWheelAdapter;
import com.widget.OnWheelChangedListener;
import com.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/***滚动时间控件****/
public class YearMontWheel {

    /**
     * Reassigned on every getDataPick call; the listeners and button handlers read these fields,
     * so they act on the wheels of the latest dialog.
     */
    private WheelView mYearWhellView;//年选择控件
    private WheelView mMonthWhellView;//月选择控件

    /**
     * Filled once in the constructor and only read afterwards; index 0 is the current year.
     */
    private ArrayList<Year> mYearList = new ArrayList<Year>();//年月数据

    /**
     * These flags choose the prompt that Cancel writes back. Both start false, and while both are
     * false Cancel leaves the text as it was.
     */
    private boolean isStarTiem = false;
    private boolean isEnTime = false;
    private Context mContext;

    public YearMontWheel(Context context){
        mContext = context;
        initYearMonthData();
    }

    /****
     * 初始化时间数据***
     * 近六年
     * ****/
    private void initYearMonthData(){
        Calendar calendar = Calendar.getInstance();
        int curYyear = calendar.get(Calendar.YEAR);

        // curYyear-- yields its value before decrementing, so for a current year Y the names are
        // Y, Y-1, down to Y-5, in that order.
        for (int i = 0 ;  i < 6 ; i++){
            Year year = new Year();
            year.setName((curYyear--)+"");
            mYearList.add(year);
            ArrayList<Month> monthArrayList = new ArrayList<Month>();

            //生成月的数据
            for (int k = 1; k <= 12; k++){
                Month month = new Month();
                month.setName(k+"");
                monthArrayList.add(month);
            }

            year.setMonthArrayList(monthArrayList);

        }
    }

    /*****
     * 弹出年月选择对话框
     * **/
    public void getDataPick(final TextView textView){


        View view = LayoutInflater.from(mContext).inflate(R.layout.year_month, null);
        view.setPadding(20, 20, 20, 20);

        //年的控件
        mYearWhellView = (WheelView) view.findViewById(R.id.year);

        //年份适配器
        YearAdapter yearAdapter = new YearAdapter(mContext);
        mYearWhellView.setViewAdapter(yearAdapter);
        // Cyclic wheels wrap around, so scrolling past the oldest year comes back to the current
        // one.
        mYearWhellView.setCyclic(true);

        //月的控件
        mMonthWhellView = (WheelView) view.findViewById(R.id.month);

        // Starts on the current year's months, matching setCurrentItem(0) on the year wheel below.
        MonthAdapter monthAdapter = new MonthAdapter(mYearList.get(0));
        mMonthWhellView.setViewAdapter(monthAdapter);
        mMonthWhellView.setCyclic(true);
        mYearWhellView.setCurrentItem(0);
        mMonthWhellView.setCurrentItem(0);

        //监听器
        mYearWhellView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is the wheel index, which equals the mYearList index because
                // YearAdapter draws from the same list.
                Year year = mYearList.get(newValue);
                mMonthWhellView.setViewAdapter(new MonthAdapter(year));
            }
        });

        mMonthWhellView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Year year = mYearList.get(mYearWhellView.getCurrentItem());
                Month month =  year.getMonthArrayList().get(newValue);
            }
        });

        //对话弹窗
        new AlertDialog.Builder(mContext)
                .setTitle("选择时间")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The result is year-month with a trailing space. For example, year index
                        // 0 and month index 2 give the current year followed by "-3 ".
                        Year year = mYearList.get(mYearWhellView.getCurrentItem());
                        Month month = year.getMonthArrayList().get(mMonthWhellView.getCurrentItem());
                        textView.setText(year.getName()+ "-"+month.getName() +" ");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if(isStarTiem){
                            textView.setText("请输入开始时间");
                        }else if(isEnTime){
                            textView.setText("请输入结束时间");
                        }

                    }
                }).show();
    }

    /***
     *  月数据适配器
     * **/
    private class MonthAdapter extends AbstractWheelAdapter {

        Year mYear;

        public MonthAdapter(Year year){
            mYear = year;
        }

        @Override
        public int getItemsCount() {
            // A null Year gives an empty wheel instead of throwing.
            return mYear == null ? 0 : mYear.getMonthArrayList().size();
        }

        @Override
        public View getItem(int i, View view, ViewGroup viewGroup) {

            GViewHolder gViewHolder;
            // Reuses a recycled item view when the wheel supplies one. Its TextView is kept in the
            // tag, so findViewById runs only when a view is first inflated.
            if(view == null){
                view = LayoutInflater.from(mContext).inflate(R.layout.wheel_text, null, false);
                gViewHolder = new GViewHolder();
                gViewHolder.textView = (TextView) view.findViewById(R.id.text);
                view.setTag(gViewHolder);
            }else{
                gViewHolder = (GViewHolder) view.getTag();
            }
            gViewHolder.textView.setText(mYear.getMonthArrayList().get(i).getName());
            return view;
        }

        private class GViewHolder{
            TextView textView;
        }
    }

    /***
     * 年份适配器
     * **/
    private class YearAdapter extends AbstractWheelAdapter {

        private Context context;

        public YearAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getItemsCount() {
            // One item per entry of mYearList, which the constructor fills with six years.
            return mYearList.size();
        }

        @Override
        public View getItem(int i, View view, ViewGroup viewGroup) {
            GViewHolder gViewHolder;
            if(view == null){
                view = LayoutInflater.from(context).inflate(R.layout.wheel_text, null, false);
                gViewHolder = new GViewHolder();
                gViewHolder.textView = (TextView) view.findViewById(R.id.text);
                view.setTag(gViewHolder);
            }else{
                gViewHolder = (GViewHolder) view.getTag();
            }
            gViewHolder.textView.setText(mYearList.get(i).getName());
            return view;
        }

        private class GViewHolder{
            TextView textView;
        }
    }

}
