/*
 * Shows a year/month picker dialog built from two WheelViews and writes the choice into a
 * TextView. The year list is built once, in the constructor, as six years from the current year
 * downward, each holding months "1" to "12". Both adapters and all listeners read that shared
 * mYearList. Scrolling the year wheel swaps in a month adapter for that year. Confirm writes
 * "year-month " to the TextView and passes the same string to the listener, while cancel resets
 * the TextView label and passes null.
 */
package com.ixvatix.shareprofit.util;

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

public class YearMonthWheelDialog {
    private Context mContext;
    private WheelView mYearWhellView;
    private WheelView mMonthWhellView;
    /**
     * Index 0 is the current year and index 5 is five years earlier. Wheel positions index
     * straight into this list.
     */
    private ArrayList<Year> mYearList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    /**
     * The data is ready before getDataPick can run. The listener may be null, because every use
     * checks it.
     */
    public YearMonthWheelDialog(Context context, OnItemClickListener onItemClickListener) {
        mContext = context;
        mOnItemClickListener = onItemClickListener;
        initYearMonthData();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    //初始化数据
    private void initYearMonthData() {
        // It starts one past the current year because the loop pre-decrements. With current year
        // Y, the names come out as Y, Y-1, ... Y-5.
        int curcYear = Calendar.getInstance().get(Calendar.YEAR)+1;
        for (int i = 0; i < 6; i++) {
            Year year = new Year();
            year.setName((--curcYear) + "");
            mYearList.add(year);
            ArrayList<Month> monthArrayList = new ArrayList<>();
            // Month names have no zero padding, so March gives a result such as "Y-3 ".
            for (int k = 1; k <= 12; k ++) {
                Month month = new Month();
                month.setName(k + "");
                monthArrayList.add(month);
            }
            year.setMonthArrayList(monthArrayList);
        }
    }

    /**
     * Each call inflates a fresh view and dialog and overwrites both wheel fields. The listeners
     * read these fields, so they refer to the dialog built most recently.
     */
    public void getDataPick(final TextView textView) {
        View menuView = LayoutInflater.from(mContext).inflate(R.layout.year_month, null);
        menuView.setPadding(20, 20, 20, 20);
        mYearWhellView = (WheelView) menuView.findViewById(R.id.year);
        boolean isScrollCyclic = true;
        YearAdapter yearAdapter = new YearAdapter(mContext);
        mYearWhellView.setViewAdapter(yearAdapter);
        // Cyclic wheels wrap from the last item back to the first.
        mYearWhellView.setCyclic(isScrollCyclic);

        mMonthWhellView = (WheelView) menuView.findViewById(R.id.month);
        // The month wheel starts on the year at index 0, matching the initial year position set
        // below.
        MonthAdapter monthAdapter = new MonthAdapter(mYearList.get(0));
        mMonthWhellView.setViewAdapter(monthAdapter);
        mMonthWhellView.setCyclic(isScrollCyclic);

        mYearWhellView.setCurrentItem(0);
        mMonthWhellView.setCurrentItem(0);

        mYearWhellView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is a year index into mYearList. A new adapter is created on each
                // change, although every year holds the same twelve months.
                Year year = mYearList.get(newValue);
                mMonthWhellView.setViewAdapter(new MonthAdapter(year));
            }
        });

        mMonthWhellView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Month month = mYearList.get(mYearWhellView.getCurrentItem()).getMonthArrayList().get(newValue);
            }
        });

        new AlertDialog.Builder(mContext).setTitle("选择时间").setView(menuView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both wheel positions are read when the button is pressed, not from the change
                // callbacks.
                Year year = mYearList.get(mYearWhellView.getCurrentItem());
                Month month = year.getMonthArrayList().get(mMonthWhellView.getCurrentItem());
                // The trailing space is part of the string given to both the TextView and the
                // listener.
                String dateStr = year.getName() + "-" + month.getName() + " ";
                textView.setText(dateStr);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(dateStr);
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel puts the placeholder label back, and the listener receives null to mean
                // that nothing was chosen.
                textView.setText("注册日期");
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(null);
                }
            }
        }).show();
    }

    /**
     * 年数据
     */
    private class YearAdapter extends AbstractWheelAdapter {
        private Context context;
        public YearAdapter (Context context) {
            this.context = context;
        }

        @Override
        public int getItemsCount() {
            // Always 6, the number of years built in initYearMonthData.
            return mYearList.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            GViewHolder holder;
            // Recycled rows keep their TextView in the tag, so each reused row is rebound without
            // another lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.wheel_text, null, false);
                holder = new GViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (GViewHolder) convertView.getTag();
            }
            holder.textView.setText(mYearList.get(index).getName());
            return  convertView;
        }

        private class GViewHolder {
            TextView textView;
        }
    }

    /**
     * 月数据
     */
    private class MonthAdapter extends AbstractWheelAdapter {
        Year mYear;
        public MonthAdapter (Year year) {
            this.mYear = year;
        }

        @Override
        public int getItemsCount() {
            // A null year gives an empty wheel. Otherwise the count is the 12 months built for
            // that year.
            return mYear == null ? 0 : mYear.getMonthArrayList().size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            GViewHolder holder;
            if (convertView == null) {
                // This adapter keeps no Context of its own and inflates with the dialog's
                // mContext.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.wheel_text, null, false);
                holder = new GViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (GViewHolder) convertView.getTag();
            }
            holder.textView.setText(mYear.getMonthArrayList().get(index).getName());
            return  convertView;
        }

        private class GViewHolder {
            TextView textView;
        }
    }

    /**
     * Receives the "year-month " string when confirmed, or null when cancelled.
     */
    public interface OnItemClickListener {
        void onClick(String dateStr);
    }
}
