/*
 * Feeds a ListView with one row per BeiQiJieSuan from the list given to the constructor, which the
 * adapter keeps by reference and never changes. getCount sizes that list. getView inflates
 * yuqi_item once for each new row and caches its three TextViews in a GViewHolder stored as the
 * row's tag. Then, on every call, it fills the cells from the item at that position and tints the
 * row by parity.
 */
package com.ixvatix.shareprofit.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.domain.BeiQiJieSuan;

import java.util.ArrayList;

/**
 * Lists BeiQiJieSuan rows with date, c_ordernum and yjsy. A null list yields zero rows.
 */
public class BeiQiAdpater extends BaseAdapter {

	/**
	 * Used both to inflate rows and to look up the odd-row colour.
	 */
	private Context mContext;
	private ArrayList<BeiQiJieSuan> mList;

	public BeiQiAdpater(Context context, ArrayList<BeiQiJieSuan> datas) {
		this.mContext = context;
		this.mList = datas;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Returns the position, not the BeiQiJieSuan.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GViewHolder holder = null;
		// A null convertView means there is no row to recycle. Otherwise the view came from this
		// adapter, and its tag already holds a GViewHolder.
		if (convertView == null) {
			holder = new GViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.yuqi_item, null, false);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvIP = (TextView) convertView.findViewById(R.id.tvIP);
			convertView.setTag(holder);
		} else {
			holder = (GViewHolder) convertView.getTag();
		}
		BeiQiJieSuan info = mList.get(position);

		// Each cell is blanked when its value is empty and trimmed otherwise, so recycled rows never
		// keep old text.
		if (TextUtils.isEmpty(info.getOrderdate())) {
			holder.tvDate.setText("");
		} else {
			holder.tvDate.setText(info.getOrderdate().trim());
		}

		if (TextUtils.isEmpty(info.getC_ordernum())) {
			holder.tvName.setText("");
		} else {
			holder.tvName.setText(info.getC_ordernum().trim());
		}

		if (TextUtils.isEmpty(info.getYjsy())) {
			holder.tvIP.setText("");
		} else {
			holder.tvIP.setText(info.getYjsy().trim());
		}

		// Both branches set a colour, so a recycled row loses its old stripe: position 4 is white
		// and position 5 gets background_pwd.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.background_pwd));
		}

		return convertView;
	}

	private class GViewHolder {
		TextView tvDate;// 日期
		TextView tvName;// 订单号
		TextView tvIP;
	}

}
