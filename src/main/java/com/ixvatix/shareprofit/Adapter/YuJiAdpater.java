/*
 * Binds YuQiShouYi records to rows showing an order date, an order number and a yjsy value. A row
 * is inflated from yuqi_item once, and its TextViews are cached in a holder stored as the view's
 * tag. Reused rows get a striped background first and then have each text field refilled from the
 * record at that position.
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
import com.ixvatix.shareprofit.domain.YuQiShouYi;

import java.util.ArrayList;

public class YuJiAdpater extends BaseAdapter {

	private Context mContext;
	private ArrayList<YuQiShouYi> mList;

	public YuJiAdpater(Context context, ArrayList<YuQiShouYi> datas) {
		this.mContext = context;
		this.mList = datas;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, which keeps getView's unguarded mList.get from being
		// reached.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position index, not the YuQiShouYi element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		GViewHolder holder = null;
		if (convertView == null) {
			holder = new GViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.yuqi_item, null, false);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvIP = (TextView) convertView.findViewById(R.id.tvIP);
			holder.viewDividerHeight = convertView
					.findViewById(R.id.viewDividerHeight);

			convertView.setTag(holder);
		} else {
			// The cast relies on the holder this adapter attached at inflation.
			holder = (GViewHolder) convertView.getTag();
		}
		YuQiShouYi order = mList.get(position);

		// Position 1 gives 1 % 2 = 1 and the background_pwd color, while even positions stay
		// white.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.background_pwd));
		}
		// Each of the three fields is trimmed when present; isEmpty treats null and "" alike and
		// clears the field so recycled rows keep no stale text.
		if (TextUtils.isEmpty(order.getOrderdate())) {
			holder.tvDate.setText("");
		} else {
			holder.tvDate.setText(order.getOrderdate().trim());
		}

		if (TextUtils.isEmpty(order.getC_ordernum())) {
			holder.tvName.setText("");
		} else {
			holder.tvName.setText(order.getC_ordernum().trim());
		}

		// yjsy is a string shown as-is after trimming, with no prefix or number formatting.
		if (TextUtils.isEmpty(order.getYjsy())) {
			holder.tvIP.setText("");
		} else {
			holder.tvIP.setText(order.getYjsy().trim());
		}

		return convertView;
	}

	private class GViewHolder {
		View viewDividerHeight;
		TextView tvDate;// 日期
		TextView tvName;// 订单号
		TextView tvIP;
	}

}
