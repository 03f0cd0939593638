/*
 * Login screen: it checks that account and password are filled, sends them through
 * RequestHelper.login, and passes the reply to loggedIn when "code" is 0. loggedIn is also called
 * from GetPwdTwoActivity. It saves the user id, token, login flag and account name to the shared
 * preferences, opens SetGestureLockActivity with the setGesture flag, finishes the calling
 * activity, and then fetches the share addresses into static ConstantsField fields. The error
 * labels under each field appear on empty input and are hidden by the next edit in either field or
 * the next tap on login. The forgot-password link passes the typed account to GetPwdOneActivity.
 */
package com.ixvatix.shareprofit.activity.password;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.activity.BaseActivity;
import com.ixvatix.shareprofit.gesture.SetGestureLockActivity;
import com.ixvatix.shareprofit.https.ConstantsField;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import org.xutils.common.Callback;

public class LoginActivity extends BaseActivity {
	private ProgressLayoutView mProgressLayoutView = null;

	private EditText usernameView;
	private EditText passwordView;

	/**
	 * This flag is passed through loggedIn to SetGestureLockActivity.
	 */
	private boolean mSetGesture = false;	//是否设置手势密码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// getExtras is null when the intent has no extras, and getBoolean falls back to false when
		// the key is missing. Either way mSetGesture stays false.
		if(getIntent().getExtras()!=null){
			mSetGesture = getIntent().getExtras().getBoolean("setGesture");
		}
		initView();
		setEditText();
	}


	/**
	 * Hints work as on the recovery screens: the hint disappears on focus and returns on blur only
	 * when the trimmed text is empty.
	 */
	public void setEditText() {
		usernameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					usernameView.setHint("");
				} else {
					if("".equals(usernameView.getText().toString().trim())){
						usernameView.setHint("请输入帐号");
					}
				}
				return;
			}
		});
		passwordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					passwordView.setHint("");
				} else {
					if("".equals(passwordView.getText().toString().trim())){
						passwordView.setHint("请输入密码");
					}
				}
				return;
			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		mProgressLayoutView = (ProgressLayoutView) findViewById(R.id.progress_layout);
		usernameView = (EditText) findViewById(R.id.username);
		final TextView usernameErrorView = (TextView) findViewById(R.id.username_error);
		passwordView = (EditText) findViewById(R.id.password);
		final TextView passwordErrorView = (TextView) findViewById(R.id.password_error);

		// Both watchers behave the same, so typing in either field hides both error labels.
		usernameView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(usernameErrorView.getVisibility() == View.VISIBLE){
					usernameErrorView.setVisibility(View.GONE);
				}
				if(passwordErrorView.getVisibility() == View.VISIBLE){
					passwordErrorView.setVisibility(View.GONE);
				}
			}
		});
		passwordView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(usernameErrorView.getVisibility() == View.VISIBLE){
					usernameErrorView.setVisibility(View.GONE);
				}
				if(passwordErrorView.getVisibility() == View.VISIBLE){
					passwordErrorView.setVisibility(View.GONE);
				}
			}
		});
		// 忘记密码: the typed account is handed on as the phone number.
		findViewById(R.id.tvForgetPwd).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, GetPwdOneActivity.class);
				intent.putExtra("mobile", usernameView.getText().toString().trim());
				startActivity(intent);
			}
		});
		ImageView loginView = (ImageView) findViewById(R.id.login);
		loginView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both labels are cleared first, so at most one error shows after this click.
				if(usernameErrorView.getVisibility() == View.VISIBLE){
					usernameErrorView.setVisibility(View.GONE);
				}
				if(passwordErrorView.getVisibility() == View.VISIBLE){
					passwordErrorView.setVisibility(View.GONE);
				}
				final String username = usernameView.getText().toString().trim();
				final String password = passwordView.getText().toString().trim();
				// The account is checked before the password, and focus moves to the first empty
				// field. Values are trimmed, so a password made only of spaces counts as empty.
				if(username.equals("")){
					usernameErrorView.setText("请输入帐号");
					usernameErrorView.setVisibility(View.VISIBLE);
					usernameView.requestFocus();
					usernameView.setFocusable(true);
					usernameView.setFocusableInTouchMode(true);
				}else if(password.equals("")){
					passwordErrorView.setText("请输入密码");
					passwordErrorView.setVisibility(View.VISIBLE);
					passwordView.requestFocus();
					passwordView.setFocusable(true);
					passwordView.setFocusableInTouchMode(true);
				}else{
					// The count is lowered in onFinished, whatever the outcome of the request.
					mProgressLayoutView.increaseProgressRef();
					RequestHelper.login(LoginActivity.this, username, password,new Callback.CommonCallback<String>(){
						@Override
						public void onFinished() {
							mProgressLayoutView.decreaseProgressRef();
						}
						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							CommUtils.makeToast(mContext, "请检查网络连接");
						}

						@Override
						public void onSuccess(String result) {
							try {
								ObjectMapper om = new ObjectMapper();
								JsonNode jn = om.readTree(result);
								// If "code" or "message" is missing, findValue returns null. The
								// catch swallows the exception, so the user sees nothing.
								int retCode = jn.findValue("code").asInt();
								if(retCode == 0){
									CommUtils.makeToast(LoginActivity.this,"登录成功");
									loggedIn(LoginActivity.this, mSharedPreferences, jn, username, mSetGesture);
								}else{
									String message = jn.findValue("message").asText();
									CommUtils.makeToast(mContext, message);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onCancelled(Callback.CancelledException cex) {}
					});
				}
			}
		});
	}
	/**
	 * Goes on after a successful login: stores the session, opens the gesture setup and fetches
	 * the share links. GetPwdTwoActivity comes here too, after a new password.
	 */
	static void loggedIn(Activity activity, SharedPreferences preferences, JsonNode jn, String username, boolean setGesture){
		// jn is the whole login reply. findValue searches it at any depth and takes the first
		// "user_id" and "token" it finds.
		int userId = jn.findValue("user_id").asInt();
		String userToken = jn.findValue("token").asText();
		// 登录成功后保存用户的相关数据
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("user_id", userId);
		editor.putString("user_token", userToken);
		editor.putBoolean("isLogin", true);
		editor.putString("user_name", username);
		// commit writes synchronously, so the stored session is in place before the next screen is
		// started.
		editor.commit();
		Intent intent = new Intent(activity, SetGestureLockActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("setGesture", setGesture);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		// The calling activity is finished before the share request is sent, yet that request
		// still uses it as its context.
		activity.finish();
		getShareData(activity);
	}
	private static void getShareData(final Activity activity){

		// Nothing here shows progress, and errors and cancellation are ignored.
		RequestHelper.share(activity,1, null, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				try {
					ObjectMapper om = new ObjectMapper();
					JsonNode jn = om.readTree(result);
					int retCode = jn.findValue("code").asInt();
					if(retCode == 0){
						// These are static fields, so they hold the new addresses only after this
						// reply has arrived.
						ConstantsField.app_address=jn.findValue("app_address").asText();
						ConstantsField.weixin_address=jn.findValue("weixin_address").asText();
					}else{
						String message = jn.findValue("message").asText();
						// This toast uses the activity that loggedIn has already finished.
						CommUtils.makeToast(activity, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
