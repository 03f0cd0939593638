/*
 * Binds Order records to rows that show the order time, the order id and a colored status label. A
 * row is inflated from order_new_item once, and its views are cached in a holder kept as the
 * view's tag. Reused rows are refilled from the Order at the requested position. Empty values are
 * written as "" rather than skipped, so a recycled row does not keep the previous order's text.
 * Rows alternate between white and background_pwd.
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
import com.ixvatix.shareprofit.domain.Order;

import java.util.ArrayList;

public class OrderNewAdpater extends BaseAdapter {

	private Context mContext;
	private ArrayList<Order> mList;

	public OrderNewAdpater(Context context, ArrayList<Order> datas) {
		this.mContext = context;
		this.mList = datas;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows; getView depends on this because it calls mList.get
		// directly.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position index, not the Order; getItemId returns the same number.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_new_item, null, false);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvOrderNum = (TextView) convertView.findViewById(R.id.tvOrderNum);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			holder.viewDividerHeight = convertView.findViewById(R.id.viewDividerHeight);

			convertView.setTag(holder);
		} else {
			// The holder comes from the tag set at inflation, which avoids repeating the
			// findViewById lookups for a reused row.
			holder = (GViewHolder) convertView.getTag();
		}
		Order info = mList.get(position);

		// TextUtils.isEmpty is true for both null and "", so either clears the field; otherwise
		// the value is shown trimmed, e.g. " 2020 " becomes "2020".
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

		// Maps orderstate to a label and color: 0–2 are red, 3 is blue and 4–8 are green. State 3,
		// for example, shows 已发货 in blue. State -1 only clears the text and leaves the TextView's
		// current color.
		if (info.getOrderstate() == -1) {
			holder.tvStatus.setText("");
		} else if (info.getOrderstate() == 0) {
			holder.tvStatus.setText("未付款");
			holder.tvStatus.setTextColor(Color.RED);
		} else if (info.getOrderstate() == 1) {
			holder.tvStatus.setText("已付款");
			holder.tvStatus.setTextColor(Color.RED);
		} else if (info.getOrderstate() == 2) {
			holder.tvStatus.setText("正在备货");
			holder.tvStatus.setTextColor(Color.RED);
		} else if (info.getOrderstate() == 3) {
			holder.tvStatus.setText("已发货");
			holder.tvStatus.setTextColor(Color.BLUE);
		} else if (info.getOrderstate() == 4) {
			holder.tvStatus.setText("取消");
			holder.tvStatus.setTextColor(Color.GREEN);
		} else if (info.getOrderstate() == 5) {
			holder.tvStatus.setText("退货");
			holder.tvStatus.setTextColor(Color.GREEN);
		} else if (info.getOrderstate() == 6) {
			holder.tvStatus.setText("已收到货");
			holder.tvStatus.setTextColor(Color.GREEN);
		} else if (info.getOrderstate() == 7) {
			holder.tvStatus.setText("确认退货");
			holder.tvStatus.setTextColor(Color.GREEN);
		} else if (info.getOrderstate() == 8) {
			holder.tvStatus.setText("冻结");
			holder.tvStatus.setTextColor(Color.GREEN);
		}

		// Position 4 gives 4 % 2 = 0 and a white row, while position 5 gets the background_pwd
		// color.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.background_pwd));
		}

		return convertView;
	}

	private class GViewHolder {
		View viewDividerHeight;
		TextView tvDate;// 日期
		TextView tvOrderNum;// 订单号
		TextView tvStatus;// 订单状态
	}

}
