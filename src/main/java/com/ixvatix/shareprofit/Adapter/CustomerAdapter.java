/*
 * Feeds a ListView with one row per Customer from the list given at construction, kept by
 * reference. getView inflates customer_item only when there is no row to recycle and keeps its
 * four TextViews in a GViewHolder tagged on the row. On each call it rewrites all four cells from
 * the Customer at that position, then stripes the row by parity.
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
import com.ixvatix.shareprofit.domain.Customer;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Lists customers with user name, remark name, register date and consumption. A null list yields
 * zero rows.
 */
public class CustomerAdapter extends BaseAdapter {

	/**
	 * Context for the inflater and for reading the odd-row colour resource.
	 */
	private Context mContext;
	private ArrayList<Customer> mList;

	public CustomerAdapter(Context context, ArrayList<Customer> datas) {
		this.mContext = context;
		this.mList = datas;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Returns the position, not the Customer.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/**
	 * Ids are positions, so they follow the slot in the list and not the Customer in it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GViewHolder holder = null;
		// Views are looked up once, when a row is inflated. A recycled row reuses the holder from
		// its tag.
		if (convertView == null) {
			holder = new GViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.customer_item, null, false);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			holder.tvRemarkName = (TextView) convertView.findViewById(R.id.tvRemarkName);
			holder.tvRegisterDate = (TextView) convertView.findViewById(R.id.tvRegisterDate);
			holder.tvCostMoney = (TextView) convertView.findViewById(R.id.tvCostMoney);
			convertView.setTag(holder);
		} else {
			holder = (GViewHolder) convertView.getTag();
		}
		// Assumes the position is within the list; getCount keeps the ListView from asking past
		// its end.
		Customer info = mList.get(position);

		// Empty text leaves a cell blank. Otherwise the value is trimmed.
		if (TextUtils.isEmpty(info.getUsername())) {
			holder.tvUserName.setText("");
		} else {
			holder.tvUserName.setText(info.getUsername().trim());
		}

		if (TextUtils.isEmpty(info.getBakname())) {
			holder.tvRemarkName.setText("");
		} else {
			holder.tvRemarkName.setText(info.getBakname().trim());
		}

		if (TextUtils.isEmpty(info.getRegtime())) {
			holder.tvRegisterDate.setText("");
		} else {
			holder.tvRegisterDate.setText(info.getRegtime().trim());
		}

		// A consumption of zero or less shows as 0. Larger amounts show plain digits, never "1.0E7".
		if (info.getXiaofei() > 0) {
			holder.tvCostMoney.setText(BigDecimal.valueOf(info.getXiaofei()).toPlainString());
		} else {
			holder.tvCostMoney.setText("0");
		}

		// Every row gets a colour, so recycling cannot carry one over: even positions such as 0
		// and 2 are white, odd ones background_pwd.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.background_pwd));
		}

		return convertView;
	}

	private class GViewHolder {
		TextView tvUserName;// 用户名
		TextView tvRemarkName;// 备注名
		TextView tvRegisterDate;// 注册时间
		TextView tvCostMoney;// 消费
	}

}
