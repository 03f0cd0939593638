/*
 * Lets the user type feedback and send it to the server. The send button trims the text, rejects
 * it when empty, raises the progress overlay and passes the text to RequestHelper.sendFeedback.
 * The JSON reply is searched for a code field: 0 shows a thank-you toast and closes the screen,
 * and any other value shows the server's message.
 */
package com.ixvatix.shareprofit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.util.StringUtil;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import org.xutils.common.Callback;

/**
 * 用户反馈
 */
public class FeedbackActivity extends BaseActivity {

	private ProgressLayoutView progressLayoutView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		
		initView();
	}
	
	private void initView() {
		progressLayoutView = (ProgressLayoutView) findViewById(R.id.progress_layout);
		ImageView backView = (ImageView) findViewById(R.id.photoBack);
		View sendFeedbackView = findViewById(R.id.send_feedback);
		final EditText contentView = (EditText) findViewById(R.id.content);
		
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		sendFeedbackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming first means input made only of spaces counts as empty and is never
				// sent.
				String content = contentView.getText().toString().trim();
				if (StringUtil.isEmpty(content)) {
					CommUtils.makeToast(FeedbackActivity.this, "请输入意见…");
					return;
				}
				// Raises the overlay's reference count. onFinished lowers it again, and xUtils
				// calls onFinished after success, error or cancellation alike, so the count
				// returns to its earlier value.
				progressLayoutView.increaseProgressRef();
				RequestHelper.sendFeedback(FeedbackActivity.this, content, new Callback.CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						try {
							ObjectMapper om = new ObjectMapper();
							JsonNode jn = om.readTree(result);

							// findValue searches the whole reply tree for the first field named
							// code. If there is none it returns null, and the resulting exception
							// is caught below and only printed, so the screen stays open.
							int retCode = jn.findValue("code").asInt();
							if (retCode == 0) {
								CommUtils.makeToast(FeedbackActivity.this, "感谢你对我们提出宝贵的建议，我们会尽快处理！");
								FeedbackActivity.this.finish();
							} else {

								String message = jn.findValue("message").asText();
								CommUtils.makeToast(mContext, message);
							}
							
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						CommUtils.makeToast(mContext, "网络链接失败");

					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
						progressLayoutView.decreaseProgressRef();
					}
					
				});
			}
		});
	}
}
