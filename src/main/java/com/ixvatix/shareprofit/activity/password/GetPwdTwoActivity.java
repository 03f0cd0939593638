/*
 * Second step of password recovery: it takes the new password twice for the phone number from the
 * "mobile" extra, resets it on the server, and then logs in with it. The next button checks that
 * both fields are filled and match before calling RequestHelper.resetPwd3. A success reply clears
 * the stored session and calls login, whose success path is LoginActivity.loggedIn. Each request
 * raises the progress layout's reference count before it starts and lowers it once in its
 * onFinished.
 */
package com.ixvatix.shareprofit.activity.password;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.activity.BaseActivity;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import org.xutils.common.Callback;

public class GetPwdTwoActivity extends BaseActivity {
	private ProgressLayoutView mProgressLayoutView = null;
	private EditText password,password_again;
	private ImageView  mBack;
	private ImageView step2next;
	private String mobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getpwd_two_activity);
		findView();
		setEditText();
	}
	public void setEditText() {
		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					password.setHint("");
				} else {
					if("".equals(password.getText().toString().trim())){
						password.setHint("请输入密码");
					}
				}
				return;
			}
		});
		password_again.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					password_again.setHint("");
				} else {
					if("".equals(password_again.getText().toString().trim())){
						password_again.setHint("请再次输入密码");
					}
				}
				return;
			}
		});
	}
	private void findView() {
		mProgressLayoutView = (ProgressLayoutView) findViewById(R.id.progress_layout);
		// The caller must pass the "mobile" extra, because it is trimmed here without a null
		// check.
		mobile = getIntent().getStringExtra("mobile").trim();
		mBack=(ImageView) findViewById(R.id.photoBack);
		password=(EditText) findViewById(R.id.password);
		password_again=(EditText) findViewById(R.id.password_again);
		step2next=(ImageView) findViewById(R.id.step2next);

		mBack.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		step2next.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(final View v) {
					final String pwd1=password.getText().toString().trim();
					final String pwd2=password_again.getText().toString().trim();
					// The checks run in order: first field empty, second field empty, then a
					// mismatch. Only the first failure is shown. Both values are trimmed, so
					// spaces at either end are not part of the password.
					if("".equals(pwd1)){
						CommUtils.makeToast(GetPwdTwoActivity.this, "请输入新密码");
					}else if("".equals(pwd2)){
						CommUtils.makeToast(GetPwdTwoActivity.this, "请再次输入新密码");
					}else{
						if (!pwd1.equals(pwd2)) {
							CommUtils.makeToast(GetPwdTwoActivity.this, "密码不一致");
						}else{
							// The count is lowered in onFinished, which runs after success, error
							// or cancellation alike.
							mProgressLayoutView.increaseProgressRef();
							RequestHelper.resetPwd3(GetPwdTwoActivity.this,mobile,pwd1,pwd2, new Callback.CommonCallback<String>(){
								@Override
								public void onFinished() {
									mProgressLayoutView.decreaseProgressRef();
								}

								@Override
								public void onError(Throwable ex, boolean isOnCallback) {
									CommUtils.makeToast(mContext, "网络连接失败");
								}

								@Override
								public void onSuccess(String result) {
									try {
										ObjectMapper om = new ObjectMapper();
										JsonNode jn = om.readTree(result);
										// This reply is read through "RetCode", while the login
										// replies use "code". If a key is missing, findValue
										// returns null and the catch below swallows the resulting
										// exception, so no toast appears.
										int retCode = jn.findValue("RetCode").asInt();
										if(retCode == 0){
											// When RetCode is 0 but state is anything other than
											// 1, nothing is shown.
											if(jn.findValue("state").asInt()==1){
												CommUtils.makeToast(GetPwdTwoActivity.this, "修改密码成功,正在登录...");
												// The session is cleared before the login is tried,
												// so if that login fails the user stays logged out.
												SharedPreferences.Editor editor = mSharedPreferences.edit();
												editor.putInt("user_id", 0);
												editor.putString("user_token", "");
												editor.putBoolean("isLogin", false);
												editor.putBoolean("setTagForUserId", false);
												editor.commit();
												// pwd2 equals pwd1 at this point, so the new
												// password is what gets sent.
												login(mobile, pwd2);
											}
										}else{
											String message = jn.findValue("message").asText();
											CommUtils.makeToast(mContext, message);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onCancelled(Callback.CancelledException cex) {
								}
							});
						}
					}

			}});
	}

	/**
	 * Logs in with the new password as ChangePasswordActivity does, then goes on as LoginActivity
	 * does after a login.
	 */
	public void login(final String username, String password){
		// This raise happens inside the reset request's onSuccess, before that request's own
		// onFinished lowers the count.
		mProgressLayoutView.increaseProgressRef();
		RequestHelper.login(this, username, password, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JsonNode jn = new ObjectMapper().readTree(result);
					if (jn.findValue("code").asInt() == 0) {
						// On this path SetGestureLockActivity always receives setGesture as false.
						LoginActivity.loggedIn(GetPwdTwoActivity.this, mSharedPreferences, jn, username, false);
					} else {
						CommUtils.makeToast(mContext, jn.findValue("message").asText());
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


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
