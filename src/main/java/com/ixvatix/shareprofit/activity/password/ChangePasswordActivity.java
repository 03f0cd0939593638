/*
 * Screen for changing the account password and then signing straight back in. initView binds the
 * views and wires all listeners, and setEditText then registers the focus listeners again. The
 * confirm button checks the three fields in order and sends the change request. On code 0 it
 * clears the stored token and login flag and calls login with the stored user name and the new
 * password, and login stores the new token and closes with RESULT_OK. Each request brackets its
 * work with increaseProgressRef and a matching decreaseProgressRef in onFinished.
 */
package com.ixvatix.shareprofit.activity.password;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.activity.BaseActivity;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import org.xutils.common.Callback;

public class ChangePasswordActivity extends BaseActivity {

    /**
     * Progress overlay driven by a reference count: each request raises it before starting and
     * lowers it in onFinished.
     */
    private ProgressLayoutView mProgressLayoutView = null;

    /**
     * Each EditText is paired with the TextView after it, which shows that field's validation
     * error.
     */
    private EditText mOldPasswordView;
    private TextView mOldPasswordErrorView;
    private EditText mNewPasswordView;
    private TextView mNewPasswordErrorView;
    private EditText mConfirmPasswordView;
    private TextView mConfirmPasswordErrorView;
    private View mChangePasswordBtn;
    private ImageView mShowPasswordIv;
    private TextView mShowPasswordTv;

    /**
     * Shared by the icon and label click handlers; true means all three fields currently show
     * plain text.
     */
    private boolean mShowPassword = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        // initView must run first, because setEditText uses the EditText fields that initView
        // assigns.
        initView();
        setEditText();
    }

    /**
     * On each field, the hint is cleared when the field gains focus and restored on blur only if
     * the trimmed text is empty, so a field holding only spaces shows its hint again. A View keeps
     * a single OnFocusChangeListener, so these listeners replace the identical ones set in
     * initView.
     */
    public void setEditText() {
        //焦点事件监听
        mOldPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mOldPasswordView.setHint("");
                } else {
                    if ("".equals(mOldPasswordView.getText().toString().trim())) {
                        mOldPasswordView.setHint("请输入旧密码");
                    }
                }
            }
        });
        mNewPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNewPasswordView.setHint("");
                } else {
                    if ("".equals(mNewPasswordView.getText().toString().trim())) {
                        mNewPasswordView.setHint("请输入新密码");
                    }
                }
            }
        });
        mConfirmPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mConfirmPasswordView.setHint("");
                } else {
                    if ("".equals(mConfirmPasswordView.getText().toString().trim())) {
                        mConfirmPasswordView.setHint("请再次输入新密码");
                    }
                }
            }
        });
    }

    private void initView() {

        mProgressLayoutView = (ProgressLayoutView) findViewById(R.id.progress_layout);
        ImageView backView = (ImageView) findViewById(R.id.photoBack);

        mOldPasswordView = (EditText) findViewById(R.id.old_pwd);
        mOldPasswordErrorView = (TextView) findViewById(R.id.old_pwd_error);

        mNewPasswordView = (EditText) findViewById(R.id.new_pwd);
        mNewPasswordErrorView = (TextView) findViewById(R.id.new_pwd_error);

        mConfirmPasswordView = (EditText) findViewById(R.id.confirm_pwd);
        mConfirmPasswordErrorView = (TextView) findViewById(R.id.confirm_pwd_error);

        mChangePasswordBtn = findViewById(R.id.confirm_btn);
        mShowPasswordIv = (ImageView) findViewById(R.id.visible_pwd_iv);
        mShowPasswordTv = (TextView) findViewById(R.id.visible_pwd);


        //焦点事件监听
        mOldPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mOldPasswordView.setHint("");
                } else {
                    if ("".equals(mOldPasswordView.getText().toString().trim())) {
                        mOldPasswordView.setHint("请输入旧密码");
                    }
                }
            }
        });
        mNewPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNewPasswordView.setHint("");
                } else {
                    if ("".equals(mNewPasswordView.getText().toString().trim())) {
                        mNewPasswordView.setHint("请输入新密码");
                    }
                }
            }
        });
        mConfirmPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mConfirmPasswordView.setHint("");
                } else {
                    if ("".equals(mConfirmPasswordView.getText().toString().trim())) {
                        mConfirmPasswordView.setHint("请再次输入新密码");
                    }
                }
            }
        });

        // Each of the three watchers hides all three error labels after any edit, so an error
        // shown by the confirm button disappears as soon as the user types in any field.
        mOldPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mOldPasswordErrorView.getVisibility() == View.VISIBLE) {
                    mOldPasswordErrorView.setVisibility(View.GONE);
                }
                if (mNewPasswordErrorView.getVisibility() == View.VISIBLE) {
                    mNewPasswordErrorView.setVisibility(View.GONE);
                }
                if (mConfirmPasswordErrorView.getVisibility() == View.VISIBLE) {
                    mConfirmPasswordErrorView.setVisibility(View.GONE);
                }
            }
        });
        mNewPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mOldPasswordErrorView.getVisibility() == View.VISIBLE) {
                    mOldPasswordErrorView.setVisibility(View.GONE);
                }
                if (mNewPasswordErrorView.getVisibility() == View.VISIBLE) {
                    mNewPasswordErrorView.setVisibility(View.GONE);
                }
                if (mConfirmPasswordErrorView.getVisibility() == View.VISIBLE) {
                    mConfirmPasswordErrorView.setVisibility(View.GONE);
                }
            }
        });
        mConfirmPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mOldPasswordErrorView.getVisibility() == View.VISIBLE) {
                    mOldPasswordErrorView.setVisibility(View.GONE);
                }
                if (mNewPasswordErrorView.getVisibility() == View.VISIBLE) {
                    mNewPasswordErrorView.setVisibility(View.GONE);
                }
                if (mConfirmPasswordErrorView.getVisibility() == View.VISIBLE) {
                    mConfirmPasswordErrorView.setVisibility(View.GONE);
                }
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Checks run in order: the old, new and confirm fields must each be non-empty after
        // trimming, and then new and confirm must match. Only the first failing check shows its
        // label, and no request is sent.
        mChangePasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels from an earlier tap are hidden first, so only the current failure is
                // visible.
                if (mOldPasswordErrorView.getVisibility() == View.VISIBLE) {
                    mOldPasswordErrorView.setVisibility(View.GONE);
                }
                if (mNewPasswordErrorView.getVisibility() == View.VISIBLE) {
                    mNewPasswordErrorView.setVisibility(View.GONE);
                }
                if (mConfirmPasswordErrorView.getVisibility() == View.VISIBLE) {
                    mConfirmPasswordErrorView.setVisibility(View.GONE);
                }

                final String oldPassword = mOldPasswordView.getText().toString().trim();
                final String newPassword = mNewPasswordView.getText().toString().trim();
                final String confirmPassword = mConfirmPasswordView.getText().toString().trim();
                // Example: old "abc", new empty, confirm "x" shows only the new-password error,
                // moves focus to that field, and never checks the confirm field.
                if (oldPassword.equals("")) {
                    mOldPasswordErrorView.setText("请输入密码");
                    mOldPasswordErrorView.setVisibility(View.VISIBLE);
                    mOldPasswordView.requestFocus();
                } else if (newPassword.equals("")) {
                    mNewPasswordErrorView.setText("请输入密码");
                    mNewPasswordErrorView.setVisibility(View.VISIBLE);
                    mNewPasswordView.requestFocus();
                } else if (confirmPassword.equals("")) {
                    mConfirmPasswordErrorView.setText("请输入密码");
                    mConfirmPasswordErrorView.setVisibility(View.VISIBLE);
                    mConfirmPasswordView.requestFocus();
                } else if (!mNewPasswordView.getText().toString().equals(
                        mConfirmPasswordView.getText().toString())) {
                    // The match test compares the raw, untrimmed text, while the request sends
                    // trimmed values; on a mismatch no field is given focus.
                    mConfirmPasswordErrorView.setVisibility(View.VISIBLE);
                    mConfirmPasswordErrorView.setText("新密码与确认密码不相同");
                } else { // 验证通过,进行修改密码
                    // The progress count rises here and falls again in this request's onFinished.
                    mProgressLayoutView.increaseProgressRef();
                    RequestHelper.changePassword(ChangePasswordActivity.this,oldPassword,newPassword, confirmPassword, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                ObjectMapper om = new ObjectMapper();
                                JsonNode jn = om.readTree(result);
                                int retCode = jn.findValue("code").asInt();
                                // On code 0 the old session is dropped before logging in again:
                                // the token is emptied and isLogin is set to false.
                                if(retCode == 0 ){
                                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                                    editor.putString("user_token", "");
                                    editor.putBoolean("isLogin", false);
                                    // commit writes synchronously, so the cleared values are
                                    // stored before login reads user_name and starts its own
                                    // request.
                                    editor.commit();
                                    CommUtils.makeToast(ChangePasswordActivity.this,"修改密码成功,正在登录...");
                                    // The user name comes from the stored "user_name" preference,
                                    // with an empty string as the default.
                                    String userName = mSharedPreferences.getString("user_name","");
                                    // login raises the progress count before this request's
                                    // onFinished lowers it, so the count goes 1 → 2 → 1 instead of
                                    // dropping to 0 between the two requests.
                                    login(userName,newPassword);

                                }else{
                                    // With a nonzero code the server message is shown, and the
                                    // fields and the current session stay as they were.
                                    String message = jn.findValue("message").asText();
                                    CommUtils.makeToast(mContext, message);
                                }
                            } catch (Exception e) {
                                // A missing "code" or "message" key makes findValue return null;
                                // the exception is caught and only printed, so the user sees
                                // nothing.
                                e.printStackTrace();
                            }
                        }

                        // Network errors and cancellation show no message; onFinished still
                        // releases the progress reference.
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
            }
        });

        // Switching from visible applies PasswordTransformationMethod to mask the fields, and
        // switching from masked applies HideReturnsTransformationMethod to show plain text. All
        // three fields switch together, and the icon and label are updated.
        mShowPasswordIv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mShowPassword) {
                    mShowPassword = false;
                    mShowPasswordIv.setImageResource(R.drawable.visible_pwd);
                    mOldPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mNewPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mConfirmPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mShowPasswordTv.setText("隐藏密码");
                } else {
                    mShowPassword = true;
                    mShowPasswordIv.setImageResource(R.mipmap.view);
                    mOldPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mNewPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mConfirmPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mShowPasswordTv.setText("显示密码");
                }
            }
        });

        // Repeats the icon's toggle, so tapping either the icon or the label flips the same
        // mShowPassword state.
        mShowPasswordTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mShowPassword) {
                    mShowPassword = false;
                    mShowPasswordIv.setImageResource(R.drawable.visible_pwd);
                    mOldPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mNewPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mConfirmPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mShowPasswordTv.setText("隐藏密码");
                } else {
                    mShowPassword = true;
                    mShowPasswordIv.setImageResource(R.mipmap.view);
                    mOldPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mNewPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mConfirmPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mShowPasswordTv.setText("显示密码");
                }
            }
        });

    }
    /**
     * Logs in with the given credentials. On code 0 it stores the new token, marks the user as
     * logged in, returns RESULT_OK and closes the screen. Other codes only show the
     * server message.
     */
    public void login(final String username,String password) {

        // Paired with decreaseProgressRef in onFinished, which releases it after success or
        // failure.
        mProgressLayoutView.increaseProgressRef();
        RequestHelper.login(this, username, password, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    ObjectMapper om = new ObjectMapper();
                    JsonNode jn = om.readTree(result);
                    int retCode = jn.findValue("code").asInt();
                    if (retCode == 0) {
                        jn.findValue("user_id").asInt();
                        String userToken = jn.findValue("token").asText();
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putString("user_token", userToken);
                        editor.putBoolean("isLogin", true);
                        // Written before setResult and finish, so the next screen sees the new
                        // token and isLogin set to true.
                        editor.commit();
                        CommUtils.makeToast(ChangePasswordActivity.this,"登录成功");
                        // The caller gets RESULT_OK only after a successful re-login. If re-login
                        // fails, the screen stays open, and the session cleared by the change step
                        // remains cleared.
                        ChangePasswordActivity.this.setResult(RESULT_OK);
                        ChangePasswordActivity.this.finish();

                    } else {
                        String message = jn.findValue("message").asText();
                        CommUtils.makeToast(mContext,message);
                    }
                } catch (Exception e) {
                    // A response missing "code", "token" or "message" lands here, and only the
                    // stack trace is printed.
                    e.printStackTrace();
                }
            }

            // Login errors and cancellation show nothing; only the progress reference is released.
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

}
