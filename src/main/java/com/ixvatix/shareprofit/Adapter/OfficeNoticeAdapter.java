/*
 * Feeds a ListView with one row per OfficeNotice from the list passed in, kept by reference.
 * getView inflates notice_item when nothing is recycled and caches the title and date TextViews in
 * a GViewHolder on the row's tag. On every call it rewrites both from the notice at that position,
 * using addtime as the date, before striping the row.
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
import com.ixvatix.shareprofit.domain.OfficeNotice;

import java.util.ArrayList;

/**
 * Lists office notices with title and date. A null list yields zero rows.
 */
public class OfficeNoticeAdapter extends BaseAdapter {

	/**
	 * Inflates rows and reads the background_pwd colour.
	 */
	private Context mContext;
	private ArrayList<OfficeNotice> mList;

	public OfficeNoticeAdapter(Context context, ArrayList<OfficeNotice> datas) {
		this.mContext = context;
		this.mList = datas;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Returns the position, not the OfficeNotice.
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
		// findViewById runs only for a freshly inflated row. Recycled rows reuse the tagged
		// holder.
		if (convertView == null) {
			holder = new GViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.notice_item, null, false);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			convertView.setTag(holder);
		} else {
			holder = (GViewHolder) convertView.getTag();
		}
		OfficeNotice info = mList.get(position);

		// Empty text leaves a cell blank. Otherwise the value is trimmed.
		if (TextUtils.isEmpty(info.getTitle())) {
			holder.tvTitle.setText("");
		} else {
			holder.tvTitle.setText(info.getTitle().trim());
		}

		if (TextUtils.isEmpty(info.getAddtime())) {
			holder.tvDate.setText("");
		} else {
			holder.tvDate.setText(info.getAddtime().trim());
		}

		// Both branches set a colour, so a recycled row is restriped: row 0 is white and row 1 is
		// background_pwd.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.background_pwd));
		}

		return convertView;
	}

	private class GViewHolder {
		TextView tvTitle;// 标题
		TextView tvDate;// 发布时间
	}

}
