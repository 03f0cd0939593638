/*
 * Lets the user draw a new gesture pattern twice and saves it once both drawings match. The first
 * successful drawing is handed back to GestureLockView as its key, so the second drawing is judged
 * against it; isSetting records which stage is active. mSetGesture, read from the launching
 * intent, decides whether finishing returns RESULT_OK to the caller or starts MainActivity;
 * skipping follows the same choice but turns the gesture flag off.
 */
package com.ixvatix.shareprofit.gesture;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.activity.BaseActivity;
import com.ixvatix.shareprofit.activity.MainActivity;
import com.ixvatix.shareprofit.activity.password.LoginActivity;

/**
 * 绘制手势密码
 */
public class SetGestureLockActivity extends BaseActivity implements View.OnClickListener{
	
	/**手势密码控件*/
	private GestureLockView gestureLockView;
	
	/**重绘提示*/
	private TextView tvGestureCommit;
	
	/**忘记手势密码*/
	private TextView tvForgetGesturePwd;
	
	/**页面返回事件*/
	private ImageView ivBack;

	/**
	 * Skip link: leaves without saving any pattern.
	 */
	private TextView tvJumpSetGesture;
	
	private TranslateAnimation animation;
	
	/**
	 * False while waiting for the first drawing, true once a candidate key has been set for
	 * confirmation; nothing in this activity sets it back to false.
	 */
	private boolean isSetting;
	
	/**
	 * True when the caller passed setGesture in the extras; the screen then reports back with
	 * setResult instead of opening MainActivity.
	 */
	private boolean mSetGesture = false;
	
	/**
	 * 设置手势密码个数不能低于4个
	 */
	private int limitNum = 4;
	
	public SetGestureLockActivity(){
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_gesturelock);
		if(getIntent().getExtras() != null){
			mSetGesture = getIntent().getExtras().getBoolean("setGesture");
		}
		initView();
		addListener();
	}

	private void initView(){
		tvGestureCommit = (TextView)findViewById(R.id.gestureCommit);
		tvForgetGesturePwd = (TextView)findViewById(R.id.forgetGesturePassword);
		ivBack = (ImageView)findViewById(R.id.photoBack);
		tvJumpSetGesture = (TextView)findViewById(R.id.jumpSetGesture);
		tvGestureCommit.setText("请绘制手势密码");
		gestureLockView = (GestureLockView)findViewById(R.id.gestureLockView);
		gestureLockView.setLimitNum(limitNum);
		tvJumpSetGesture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSetGesture){
					SetGestureLockActivity.this.setResult(RESULT_OK);
				}else{
					Intent intent = new Intent(SetGestureLockActivity.this, MainActivity.class);
					startActivity(intent);
				}

				// Skipping clears the gesture flag whichever way the screen exits.
				LockPatternUtils.setGesture(getApplicationContext(), false);
				SetGestureLockActivity.this.finish();
			}
		});
		//set listener
		ivBack.setOnClickListener(this);
		tvForgetGesturePwd.setOnClickListener(this);
	}
	
	private void addListener(){
		animation = new TranslateAnimation(-20, 20, 0, 0);
		animation.setDuration(50);
		animation.setRepeatCount(2);
		animation.setRepeatMode(Animation.REVERSE);
		
		gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
			@Override
			public void OnGestureFinish(boolean success, String key) {
				if(success){
					if(!isSetting){
						tvGestureCommit.setText("再次绘制");
						// First drawing: making it the view's key turns the next drawing into a
						// comparison against it.
						gestureLockView.setKey(key);
						isSetting = true;
					}else{
						tvGestureCommit.setTextColor(Color.parseColor("#333333"));
						tvGestureCommit.setText("绘制成功");
						// Second matching drawing: the pattern is saved before the flag is turned
						// on, both with synchronous commits.
						LockPatternUtils.saveLockPattern(getApplicationContext(), key);
						LockPatternUtils.setGesture(getApplicationContext(), true);
						if (mSetGesture){
							SetGestureLockActivity.this.setResult(RESULT_OK);
						}else{
							Intent intent = new Intent(SetGestureLockActivity.this, MainActivity.class);
							startActivity(intent);
						}
						SetGestureLockActivity.this.finish();
					}
				}else{
					// A failed key shorter than limitNum is reported as too short, a longer one as
					// a mismatch; with limitNum 4, a failed key of length 3 gets the too-few
					// message and one of length 5 the mismatch message.
					if(key.length() >= limitNum){
						tvGestureCommit.setText("绘制的密码与上次不一致！");
					}else{
						tvGestureCommit.setText("绘制的个数不能低于"+limitNum+"个");
					}
					tvGestureCommit.startAnimation(animation);
					tvGestureCommit.setTextColor(getResources().getColor(R.color.red));
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.forgetGesturePassword){
			Intent intent = new Intent(this, LoginActivity.class);
			Bundle bundle = new Bundle();
			// The setGesture flag is passed on so LoginActivity receives the same mode this screen
			// was opened in.
			bundle.putBoolean("setGesture", mSetGesture);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}else if(v.getId() == R.id.photoBack){
			// Back only closes the screen; nothing is saved and no result is set.
			finish();
		}
	}
}
