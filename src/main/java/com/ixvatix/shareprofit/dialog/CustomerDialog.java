/*
 * Shows one customer's name and registration time in a dialog, and lets the user edit that
 * customer's remark name and remark phone. The user can save the remark to the server or dial the
 * phone. The constructor sets the layout and calls init, which binds the views, fills them from
 * the Customer and attaches both click handlers. Saving goes through remark, which validates the
 * phone and calls RequestHelper.userRemark. On a zero result code it writes the new values back
 * into the same Customer, notifies the CustomerRemark listener and closes. The ProgressLayoutView
 * counter is raised before each request and lowered when it finishes.
 */
package com.ixvatix.shareprofit.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.domain.Customer;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.Callback;

/****
 * 客户备注
 * ****/
public class CustomerDialog extends Dialog {

    private TextView tvUserName;
    private TextView tvUserRegister;

    private EditText et_username;//备注姓名
    private EditText et_mobile;//备注手机

    private ImageView save_edit_iv;//保存备注按钮
    private ImageView call_iv;//打电话

    private Customer mCustomer;

    private Context mContext;

    /**
     * Optional listener; when it is null, a successful save just updates the Customer and closes
     * the dialog.
     */
    private CustomerRemark mCustomerRemark;//备注回调

    /**
     * Progress indicator owned by the caller; this dialog only raises and lowers its reference
     * count around the save request.
     */
    private ProgressLayoutView mProgressLayoutView;

    public CustomerDialog(Context context,Customer mCustomer, CustomerRemark mCustomerRemark,ProgressLayoutView progressLayoutView){
        super(context, R.style.MyDialog);
        this.mCustomer = mCustomer;
        this.mContext = context;
        this.mCustomerRemark = mCustomerRemark;
        mProgressLayoutView = progressLayoutView;
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.dialog_change_custome);

        init();
    }

    //初始化控件和点击事件
    private void init(){
        setCanceledOnTouchOutside(true);

        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvUserRegister = (TextView) findViewById(R.id.tvUserRegister);
        et_username = (EditText) findViewById(R.id.et_username);
        et_username.setFocusableInTouchMode(true);
        et_username.setFocusable(true);
        et_username.requestFocus();
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        save_edit_iv = (ImageView) findViewById(R.id.save_edit_iv);
        call_iv = (ImageView) findViewById(R.id.call_iv);

        // TextUtils.isEmpty treats null and "" alike, so a customer with a missing field gets an
        // empty view.
        if (TextUtils.isEmpty(mCustomer.getUsername())){
            tvUserName.setText("");
        }else {
            tvUserName.setText(mCustomer.getUsername());
        }
        if (TextUtils.isEmpty(mCustomer.getRegtime())){
            tvUserRegister.setText("");
        }else {
            tvUserRegister.setText(mCustomer.getRegtime());
        }
        if (TextUtils.isEmpty(mCustomer.getBakname())){
            et_username.setText("");
        }else {
            et_username.setText(mCustomer.getBakname());
        }
        if (TextUtils.isEmpty(mCustomer.getBaktel())){
            et_mobile.setText("");
        }else {
            et_mobile.setText(mCustomer.getBaktel());
        }

        //点击保存备注
        save_edit_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remark();
            }
        });

        //拨打电话
        call_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialing reads the edited field, not the stored baktel, so a number typed but not
                // yet saved can be dialed.
                String tel = et_mobile.getText().toString();
                if (TextUtils.isEmpty(tel)) {
                    CommUtils.makeToast(mContext, "请输入备注手机号");
                    et_mobile.requestFocus();
                } else if (!isPhone(tel)) {
                    CommUtils.makeToast(mContext, "请输入正确的备注手机号码");
                    et_mobile.requestFocus();
                } else {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call; FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is
                    // not an Activity.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });

    }

    /**
     * The whole string must match: 11 digits, a leading 1, a second digit from 3, 4, 5, 7 or 8,
     * then nine more. For example 13812345678 passes, while 16812345678 and the ten-digit
     * 1381234567 fail.
     */
    public static boolean isPhone(String phone){
        String regex = "[1][34578]\\d{9}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    //保存备注，手机号可为空
    private void remark(){
        final String userNmae = et_username.getText().toString();
        final String userMobile = et_mobile.getText().toString();
        // An empty phone skips validation, so a remark with only a name can be saved; a non-empty
        // phone must pass isPhone first.
        if(!TextUtils.isEmpty(userMobile) && !isPhone(userMobile)){
            CommUtils.makeToast(mContext,"请输入正确的备注手机号码");
            et_mobile.requestFocus();
        }else{

            // Paired with decreaseProgressRef in onFinished, so the counter goes back down whether
            // the request succeeds or fails.
            mProgressLayoutView.increaseProgressRef();
            RequestHelper.userRemark((Activity) mContext,userNmae, userMobile, mCustomer.getId(), new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        ObjectMapper om = new ObjectMapper();
                        JsonNode jn = om.readTree(s);

                        // findValue returns the first field with this name anywhere in the tree.
                        // If code or message is absent it returns null and the call throws, so the
                        // catch below leaves the Customer unchanged.
                        int retCode =jn.findValue("code").asInt();
                        if(retCode==0){
                            String message = jn.findValue("message").asText();
                            CommUtils.makeToast(mContext,message);
                            // The Customer passed in is changed in place, so the caller's object
                            // already holds the new remark when the listener is called and the
                            // dialog closes.
                            mCustomer.setBakname(userNmae);
                            mCustomer.setBaktel(userMobile);
                            if (mCustomerRemark != null){
                                mCustomerRemark.mark(mCustomer);
                            }
                            dismiss();
                        }else{
                            String message = jn.findValue("message").asText();
                            CommUtils.makeToast(mContext,message);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // On a network failure the dialog stays open with the typed values, so the
                    // user can tap save again.
                    CommUtils.makeToast(mContext, "网络连接失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {
                    mProgressLayoutView.decreaseProgressRef();
                }
            });
        }
    }

    /*****
     * 备注成功回调
     * */
    public interface CustomerRemark {
        /**
         * Called only after the server returns code 0, with the Customer already updated.
         */
        void mark(Customer mCustomer);
    }

}
