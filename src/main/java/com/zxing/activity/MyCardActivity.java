/*
 * Shows the user's invite card, fetched from the server. The card's code address is drawn locally
 * as a zxing QR code, saved as my_card.jpg, and shown with the invite code, phone and name.
 * Sharing works only after a card has loaded. The first share fetches the link into the static
 * ConstantsField.my_address, and later shares reuse it while that field is non-null. The refresh
 * button or a tap on the QR code reloads the card, and so does a return to the screen after a
 * share popup was confirmed.
 */
package com.zxing.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.zxing.WriterException;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.activity.BaseActivity;
import com.ixvatix.shareprofit.domain.MyCard;
import com.ixvatix.shareprofit.https.ConstantsField;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.share.SharePopWindow;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.util.StorageUtil;
import com.ixvatix.shareprofit.view.ProgressLayoutView;
import com.zxing.encoding.EncodingHandler;

import java.io.File;

import org.xutils.common.Callback;

public class MyCardActivity extends BaseActivity {

    private ProgressLayoutView mProgressLayoutView = null;

    private ImageView iv_QRCode;

    private ImageView ivRefresh;

    private View ivShare;

    private TextView tvInviteCode;

    private TextView tvUserName;

    private TextView tvMobile;

    private File mShareFile;

    /**
     * Set from the card's code only when its QR is built, and used in the share text "邀请码:".
     */
    private String mInviteCode;

    private String mShareAddress;

    private String mShareTitle = "邀请您注册示例商城";
    /**
     * The card from the last successful load. It stays null until then, and while it is null the
     * share button only shows a toast.
     */
    private MyCard mMyCard;

    /**
     * Set when the share popup is confirmed. onResume clears it and reloads the card, once per
     * confirmation.
     */
    private boolean isShare = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycard);
        initView();
        getMyCard();
    }

    /**
     * A non-zero code opens a dialog that cannot be dismissed any other way, and its button closes
     * the whole activity.
     */
    private void getMyCard() {
        mProgressLayoutView.increaseProgressRef();
        RequestHelper.myCard(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    ObjectMapper om = new ObjectMapper();
                    JsonNode jn = om.readTree(result);
                    int retCode = jn.findValue("code").asInt();
                    if (retCode == 0) {
                        JsonNode itemsJn = jn.findValue("result");
                        // If "result" is missing, findValue returns null and the exception is
                        // caught, so the previous card stays in place.
                        mMyCard = om.readValue(itemsJn.toString(), MyCard.class);
                        setCardInfo(mMyCard);
                    } else {
                        final String message = jn.findValue("message").asText();
                        new AlertDialog.Builder(MyCardActivity.this).setMessage(message)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).setCancelable(false).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CommUtils.makeToast(mContext, "网络加载失败");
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

    /**
     * The QR, invite code and share file change only when code_address is non-empty, so otherwise
     * the previous ones remain. The name and phone are always overwritten and cleared when info or
     * the field is empty.
     */
    private void setCardInfo(MyCard myCard) {

        if (!TextUtils.isEmpty(myCard.getCode_address())) {
            Bitmap qrCodeBitmap = null;

            try {
                // The side length comes from 185 dp, for example 370 px at density 2. The bitmap
                // is saved before mShareFile points at it. A WriterException skips the invite code
                // and the file and leaves qrCodeBitmap null, so the ImageView keeps its old image.
                qrCodeBitmap = EncodingHandler.createQRCode(myCard.getCode_address(), CommUtils.dp2px(this, 185f));
                StorageUtil.saveBitmap(qrCodeBitmap, StorageUtil.IMAGE_PATH, "my_card.jpg");
                mInviteCode = myCard.getCode();

                String path = StorageUtil.IMAGE_PATH + "my_card.jpg";
                mShareFile = new File(path);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            if (qrCodeBitmap != null) {
                iv_QRCode.setImageBitmap(qrCodeBitmap);
            }
            if (TextUtils.isEmpty(myCard.getCode())) {
                // The label is still written when the code is empty, so the old code text does not
                // stay behind.
                tvInviteCode.setText("邀请码：");
            } else {
                tvInviteCode.setText("邀请码：" + myCard.getCode());
            }
        }

        if (myCard.getInfo() != null && !TextUtils.isEmpty(myCard.getInfo().getTel())) {
            tvMobile.setText(myCard.getInfo().getTel());
        } else {
            tvMobile.setText("");
        }
        if (myCard.getInfo() != null && !TextUtils.isEmpty(myCard.getInfo().getPerson())) {
            tvUserName.setText(myCard.getInfo().getPerson());
        } else {
            tvUserName.setText("");
        }

    }


    private void initView() {
        mProgressLayoutView = (ProgressLayoutView) findViewById(R.id.progress_layout);

        ImageView backView = (ImageView) findViewById(R.id.photoBack);
        iv_QRCode = (ImageView) findViewById(R.id.qr_code);
        tvInviteCode = (TextView) findViewById(R.id.tvInviteCode);
        ivRefresh = (ImageView) findViewById(R.id.ivRefresh);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvMobile = (TextView) findViewById(R.id.tvMobile);

        ivShare = findViewById(R.id.ivShare);


        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMyCard == null) {
                    CommUtils.makeToast(MyCardActivity.this, "请稍后...");
                } else {
                    getShareData(v);
                }
            }
        });

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyCard();
            }
        });
        // Tapping the QR image reloads the card, just as the refresh button does.
        iv_QRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyCard();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The first share asks the server for the link (type 2, with the card) and opens the popup
     * only when the reply arrives. Once the static my_address is set, later shares skip the
     * request.
     */
    private void getShareData(final View v) {


        if (ConstantsField.my_address == null) {

            mProgressLayoutView.increaseProgressRef();
            RequestHelper.share(this, 2, mMyCard, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        ObjectMapper om = new ObjectMapper();
                        JsonNode jn = om.readTree(result);
                        int retCode = jn.findValue("code").asInt();
                        if (retCode == 0) {
                            // findPath together with asText(null) is used so that a missing field
                            // gives null instead of throwing. A null result leaves the static
                            // field empty, so the next share asks again.
                            ConstantsField.my_address = jn.findPath("my_address").asText(null);

                            mShareAddress = ConstantsField.my_address;
                            if (mShareAddress == null) {
                                CommUtils.makeToast(MyCardActivity.this, "未获取分享的链接地址...");
                            } else {
                                // Dims the window behind the popup, and onClickOKPop restores it.
                                backgroundAlpha(0.6f);
                                new SharePopWindow(MyCardActivity.this, new SharePopWindow.OnItemClickListener() {

                                    @Override
                                    public void onClickOKPop() {
                                        backgroundAlpha(1);
                                        isShare = true;

                                    }
                                }, mShareTitle, "邀请码:" + mInviteCode, mShareAddress, mShareFile).showAsDropDown(v);
                            }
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
                    CommUtils.makeToast(mContext, "网络加载失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    mProgressLayoutView.decreaseProgressRef();
                }
            });
        } else {

            // The cached link is used directly, with no request and no progress indicator.
            new SharePopWindow(this, new SharePopWindow.OnItemClickListener() {
                @Override
                public void onClickOKPop() {
                    backgroundAlpha(1);
                    isShare = true;
                }
            }, mShareTitle, "邀请码:" + mInviteCode, ConstantsField.my_address, mShareFile).showAsDropDown(v);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so that later resumes without a new share
        // confirmation do not reload again.
        if (isShare) {
            isShare = false;
            getMyCard();
        }
    }

    /**
     * Sets the alpha of the whole window, where 1 is fully opaque. It is used to dim the screen
     * while the share popup is shown.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

}
