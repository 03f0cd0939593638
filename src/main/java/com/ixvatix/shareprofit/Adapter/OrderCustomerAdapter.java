/*
 * Binds a list of OrderCustomer records to list rows, each showing one customer name. A row is
 * inflated from order_customer_info_item only when no recycled view is offered. Its TextView is
 * cached in a holder stored as the view's tag. Each call then refills the text and stripes the
 * background by position.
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
import com.ixvatix.shareprofit.domain.OrderCustomer;

import java.util.ArrayList;

public class OrderCustomerAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<OrderCustomer> mOrderCustomerList;

	public OrderCustomerAdapter(Context context, ArrayList<OrderCustomer> orderCustomerList) {
		this.mContext = context;
		this.mOrderCustomerList = orderCustomerList;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView, which indexes the list without a null check,
		// is never asked for a row.
		return mOrderCustomerList == null ? 0 : mOrderCustomerList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position index, not the OrderCustomer at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GViewHolder holder = null;
		if (convertView == null) {
			holder = new GViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_customer_info_item, null, false);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			convertView.setTag(holder);
		} else {
			// The tag was set when this adapter inflated the row, so the cast holds for rows it
			// created.
			holder = (GViewHolder) convertView.getTag();
		}
		OrderCustomer order = mOrderCustomerList.get(position);

		// Even positions are white and odd ones use background_pwd; position 3 gives 3 % 2 = 1,
		// the shaded color.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.background_pwd));
		}
		// The remark name wins over the username. If bakname is "A", the row shows "用户：A". An
		// empty bakname falls back to the username, and if both are empty the text is cleared so a
		// reused row keeps no earlier name.
		if (!TextUtils.isEmpty(order.getBakname())) {
			holder.tvUserName.setText("用户：" + order.getBakname());
		} else {
			if (TextUtils.isEmpty(order.getUsername())) {
				holder.tvUserName.setText("");
			} else {
				holder.tvUserName.setText("用户：" + order.getUsername());
			}
		}

		return convertView;
	}

	private class GViewHolder {
		TextView tvUserName;// 用户Id--备注名
	}

}
