/*
 * Feeds a ListView with one row per DoneJieSuan from the constructor's list, held by reference.
 * getView inflates done_item when no row is recycled and caches its four TextViews in a
 * GViewHolder set as the row's tag. Then, on every call, it fills the settlement number, status,
 * paid amount and note, and stripes the row by parity.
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
import com.ixvatix.shareprofit.domain.DoneJieSuan;

import java.util.ArrayList;

/**
 * Lists settlements with number, status, paid amount and note. A null list yields zero rows.
 */
public class DoneAdpater extends BaseAdapter {

	/**
	 * Inflates rows and supplies the odd-row colour.
	 */
	private Context mContext;
	private ArrayList<DoneJieSuan> mList;

	public DoneAdpater(Context context, ArrayList<DoneJieSuan> datas) {
		this.mContext = context;
		this.mList = datas;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Returns the position, not the DoneJieSuan.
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
		// Lookups happen once per inflated row. A recycled row brings its holder in its tag.
		if (convertView == null) {
			holder = new GViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.done_item, null, false);
			holder.tvOrderNum = (TextView) convertView.findViewById(R.id.tvOrderNum);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			holder.tvOrderMoney = (TextView) convertView.findViewById(R.id.tvOrderMoney);
			holder.tvMemo = (TextView) convertView.findViewById(R.id.tvMemo);
			convertView.setTag(holder);
		} else {
			holder = (GViewHolder) convertView.getTag();
		}
		DoneJieSuan info = mList.get(position);

		if (TextUtils.isEmpty(info.getConnumber())) {
			holder.tvOrderNum.setText("");
		} else {
			holder.tvOrderNum.setText(info.getConnumber().trim());
		}

		// 3 (paid) waits for the user's confirmation and stands out in red, 4 is confirmed. Any other
		// status is still under review.
		if (info.getStatus() == 3) {
			holder.tvStatus.setText("已打款，点击确认收款");
			holder.tvStatus.setTextColor(Color.RED);
		} else if (info.getStatus() == 4) {
			holder.tvStatus.setText("已收款");
			holder.tvStatus.setTextColor(Color.GREEN);
		} else {
			holder.tvStatus.setText("审核中");
			holder.tvStatus.setTextColor(Color.BLUE);
		}

		// The label is always shown, followed by getMoney as Java string concatenation renders it.
		holder.tvOrderMoney.setText("打款金额：" + info.getMoney());

		if (TextUtils.isEmpty(info.getRefause_memo())) {
			holder.tvMemo.setText("");
		} else {
			holder.tvMemo.setText(info.getRefause_memo().trim());
		}

		// Even positions are white and odd ones use background_pwd, so row 1 is shaded.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.background_pwd));
		}

		return convertView;
	}

	private class GViewHolder {
		TextView tvOrderNum;// 结算单号
		TextView tvStatus;// 状态
		TextView tvOrderMoney;// 打款金额
		TextView tvMemo;// 备注
	}

}
