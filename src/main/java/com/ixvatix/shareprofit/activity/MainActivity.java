/*
 * Home screen that shows earnings totals, customer and order counts and a QR code for the user's
 * card, plus a settings popup with gesture lock, password change, feedback and logout. onCreate
 * binds every clickable view to onClick, starts two server requests in getMainPgaeData, and fills
 * the screen from Earnings and MyCard rows cached in the local database. The request callbacks
 * reuse the cached row id from listEarnings and listMyCard to update that row instead of inserting
 * another. isShowMenu opens and closes the popup, and onKeyDown treats a visible viewAlpha as the
 * popup being open.
 */
package com.ixvatix.shareprofit.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.zxing.WriterException;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.activity.password.ChangePasswordActivity;
import com.ixvatix.shareprofit.activity.password.LoginActivity;
import com.ixvatix.shareprofit.domain.Earnings;
import com.ixvatix.shareprofit.domain.MyCard;
import com.ixvatix.shareprofit.gesture.LockPatternUtils;
import com.ixvatix.shareprofit.gesture.SetGestureLockActivity;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.upgrade.UpgradeUtil;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.util.LogUtil;
import com.zxing.activity.MoGouActivity;
import com.zxing.activity.MyCardActivity;
import com.zxing.encoding.EncodingHandler;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;

/**
 * 首页面
 * 
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the gesture setup screen; onActivityResult matches it to refresh the
	 * gesture label and close the popup.
	 */
	public static final int SET_GESTURE = 12;
	/**
	 * Extra key set to true when gesture setup is started from the settings popup.
	 */
	public static final String SET_GESTURE_FROM_SET = "setGesture";
	/**
	 * 修改密码
	 */
	public static final int SET_CHANGE_PASSWORD = 13;

	private TextView mEarningsTotalTv;
	/**
	 * 现金收益
	 */
	private TextView mCashEarningsTv;
	private TextView mCustomerTv;
	private TextView mOrderTotalTv;

	private View view_qr_code;
	private View view_card;
	private View view_notice;
	private View view_my_user;
	private View view_my_earnings;
	private View view_data_statistics;
	private View view_order;
	private View view_mogou_info;

	/**
	 * 是否放弃动画
	 */
	private boolean mNoAnimation;
	/**
	 * 手势
	 */
	private TextView tvGesture;
	/**
	 * 修改密码
	 */
	private TextView tvChangePassword;
	/**
	 * 退出
	 */
	private View ivLogOut;

	/**
	 * 设置菜单
	 */
	private View ivClosePopMenu;
	private View viewAlpha;
	private View popSet;
	private View ivSet;
	private View ivFeedback;

	private ImageView iv_QRCode;
	private TextView tvQRCode;
	/**
	 * Rows loaded from the database in onCreate. The callbacks read the first row's id from these
	 * lists so a fresh result overwrites that row instead of adding a second one.
	 */
	private List<Earnings> listEarnings;
	private List<MyCard> listMyCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Set by the caller through the noAnimation extra. When true, setCardInfo skips the QR
		// scale animation; a missing extra means false, so the animation plays.
		mNoAnimation = getIntent().getBooleanExtra("noAnimation", false);
		mEarningsTotalTv = (TextView) findViewById(R.id.sum_sal_tv);
		mCashEarningsTv = (TextView) findViewById(R.id.cash_earnings_tv);
		mCustomerTv = (TextView) findViewById(R.id.customer_tv);
		mOrderTotalTv = (TextView) findViewById(R.id.order_sum_tv);

		iv_QRCode = (ImageView) findViewById(R.id.qr_code);
		tvGesture = (TextView) findViewById(R.id.tvGesture);
		tvChangePassword = (TextView) findViewById(R.id.tvChangePassword);
		ivLogOut = findViewById(R.id.ivLogOut);

		view_qr_code = findViewById(R.id.view_qr_code);
		view_card = findViewById(R.id.view_card);
		view_notice = findViewById(R.id.view_notice);
		view_my_user = findViewById(R.id.view_my_user);
		view_my_earnings = findViewById(R.id.view_my_earnings);
		view_data_statistics = findViewById(R.id.view_data_statistics);
		view_order = findViewById(R.id.view_order);
		view_mogou_info = findViewById(R.id.view_mogou_info);
		ivClosePopMenu = findViewById(R.id.ivClosePopMenu);
		viewAlpha = findViewById(R.id.viewAlpha);
		popSet = findViewById(R.id.popSet);
		ivSet = findViewById(R.id.ivSet);
		ivFeedback = findViewById(R.id.view_feedback);
		tvQRCode = (TextView) findViewById(R.id.tvQRCode);

		view_qr_code.setOnClickListener(this);
		view_card.setOnClickListener(this);
		view_notice.setOnClickListener(this);
		view_my_user.setOnClickListener(this);
		view_my_earnings.setOnClickListener(this);
		view_data_statistics.setOnClickListener(this);
		view_order.setOnClickListener(this);
		view_mogou_info.setOnClickListener(this);
		ivClosePopMenu.setOnClickListener(this);
		ivLogOut.setOnClickListener(this);
		tvGesture.setOnClickListener(this);
		ivSet.setOnClickListener(this);
		ivFeedback.setOnClickListener(this);
		tvChangePassword.setOnClickListener(this);

		// Labels the gesture toggle from the stored flag before any click can happen.
		setGestureText();

		// 更新首页信息
		getMainPgaeData();
		
		// Fills the views from the cached rows without waiting for the server replies; only the
		// first row of each table is used.
		try {
			listEarnings = mDBManager.findAll(Earnings.class);
			if(listEarnings != null && listEarnings.size() > 0){
				setmEarnings(listEarnings.get(0));
			}
			listMyCard = mDBManager.findAll(MyCard.class);
			if(listMyCard != null && listMyCard.size() > 0){
				setCardInfo(listMyCard.get(0));
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}

		// 版本更新
		new UpgradeUtil(this);

	}

	/**
	 * 首页个人中心
	 */
	private void getMainPgaeData() {

		// Earnings request. On code 0 the result node is mapped onto Earnings, written to the
		// database and shown; any other code shows the server message as a toast. Errors do
		// nothing, so the cached values stay on screen.
		RequestHelper.earnings(this, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					ObjectMapper om = new ObjectMapper();
					JsonNode jn = om.readTree(result);

					/**
					 * 返回码0正常，其他异常
					 */
					int retCode = jn.findValue("code").asInt();
					if (retCode == 0) {
						// 返回码result集合
						JsonNode itemsJn = jn.findValue("result");

						Earnings earnings = om.readValue(itemsJn.toString(), Earnings.class);
						
						// Copying the cached id makes update overwrite that row, so the table
						// keeps a single earnings row.
						if(listEarnings != null && listEarnings.size() > 0){
							earnings.setId(listEarnings.get(0).getId());
							mDBManager.update(earnings);
						}else{
							mDBManager.save(earnings);
						}
						
						setmEarnings(earnings);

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
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
		
		// Card request. On code 0 the error text is hidden and the card is stored. On any other
		// code the server message takes the QR image's place, and the image is made INVISIBLE so
		// its layout space is kept.
		RequestHelper.myCard(this, new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				try {
					ObjectMapper om = new ObjectMapper();
					JsonNode jn = om.readTree(result);

					/**
					 * 返回码0正常，其他异常
					 */
					int retCode = jn.findValue("code").asInt();
					if (retCode == 0) {
						
						tvQRCode.setVisibility(View.GONE);
						// 返回码result集合
						JsonNode itemsJn = jn.findValue("result");
						if(!TextUtils.isEmpty(itemsJn.toString())){
							MyCard myCard = om.readValue(itemsJn.toString(), MyCard.class);
							if(listMyCard != null && listMyCard.size() > 0){
								myCard.setId(listMyCard.get(0).getId());
								mDBManager.update(myCard);
							}else{
								mDBManager.save(myCard);
								setCardInfo(myCard);
							}
						}
						
						
					} else {
						String message = jn.findValue("message").asText();
						tvQRCode.setText(message);
						tvQRCode.setVisibility(View.VISIBLE);
						iv_QRCode.setVisibility(View.INVISIBLE);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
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

	private void setmEarnings(Earnings earnings) {

		// The two getters are joined with + before the empty string is appended, so numeric values
		// are summed first and then turned into text.
		String totalEarnings = earnings.getRound_money() + earnings.getAll_js_money() + "";
		LogUtil.e("tag", "========totalEarnings" + totalEarnings);
		try {
			// Cuts the text to one digit after the last decimal point: 12.845 gives index 2 and
			// substring(0, 4), which is "12.8". If the cut runs past the end, the exception is
			// printed and the untruncated text is shown.
			int index = totalEarnings.lastIndexOf(".");
			totalEarnings = totalEarnings.substring(0, index + 2);
			LogUtil.e("tag", "========totalEarnings" + totalEarnings);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mEarningsTotalTv.setText(totalEarnings);
		mCashEarningsTv.setText(earnings.getCur_js_money() + "");
		mCustomerTv.setText(earnings.getAll_user_count() + "");
		mOrderTotalTv.setText(earnings.getAll_order_count() + "");
	}
	

	private void setCardInfo(MyCard myCard) {
		// With no code address nothing changes, so the QR image keeps whatever it showed before.
		if(!TextUtils.isEmpty(myCard.getCode_address())){
			Bitmap qrCodeBitmap = null;
			try {
				// Encodes the address into a QR bitmap whose size is 100 dp converted to pixels.
				// If encoding fails, qrCodeBitmap stays null and the old image stays in place.
				qrCodeBitmap = EncodingHandler.createQRCode(myCard.getCode_address(), CommUtils.dp2px(this, 100f));
			} catch (WriterException e) {
				e.printStackTrace();
			}
			if (qrCodeBitmap != null) {
				iv_QRCode.setImageBitmap(qrCodeBitmap);
			}
			iv_QRCode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MyCardActivity.class);
					startActivity(intent);
				}
			});
			
			// Plays the scale animation only when the caller did not ask for noAnimation.
			if(!mNoAnimation){
				Animation qrAnimation = AnimationUtils.loadAnimation(mContext, R.anim.qr_scale);
				iv_QRCode.startAnimation(qrAnimation);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// onCreate registers every clickable view here, and this method tells them apart by id;
		// most of them just open another screen.
		if (v.getId() == R.id.view_qr_code) {
			Intent intent = new Intent(this, MoGouActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.view_card) {
			Intent intent = new Intent(this, MyCardActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.view_notice) {
			Intent intent = new Intent(this, OfficeNoticeActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.view_my_user) {
			Intent intent = new Intent(this, CustomerActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.view_my_earnings) {
			Intent intent = new Intent(this, EarningsActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.view_data_statistics) {
			Intent intent = new Intent(this, DataStatisticsInfoActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.view_order) {
			Intent intent = new Intent(this, OrderCustomerActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.view_mogou_info) {
			Intent intent = new Intent(this, MoJingInfoActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.tvChangePassword) {
			Intent intent = new Intent(this, ChangePasswordActivity.class);
			// Started for a result so onActivityResult can close the popup once the password
			// screen returns RESULT_OK.
			startActivityForResult(intent, SET_CHANGE_PASSWORD);
		} else if (v.getId() == R.id.ivClosePopMenu) {
			isShowMenu(false);
		} else if (v.getId() == R.id.ivLogOut) {// 退出
			// Logout empties the token and clears isLogin, which GuideActivity checks to choose
			// the login screen. It also turns off the gesture flag and empties the stored pattern,
			// so the next account starts with no lock.
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString("user_token", "");
			editor.putBoolean("isLogin", false);
			editor.commit();
			// 切换账号，清除手势
			LockPatternUtils.setGesture(this, false);
			LockPatternUtils.saveLockPattern(this, "");

			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.tvGesture) {// 手势开关
			// An enabled gesture is simply turned off. A disabled one is turned back on if a
			// pattern is still stored; otherwise the setup screen opens so the user can draw one.
			if (LockPatternUtils.isSetGesture(mContext))
				LockPatternUtils.setGesture(mContext, false);
			else {
				String lockKey = LockPatternUtils.getLockPattern(mContext);

				if (TextUtils.isEmpty(lockKey)) {
					setGesture();
				} else {// 以前设置过手势密码,开启手势
					LockPatternUtils.setGesture(mContext, true);
				}
			}
			// Relabels at once; if setup was opened, onActivityResult and onResume update the
			// label again.
			setGestureText();
		} else if (v.getId() == R.id.ivSet) {
			isShowMenu(true);

		} else if (v.getId() == R.id.view_feedback) {
			Intent intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
		}
	}

	private void isShowMenu(boolean showMenu) {
		Animation enterAnimation = AnimationUtils.loadAnimation(mContext, R.anim.popup_enter);
		Animation exitAnimation = AnimationUtils.loadAnimation(mContext, R.anim.popup_exit);
		if (showMenu) {
			popSet.setVisibility(View.VISIBLE);
			viewAlpha.setVisibility(View.VISIBLE);
			popSet.startAnimation(enterAnimation);
			viewAlpha.startAnimation(enterAnimation);
		} else {
			popSet.startAnimation(exitAnimation);
			viewAlpha.startAnimation(exitAnimation);
			popSet.setVisibility(View.GONE);
			viewAlpha.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置手势
	 */
	private void setGesture() {
		Intent intent = new Intent(this, SetGestureLockActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean(SET_GESTURE_FROM_SET, true);
		intent.putExtras(bundle);
		startActivityForResult(intent, SET_GESTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled setup, leaves the popup open.
		if (resultCode == RESULT_OK) {
			if (requestCode == SET_GESTURE) {
				setGestureText();
				isShowMenu(false);
			} else if (requestCode == SET_CHANGE_PASSWORD) {
				isShowMenu(false);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first press, not to repeats while the key is
		// held. A visible viewAlpha means the popup is open, so back closes it and is consumed
		// instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (viewAlpha.getVisibility() == View.VISIBLE) {
				isShowMenu(false);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the stored gesture flag so the label matches it after returning from another
		// screen.
		setGestureText();
	}

	private void setGestureText() {
		// The label names the action a tap will take: close when a gesture is set, open otherwise.
		if (LockPatternUtils.isSetGesture(mContext)) {
			tvGesture.setText("关闭手势");
		} else {
			tvGesture.setText("打开手势");
		}
	}
}
