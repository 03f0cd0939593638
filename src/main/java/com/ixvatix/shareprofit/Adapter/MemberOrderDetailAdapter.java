/*
 * Feeds a ListView with one row per OrderDetail from the constructor's list, held by reference.
 * getView inflates order_detail_item once per new row and keeps its three TextViews in a
 * GViewHolder tagged on the row. Each call then fills the order time, order id and labelled price
 * from the item at that position, and stripes the row by parity.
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
import com.ixvatix.shareprofit.domain.OrderDetail;

import java.util.ArrayList;

/**
 * Lists one member's orders with date, id and amount. A null list yields zero rows.
 */
public class MemberOrderDetailAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and to fetch the odd-row colour.
	 */
	private Context mContext;
	private ArrayList<OrderDetail> mList;

	public MemberOrderDetailAdapter(Context context, ArrayList<OrderDetail> datas) {
		this.mContext = context;
		this.mList = datas;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Returns the position, not the OrderDetail.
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
		// Only a new row pays for inflating and findViewById. A recycled one takes its holder from
		// the tag.
		if (convertView == null) {
			holder = new GViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_detail_item, null, false);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvOrderNum = (TextView) convertView.findViewById(R.id.tvOrderNum);
			holder.tvOrderMoney = (TextView) convertView.findViewById(R.id.tvOrderMoney);
			convertView.setTag(holder);
		} else {
			holder = (GViewHolder) convertView.getTag();
		}
		OrderDetail info = mList.get(position);

		if (TextUtils.isEmpty(info.getOrdertime())) {
			holder.tvDate.setText("");
		} else {
			holder.tvDate.setText(info.getOrdertime().trim());
		}

		if (TextUtils.isEmpty(info.getOrderid())) {
			holder.tvOrderNum.setText("");
		} else {
			holder.tvOrderNum.setText(info.getOrderid().trim());
		}

		// An empty price displays as 0 instead of a bare label.
		if (TextUtils.isEmpty(info.getPrice())) {
			holder.tvOrderMoney.setText("订单金额：" + "0");
		} else {
			// A price such as " 58.00 " becomes 订单金额：58.00 after trimming.
			holder.tvOrderMoney.setText("订单金额：" + info.getPrice().trim());
		}

		// Even rows are white and odd rows are background_pwd. Setting both keeps recycled rows
		// right.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.background_pwd));
		}

		return convertView;
	}

	private class GViewHolder {
		TextView tvDate;// 日期
		TextView tvOrderNum;// 订单号
		TextView tvOrderMoney;// 订单金额
	}

}
