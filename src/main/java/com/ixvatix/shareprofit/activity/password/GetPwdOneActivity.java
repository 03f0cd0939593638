/*
 * First step of password recovery: it collects a phone number and a code, then opens
 * GetPwdTwoActivity with the phone number. onCreate binds the views and wires the click handlers
 * in findView, then sets hint handling in setEditText. Both the code label and the next button
 * need a network connection and a phone number that validatePhone accepts. The label shows a fixed
 * confirmation dialog and starts a 60-second TimeCount, which keeps it disabled while it shows the
 * seconds left. The next button only checks that some code was typed before moving on.
 */
package com.ixvatix.shareprofit.activity.password;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.activity.BaseActivity;
import com.ixvatix.shareprofit.dialog.CustomerDialog;
import com.ixvatix.shareprofit.https.NetWorkUtils;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

public class GetPwdOneActivity extends BaseActivity {
	private ProgressLayoutView progressLayoutView = null;
	private EditText edtphone,edtcode;
	private TextView code;
	private ImageView  mBack;
	private Button step1next;
	private TimeCount mTimer;
	private String mobile="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getpwd_one_activity);
		findView();
		setEditText();
	}
	/**
	 * A field's hint is cleared while the field has focus. On blur it comes back only if the text
	 * is empty after trim, so a field holding only spaces gets its hint back.
	 */
	public void setEditText() {
		edtphone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edtphone.setHint("");
				} else {
					if("".equals(edtphone.getText().toString().trim())){
						edtphone.setHint("请输入手机号");
					}
				}
				return;
			}
		});
		edtcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edtcode.setHint("");
				} else {
					if("".equals(edtcode.getText().toString().trim())){
						edtcode.setHint("请输入验证码");
					}
				}
				return;
			}
		});
	}
	private void findView() {
		progressLayoutView = (ProgressLayoutView) findViewById(R.id.progress_layout);
		mBack=(ImageView) findViewById(R.id.photoBack);
		// The timer runs 60000 ms with 1000 ms ticks, so there are about sixty onTick calls before
		// onFinish re-enables the code label.
		mTimer=new TimeCount(60000, 1000);
		edtphone=(EditText) findViewById(R.id.username);
		edtcode=(EditText) findViewById(R.id.yanzm);
		code=(TextView) findViewById(R.id.txtyanzm);
		step1next=(Button) findViewById(R.id.step1next);
		// If the "mobile" extra is missing, getStringExtra returns null and trim throws. The catch
		// leaves mobile as the empty string, so the phone field starts blank.
		try {
			mobile = getIntent().getStringExtra("mobile").trim();
		} catch (Exception e) {
		}
		edtphone.setText(mobile);

		mBack.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		code.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
					if (!NetWorkUtils.checkNetState(GetPwdOneActivity.this)) {
						CommUtils.makeToast(GetPwdOneActivity.this, getResources()
								.getString(R.string.open_network));
						return;
					}
					String phonenum=edtphone.getText().toString().trim();
					// Only a valid number gets the dialog and the countdown. Otherwise
					// validatePhone has already shown a toast.
					if (validatePhone(phonenum)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								GetPwdOneActivity.this);
						builder.setCancelable(false);
						builder.setTitle("提示");
						builder.setMessage("验证码发送成功");

						builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								builder.create().dismiss();
							}
						});
						builder.show();
					// The first tick disables the label, so repeated taps are blocked until
					// onFinish.
					mTimer.start();
				}


			}
		});
		step1next.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
					if (!NetWorkUtils.checkNetState(GetPwdOneActivity.this)) {
						CommUtils.makeToast(GetPwdOneActivity.this, getResources()
								.getString(R.string.open_network));
						return;
					}
					String phonenum=edtphone.getText().toString().trim();
					String yanzma=edtcode.getText().toString().trim();
					if (validatePhone(phonenum)) {
						// Any non-empty code passes this check, and only the trimmed phone number
						// is passed on.
						if ("".equals(yanzma)) {
							CommUtils.makeToast(GetPwdOneActivity.this, "请输入验证码");
						} else {
							Intent intent = new Intent(GetPwdOneActivity.this, GetPwdTwoActivity.class);
							intent.putExtra("mobile", phonenum);
							startActivity(intent);
						}
					}
			}
		});
	}
	/**
	 * Returns true only for a non-empty number that CustomerDialog.isPhone accepts. Each failure
	 * shows its own toast and returns false, so callers need not report errors.
	 */
	private boolean validatePhone(String phonenum) {
		boolean isTrue=false;
		if ("".equals(phonenum)) {
			CommUtils.makeToast(this, "请输入手机号码");
		} else if (!CustomerDialog.isPhone(phonenum)) {
			CommUtils.makeToast(this, "手机号格式有误");
		}else {
			isTrue=true;
		}
		return isTrue;
	}
	/**
	 * As an inner class its callbacks can reach the code label. Each tick checks isFinishing, so a
	 * closing activity cancels the countdown instead of updating its views.
	 */
	class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if(!GetPwdOneActivity.this.isFinishing()){
				code.setText("重新获取");
				code.setClickable(true);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if(!GetPwdOneActivity.this.isFinishing()){
				code.setClickable(false);
				// Integer division rounds the seconds down: with 45300 ms left the label shows 45.
				code.setText("剩余"+millisUntilFinished / 1000+"秒");
			}else{
				cancel();
			}
		}
	}
	@Override
	public void onBackPressed() {
		finish();
	}
}
