/*
 * Shows the user's earnings summary: total and monthly customer counts, three money figures, and
 * total and monthly order counts. A single Earnings row cached through mDBManager is shown first.
 * The server response then replaces it on screen and is written back to that row, so a later
 * launch starts from the latest values. Nine rows open MemberActivity, AccountEarningsActivity or
 * OrderFragmentActivity, three each, with "currentPage" set to 0, 1 or 2.
 */
package com.ixvatix.shareprofit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.domain.Earnings;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;

public class EarningsActivity extends BaseActivity {

	private TextView tv_customer_sum,tv_every_month_new,tv_done_jiesuan,tv_duizhang_jiesuan,tv_yuji_shouyi,
		tv_order_sum,tv_order_new;

	private View rl_customer_total,rl_month_new,rl_qushitu,rl_done_jiesuan,rl_duizhang_jiesuan,rl_shouyi,
	rl_order_sum,rl_new_order,rl_order_qushi;

	private ProgressLayoutView mProgressLayoutView = null;

	/**
	 * Rows read from the local cache before the request; only the first is used, and whether one
	 * exists decides if a fresh response updates that row or is saved as a new one.
	 */
	private List<Earnings> listEarnings;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earnings);
		initView();
		getEarnings();
	}

	private void getEarnings() {
		// Show the cached values first, then refresh from the server
		try {
			listEarnings = mDBManager.findAll(Earnings.class);
			// An empty cache leaves the fields blank until the server answers.
			if(listEarnings != null && listEarnings.size()>0) {
				setEarnings(listEarnings.get(0));
			}

		} catch (DbException e) {
			// A cache read failure is only printed; the network request below still runs.
			e.printStackTrace();
		}
		RequestHelper.earnings(this, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					ObjectMapper om = new ObjectMapper();
					JsonNode jn = om.readTree(result);
					// A code of 0 means success; other codes show the server's message as a toast
					// and leave the cache as it is.
					int retCode = jn.findValue("code").asInt();
					if (retCode == 0) {
						JsonNode itemsJn = jn.findValue("result");
						Earnings earnings = om.readValue(itemsJn.toString(), Earnings.class);
						// The screen is updated before the database write, so a failing write,
						// caught below, still leaves the fresh values visible.
						setEarnings(earnings);
						if(listEarnings != null && listEarnings.size()>0) {
							// Copying the cached row's id makes update overwrite that same row
							// rather than adding a new one on each refresh.
							earnings.setId(listEarnings.get(0).getId());
							mDBManager.update(earnings);
						}else{
							// With no cached row the response is inserted, and the next launch
							// finds it through findAll.
							mDBManager.save(earnings);
						}
					}else{
						String message = jn.findValue("message").asText();
						CommUtils.makeToast(mContext,message);
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}

		});
	}

	/**
	 * Customer counts get 人, money figures 元 and order counts 单 appended to their string form; a
	 * figure of zero or below leaves its field empty.
	 */
	private void setEarnings(Earnings earnings) {
		if(earnings.getAll_user_count() > 0) {
			tv_customer_sum.setText(earnings.getAll_user_count() + "人");
		}else{
			tv_customer_sum.setText("");
		}

		if(earnings.getMonth_user_count()> 0) {
			tv_every_month_new.setText(earnings.getMonth_user_count() + "人");
		}else{
			tv_every_month_new.setText("");
		}

		if(earnings.getAll_js_money() > 0) {
			tv_done_jiesuan.setText(earnings.getAll_js_money() + "元");
		}else{
			tv_done_jiesuan.setText("");
		}

		if(earnings.getCur_js_money() > 0) {
			tv_duizhang_jiesuan.setText(earnings.getCur_js_money() + "元");
		}else{
			tv_duizhang_jiesuan.setText("");
		}

		if(earnings.getRound_money() > 0) {
			tv_yuji_shouyi.setText(earnings.getRound_money() + "元");
		}else{
			tv_yuji_shouyi.setText("");
		}

		if(earnings.getAll_order_count() > 0) {
			tv_order_sum.setText(earnings.getAll_order_count() + "单");
		}else{
			tv_order_sum.setText("");
		}

		if(earnings.getMonth_order_count() > 0) {
			tv_order_new.setText(earnings.getMonth_order_count() + "单");
		}else{
			tv_order_new.setText("");
		}
	}

	private void initView() {
		mProgressLayoutView = (ProgressLayoutView) findViewById(R.id.progress_layout);
		ImageView backView = (ImageView) findViewById(R.id.photoBack);
		tv_customer_sum = (TextView) findViewById(R.id.tv_customer_sum);
		tv_every_month_new = (TextView) findViewById(R.id.tv_every_month_new);
		tv_done_jiesuan = (TextView) findViewById(R.id.tv_done_jiesuan);
		tv_duizhang_jiesuan = (TextView) findViewById(R.id.tv_duizhang_jiesuan);
		tv_yuji_shouyi = (TextView) findViewById(R.id.tv_yuji_shouyi);
		tv_order_sum = (TextView) findViewById(R.id.tv_order_sum);
		tv_order_new = (TextView) findViewById(R.id.tv_order_new);
		rl_customer_total = findViewById(R.id.rl_customer_total);
		rl_month_new = findViewById(R.id.rl_month_new);
		rl_qushitu = findViewById(R.id.rl_qushitu);
		rl_done_jiesuan = findViewById(R.id.rl_done_jiesuan);
		rl_duizhang_jiesuan = findViewById(R.id.rl_duizhang_jiesuan);
		rl_shouyi = findViewById(R.id.rl_shouyi);
		rl_order_sum = findViewById(R.id.rl_order_sum);
		rl_new_order = findViewById(R.id.rl_new_order);
		rl_order_qushi = findViewById(R.id.rl_order_qushi);

		// The first three rows open MemberActivity, passing 0, 1 or 2 in "currentPage".
		rl_customer_total.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(EarningsActivity.this,MemberActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("currentPage", 0);
				i.putExtras(bundle);
				startActivity(i);
			}

		});

		rl_month_new.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(EarningsActivity.this,MemberActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("currentPage", 1);
				i.putExtras(bundle);
				startActivity(i);
			}

		});

		rl_qushitu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(EarningsActivity.this,MemberActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("currentPage", 2);
				i.putExtras(bundle);
				startActivity(i);
			}

		});

		// The next three rows open AccountEarningsActivity with pages 0 to 2 in the same way.
		rl_done_jiesuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(EarningsActivity.this,AccountEarningsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("currentPage", 0);
				i.putExtras(bundle);
				startActivity(i);
			}

		});

		rl_duizhang_jiesuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(EarningsActivity.this,AccountEarningsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("currentPage", 1);
				i.putExtras(bundle);
				startActivity(i);
			}

		});

		rl_shouyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(EarningsActivity.this,AccountEarningsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("currentPage", 2);
				i.putExtras(bundle);
				startActivity(i);
			}

		});

		// The last three rows open OrderFragmentActivity with pages 0 to 2.
		rl_order_sum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(EarningsActivity.this,OrderFragmentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("currentPage", 0);
				i.putExtras(bundle);
				startActivity(i);
			}

		});

		rl_new_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(EarningsActivity.this,OrderFragmentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("currentPage", 1);
				i.putExtras(bundle);
				startActivity(i);
			}

		});

		rl_order_qushi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(EarningsActivity.this,OrderFragmentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("currentPage", 2);
				i.putExtras(bundle);
				startActivity(i);
			}

		});

		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});
	}
}
