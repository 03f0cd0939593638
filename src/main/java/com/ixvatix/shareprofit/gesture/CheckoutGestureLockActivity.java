/*
 * Checks a drawn gesture against the pattern stored by LockPatternUtils before opening
 * MainActivity. A match opens MainActivity and closes this screen; each mismatch raises errorNum,
 * and reaching limitErrorNum clears the stored pattern and the gesture flag and sends the user to
 * LoginActivity. The forgot link goes to LoginActivity without touching the stored pattern.
 */
package com.ixvatix.shareprofit.gesture;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.activity.BaseActivity;
import com.ixvatix.shareprofit.activity.MainActivity;
import com.ixvatix.shareprofit.activity.password.LoginActivity;

public class CheckoutGestureLockActivity extends BaseActivity {

	/**
	 * 手势密码控件
	 */
	private GestureLockView gestureLockView;
	
	/**
	 * 密码错误提示信息
	 */
	private TextView textview;
	
	/**
	 * 忘记手势密码
	 */
	private LinearLayout tvForgetGesturePassword;
	
	/**
	 * Shake effect: slides 20 px each way for 50 ms, played three times back and forth because it
	 * repeats twice in reverse.
	 */
	private Animation animation;
	
	/**
	 * 手势密码限制错误的次数
	 */
	private int limitErrorNum = 6;
	
	/**
	 * 输入手势密码错误的次数
	 */
	private int errorNum;
	
	public CheckoutGestureLockActivity(){
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout_gesturelock);
		init();
	}

	public void init(){
		tvForgetGesturePassword = (LinearLayout)findViewById(R.id.forgetGesturePassword);
		gestureLockView = (GestureLockView)findViewById(R.id.gestureLockView);
		textview = (TextView)findViewById(R.id.textview);

		animation = new TranslateAnimation(-20, 20, 0, 0);
		animation.setDuration(50);
		animation.setRepeatCount(2);
		animation.setRepeatMode(Animation.REVERSE);

		// The key comes from SharedPreferences; with none saved, the screen finishes instead of
		// asking for a gesture.
		String key = LockPatternUtils.getLockPattern(this);
		if(TextUtils.isEmpty(key)){
			this.finish();
		}else{
			gestureLockView.setKey(key);
		}

		gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
			@Override
			public void OnGestureFinish(boolean success, String key) {
				if(success){
					textview.setTextColor(Color.parseColor("#FFFFFF"));
					textview.setVisibility(View.VISIBLE);
					textview.setText("密码正确");
					textview.startAnimation(animation);
					startActivity(new Intent(CheckoutGestureLockActivity.this, MainActivity.class));
					finish();
				}else{
					// Example: with limitErrorNum 6, the sixth wrong attempt triggers the reset,
					// while attempts one to five only show the red count.
					errorNum++;
					if(errorNum >= limitErrorNum){
						Toast.makeText(getApplicationContext(), "错误次数超过"+limitErrorNum+"次，请重新登录", Toast.LENGTH_SHORT).show();
						// After these two writes, isSetGesture returns false and getLockPattern
						// returns the empty string just saved.
						LockPatternUtils.setGesture(getApplicationContext(), false);
						LockPatternUtils.saveLockPattern(getApplicationContext(), "");
						startActivity(new Intent(CheckoutGestureLockActivity.this, LoginActivity.class));
						finish();
					}
					textview.setTextColor(Color.parseColor("#FF2525"));
					textview.setVisibility(View.VISIBLE);
					textview.setText("密码错误"+errorNum+"次");
					textview.startAnimation(animation);
				}
			}
		});
		
		tvForgetGesturePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving through this link keeps the saved pattern; errorNum is lost with the
				// finished activity.
				startActivity(new Intent(CheckoutGestureLockActivity.this, LoginActivity.class));
				finish();
			}
		});
	}
}
