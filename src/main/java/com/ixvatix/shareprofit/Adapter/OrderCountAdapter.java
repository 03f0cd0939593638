/*
 * Feeds a ListView with one row per OrderCount from the constructor's list, held by reference.
 * When no row is recycled, getView inflates sale_money_item, the same row layout
 * ShareProfitAdapter uses. It keeps the month and count TextViews in a GViewHolder on the row's
 * tag and fills them on every call before striping the row.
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
import com.ixvatix.shareprofit.domain.OrderCount;

import java.util.ArrayList;

/**
 * Lists monthly order counts. A null list yields zero rows.
 */
public class OrderCountAdapter extends BaseAdapter {

	/**
	 * Used for the inflater and the odd-row colour.
	 */
	private Context mContext;
	private ArrayList<OrderCount> mList;

	public OrderCountAdapter(Context context, ArrayList<OrderCount> datas) {
		this.mContext = context;
		this.mList = datas;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Returns the position, not the OrderCount.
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
		// A recycled row was built here, so its tag holds the holder.
		if (convertView == null) {
			holder = new GViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sale_money_item, null, false);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (GViewHolder) convertView.getTag();
		}
		OrderCount info = mList.get(position);

		if (TextUtils.isEmpty(info.getMonths())) {
			holder.tvDate.setText("");
		} else {
			holder.tvDate.setText(info.getMonths().trim());
		}

		// Only a count above zero is shown with its label. Otherwise the cell is blank.
		if (info.getCount() > 0) {
			// The int count is appended as is: 12 shows as 月订单数：12.
			holder.tvName.setText("月订单数：" + info.getCount());
		} else {
			holder.tvName.setText("");
		}

		// Row 0 is white and row 1 is background_pwd. Both are set, so recycling resets the
		// colour.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.background_pwd));
		}

		return convertView;
	}

	private class GViewHolder {
		TextView tvDate;// 月份
		TextView tvName;// 月订单数
	}

}
