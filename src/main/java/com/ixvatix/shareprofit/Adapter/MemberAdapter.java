/*
 * Feeds a ListView with one row per Member from the list given to the constructor, kept by
 * reference. getView inflates member_item only when the ListView offers no row to recycle, and
 * stores the two TextViews in a GViewHolder on the row's tag. On every call it rewrites the name
 * and register date and sets the row's stripe.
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
import com.ixvatix.shareprofit.domain.Member;

import java.util.ArrayList;

/**
 * Lists members with user name and register date. A null list yields zero rows.
 */
public class MemberAdapter extends BaseAdapter {

	/**
	 * Needed to inflate rows and to read the background_pwd colour.
	 */
	private Context mContext;
	private ArrayList<Member> mList;

	public MemberAdapter(Context context, ArrayList<Member> datas) {
		this.mContext = context;
		this.mList = datas;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Returns the position, not the Member.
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
		// A recycled convertView was built here, so its tag is a GViewHolder and no lookup is
		// repeated.
		if (convertView == null) {
			holder = new GViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.member_item, null, false);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			convertView.setTag(holder);
		} else {
			holder = (GViewHolder) convertView.getTag();
		}
		Member info = mList.get(position);

		// Empty text leaves a cell blank. Otherwise the value is trimmed.
		if (TextUtils.isEmpty(info.getUsername())) {
			holder.tvUserName.setText("");
		} else {
			holder.tvUserName.setText(info.getUsername().trim());
		}

		if (TextUtils.isEmpty(info.getRegtime())) {
			holder.tvDate.setText("");
		} else {
			holder.tvDate.setText(info.getRegtime().trim());
		}

		// Setting a colour in both branches resets recycled rows: row 2 is white and row 3 is
		// shaded.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.background_pwd));
		}

		return convertView;
	}

	private class GViewHolder {
		TextView tvUserName;// 会员名
		TextView tvDate;// 注册时间
	}

}
