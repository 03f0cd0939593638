/*
 * Fetches summary sales, share-profit and order totals from the server and shows them in three
 * rows. Each row opens DataStatisticsActivity on the matching page. The parsed StatisticsInfo is
 * kept in mStatisticsInfo and passed along as the "statistics" extra, so the detail screen shows
 * the same totals without another request. onCreate starts the request once, after initView has
 * bound the views its callback writes to.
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
import com.ixvatix.shareprofit.domain.StatisticsInfo;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import org.xutils.common.Callback;

public class DataStatisticsInfoActivity extends BaseActivity {

	private TextView tvSaleMoney,tvShareProfit,tvOrderSum;

	private View rl_sale_money,rl_share_profit,rl_order_sum;
	private ProgressLayoutView mProgressLayoutView = null;
	private StatisticsInfo mStatisticsInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_statistics_info);
		initView();
		getStatisticsInfo();
	}

	private void getStatisticsInfo() {
		// Raises the progress layout's reference count; the matching decrease is in onFinished, so
		// the request's completion path releases it.
		mProgressLayoutView.increaseProgressRef();
		RequestHelper.statistics(this, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					ObjectMapper om = new ObjectMapper();
					JsonNode jn = om.readTree(result);
					// findValue searches the whole tree for the first field of that name; a code
					// of 0 means success, and any other code shows the server's message as a
					// toast.
					int retCode = jn.findValue("code").asInt();
					if (retCode == 0) {
						JsonNode itemsJn = jn.findValue("result");
						// The "result" subtree is re-serialized and bound to StatisticsInfo; any
						// exception while parsing is caught below and only printed, leaving the
						// shown values unchanged.
						mStatisticsInfo = om.readValue(itemsJn.toString(), StatisticsInfo.class);
						setStatisticsInfo(mStatisticsInfo);
					} else {
						String message = jn.findValue("message").asText();
						CommUtils.makeToast(mContext, message);
					}
				} catch (Exception e) {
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
				mProgressLayoutView.decreaseProgressRef();
			}

		});
	}

	private void setStatisticsInfo(StatisticsInfo statisticsInfo) {
		// Totals of zero or below show an empty field rather than "0", unlike
		// DataStatisticsActivity.
		if(statisticsInfo.getAll_sales() > 0) {
			tvSaleMoney.setText(statisticsInfo.getAll_sales() + "");
		}else{
			tvSaleMoney.setText("");
		}
		if(statisticsInfo.getAll_rebate() > 0) {
			tvShareProfit.setText(statisticsInfo.getAll_rebate() + "");
		}else{
			tvShareProfit.setText("");
		}
		if(statisticsInfo.getAll_order_count() > 0) {
			tvOrderSum.setText(statisticsInfo.getAll_order_count() + "");
		}else{
			tvOrderSum.setText("");
		}
	}

	private void initView() {
		mProgressLayoutView = (ProgressLayoutView) findViewById(R.id.progress_layout);
		ImageView backView = (ImageView) findViewById(R.id.photoBack);
		tvSaleMoney = (TextView) findViewById(R.id.tvSaleMoney);
		tvShareProfit = (TextView) findViewById(R.id.tvShareProfit);
		tvOrderSum = (TextView) findViewById(R.id.tvOrderSum);

		rl_sale_money = findViewById(R.id.rl_sale_money);
		rl_share_profit = findViewById(R.id.rl_share_profit);
		rl_order_sum = findViewById(R.id.rl_order_sum);
		rl_sale_money.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until the request succeeds mStatisticsInfo is null, and DataStatisticsActivity
				// then skips filling its totals.
				Intent i = new Intent(DataStatisticsInfoActivity.this,DataStatisticsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("statistics", mStatisticsInfo);
				// Pages 0, 1 and 2 follow the sales, share-profit, order-count order in which
				// DataStatisticsActivity builds its pager.
				bundle.putInt("currentPage", 0);
				i.putExtras(bundle);
				startActivity(i);
			}

		});

		rl_share_profit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i;
				i = new Intent(DataStatisticsInfoActivity.this, DataStatisticsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("currentPage", 1);
				bundle.putSerializable("statistics", mStatisticsInfo);
				i.putExtras(bundle);

				startActivity(i);
			}
		});

		rl_order_sum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(DataStatisticsInfoActivity.this,DataStatisticsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("currentPage", 2);
				bundle.putSerializable("statistics", mStatisticsInfo);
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
