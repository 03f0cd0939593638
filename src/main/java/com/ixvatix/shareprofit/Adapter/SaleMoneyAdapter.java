/*
 * Binds SaleMoney records to rows that show a month and that month's sales figure. Each row is
 * inflated from sale_money_item once, and its views are held in a holder stored as the view's tag
 * for reuse. Every getView call refills the text from the record at that position and stripes the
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
import com.ixvatix.shareprofit.domain.SaleMoney;

import java.util.ArrayList;

public class SaleMoneyAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SaleMoney> mList;

	public SaleMoneyAdapter(Context context, ArrayList<SaleMoney> datas) {
		this.mContext = context;
		this.mList = datas;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView's direct mList.get is not reached.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position index, not the SaleMoney record.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sale_money_item, null, false);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvIP = (TextView) convertView.findViewById(R.id.tvIP);
			holder.viewDividerHeight = convertView.findViewById(R.id.viewDividerHeight);

			convertView.setTag(holder);
		} else {
			holder = (GViewHolder) convertView.getTag();
		}
		SaleMoney order = mList.get(position);

		// The month text is trimmed; null or "" clears it so a reused row shows no earlier month.
		if (TextUtils.isEmpty(order.getMonths())) {
			holder.tvDate.setText("");
		} else {
			holder.tvDate.setText(order.getMonths().trim());
		}

		// Only a positive count is shown. A count of 1500 gives "月销售额：1500", while zero or a
		// negative count clears the field.
		if (order.getCount() > 0) {
			holder.tvName.setText("月销售额：" + order.getCount());
		} else {
			holder.tvName.setText("");
		}

		// Even positions are white and odd ones use background_pwd, e.g. position 2 gives 2 % 2 =
		// 0 and a white row.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.background_pwd));
		}

		return convertView;
	}

	private class GViewHolder {
		View viewDividerHeight;
		TextView tvDate;// 月份
		TextView tvName;// 月销售额
		TextView tvIP;
	}

}
