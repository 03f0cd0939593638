/*
 * Shows two QR codes, one for the app and one for WeChat, and shares whichever tab is selected.
 * onCreate first shows the first record cached in the local database. It then asks the server for
 * fresh data, shows it, and writes it back to the database. Each QR image is saved under
 * StorageUtil.IMAGE_PATH once it loads. The share button reads mShareFile, mShareAddress and
 * mShareTitle, which are set by the tab clicks and by the app image's load callback. The share
 * addresses themselves live in static ConstantsField fields, and getShareData fills them when they
 * are missing.
 */
package com.zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.activity.BaseActivity;
import com.ixvatix.shareprofit.domain.MoGouInfoQrCode;
import com.ixvatix.shareprofit.https.ConstantsField;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.share.SharePopWindow;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.util.ImageLoadUtil;
import com.ixvatix.shareprofit.util.StorageUtil;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;

public class MoGouActivity extends BaseActivity {

    private ProgressLayoutView mProgressLayoutView = null;

    private ImageView mogouAppQRCode;

    private ImageView moGouWeixinQRCode;

    private ImageView ivMoGouApp;

    private ImageView ivMoGouWeiXin;

    private View ivShare;

    private TextView tvExplainText;

    private File mShareFile;

    /**
     * Copied from the static field when the activity is created, so it is null if the addresses
     * were never fetched. That null is what makes onCreate call getShareData.
     */
    private String mShareAddress = ConstantsField.app_address;

    private String mShareTitle = "邀请您下载示例商城APP";

    /**
     * The record being shown. The tab clicks only change the share target once this is non-null.
     */
    private MoGouInfoQrCode moGouInfoQrCode;
    /**
     * Read once in onCreate. Later it decides between update and save, and it supplies the row id
     * to keep.
     */
    private List<MoGouInfoQrCode> mListMoGouQRCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mogou);
        initView();

        // Showing the cached row first lets the QR codes appear before the network reply. A
        // DbException is only logged, and the request below still runs.
        try {
            mListMoGouQRCode = mDBManager.findAll(MoGouInfoQrCode.class);
            if (mListMoGouQRCode != null && mListMoGouQRCode.size() > 0) {
                moGouInfoQrCode = mListMoGouQRCode.get(0);
                setMoGouInfo(moGouInfoQrCode);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }


        getMoGouInfo();

        // The check uses mShareAddress as it was at creation, so the addresses are fetched only
        // when the static app address was still null then.
        if (mShareAddress == null) {
            getShareData();
        }
    }

    /**
     * Requests share data of type 1. On code 0 it stores both addresses in ConstantsField only and
     * leaves mShareAddress alone, so the share click copies them later. Network errors are silent
     * here.
     */
    private void getShareData() {

        RequestHelper.share(this, 1, null, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    ObjectMapper om = new ObjectMapper();
                    JsonNode jn = om.readTree(result);
                    // findValue searches the whole tree and takes the first "code" it finds. If
                    // there is none, the call throws, and the catch below swallows it.
                    int retCode = jn.findValue("code").asInt();
                    if (retCode == 0) {
                        ConstantsField.app_address = jn.findValue("app_address").asText();
                        ConstantsField.weixin_address = jn.findValue("weixin_address").asText();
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

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    private void getMoGouInfo() {
        // Each increase is matched by the decrease in onFinished, so the progress count returns to
        // where it was whether the request succeeds or fails.
        mProgressLayoutView.increaseProgressRef();

        RequestHelper.MoGouInfo(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    ObjectMapper om = new ObjectMapper();
                    JsonNode jn = om.readTree(result);
                    int retCode = jn.findValue("code").asInt();
                    if (retCode == 0) {
                        JsonNode itemsJn = jn.findValue("result");
                        if (!TextUtils.isEmpty(itemsJn.toString())) {
                            // The parsed record replaces the one from the cache and is shown at
                            // once, which starts new image downloads.
                            moGouInfoQrCode = om.readValue(itemsJn.toString(), MoGouInfoQrCode.class);
                            setMoGouInfo(moGouInfoQrCode);

                            // Copying the cached row's id makes update overwrite that row instead
                            // of adding a second one. With no cached row, save inserts a new one.
                            if (mListMoGouQRCode != null && mListMoGouQRCode.size() > 0) {
                                moGouInfoQrCode.setId(mListMoGouQRCode.get(0).getId());
                                mDBManager.update(moGouInfoQrCode);
                            } else {
                                mDBManager.save(moGouInfoQrCode);
                            }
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
    }

    /**
     * Dims the whole window while the share popup is open: 0.6 when it opens, and 1 again in
     * onClickOKPop.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }


    /**
     * Each QR image is loaded only when its address is non-empty, and on success it is turned into
     * a bitmap and saved to a fixed file name. Only the app image's callback touches the share
     * state. The WeChat file is just saved, and its tab click points the share at it.
     */
    private void setMoGouInfo(MoGouInfoQrCode moGouInfoQrCode) {

        if (!TextUtils.isEmpty(moGouInfoQrCode.getApp_address())) {
            ImageLoadUtil.loadImgaeAndDownImage(mogouAppQRCode, moGouInfoQrCode.getApp_address(), new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    Bitmap bitmap = drawableToBitamp(result);
                    StorageUtil.saveBitmap(bitmap, StorageUtil.IMAGE_PATH, "app_qrcode.jpg");
                    // The share target is set only when the app QR is visible. This stops a late
                    // download from overwriting a target the WeChat tab has already chosen.
                    if (mogouAppQRCode.getVisibility() == View.VISIBLE) {
                        String path = StorageUtil.IMAGE_PATH + "app_qrcode.jpg";
                        mShareFile = new File(path);
                        mShareAddress = ConstantsField.app_address;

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

        if (!TextUtils.isEmpty(moGouInfoQrCode.getWeixin_address())) {
            ImageLoadUtil.loadImgaeAndDownImage(moGouWeixinQRCode, moGouInfoQrCode.getWeixin_address(), new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    Bitmap bitmap = drawableToBitamp(result);
                    StorageUtil.saveBitmap(bitmap, StorageUtil.IMAGE_PATH, "weixin_qrcode.jpg");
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

    }

    /**
     * The bitmap uses the drawable's intrinsic size. The config is RGB_565 for opaque drawables
     * and ARGB_8888 otherwise, so a 200x200 image takes 80,000 or 160,000 bytes. createBitmap
     * throws when the width or height is not positive, which is what a drawable with no intrinsic
     * size (-1) returns.
     */
    public static Bitmap drawableToBitamp(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // draw paints only inside the drawable's bounds, so the bounds must cover the whole bitmap
        // before drawing.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private void initView() {

        mProgressLayoutView = (ProgressLayoutView) findViewById(R.id.progress_layout);

        ImageView backView = (ImageView) findViewById(R.id.photoBack);
        tvExplainText = (TextView) findViewById(R.id.tvExplainText);
        mogouAppQRCode = (ImageView) findViewById(R.id.mogouQRCode);
        moGouWeixinQRCode = (ImageView) findViewById(R.id.moGouWeixin);
        ivMoGouApp = (ImageView) findViewById(R.id.ivMoGouApp);
        ivMoGouWeiXin = (ImageView) findViewById(R.id.ivMoGouWeiXin);
        ivShare = findViewById(R.id.ivShare);

        // The app tab starts with the selected icon, matching the default share title and the app
        // share target.
        ivMoGouApp.setImageResource(R.mipmap.mogou_app_check);

        ivMoGouApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivMoGouApp.setImageResource(R.mipmap.mogou_app_check);
                ivMoGouWeiXin.setImageResource(R.drawable.mogou_weixin_app);
                mogouAppQRCode.setVisibility(View.VISIBLE);
                moGouWeixinQRCode.setVisibility(View.GONE);
                // The path is set even before the download has saved the file. The share click's
                // exists() check covers that gap.
                if (moGouInfoQrCode != null) {
                    String path = StorageUtil.IMAGE_PATH + "app_qrcode.jpg";
                    mShareFile = new File(path);
                    mShareAddress = ConstantsField.app_address;
                    mShareTitle = "邀请您下载示例商城APP";
                    tvExplainText.setText("微信扫一扫下载");
                }
            }
        });

        ivMoGouWeiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivMoGouApp.setImageResource(R.drawable.mogou_app);
                ivMoGouWeiXin.setImageResource(R.mipmap.mogou_weixin_check);
                mogouAppQRCode.setVisibility(View.GONE);
                moGouWeixinQRCode.setVisibility(View.VISIBLE);

                if (moGouInfoQrCode != null) {
                    String path = StorageUtil.IMAGE_PATH + "weixin_qrcode.jpg";
                    mShareFile = new File(path);
                    // The static address is copied at click time. It may still be null if
                    // getShareData has not returned, and the share click handles that case.
                    mShareAddress = ConstantsField.weixin_address;
                    mShareTitle = "邀请您关注示例商城公众号";

                    tvExplainText.setText("微信扫一扫关注");
                }
            }
        });


        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Covers the case where the address request finished after the image callback or a
                // tab click had already copied a null address.
                if (mShareAddress == null && mogouAppQRCode.getVisibility() == View.VISIBLE) {
                    mShareAddress = ConstantsField.app_address;
                } else if (mShareAddress == null) {
                    mShareAddress = ConstantsField.weixin_address;
                }

                // All three must be present before sharing. The file check waits for the image to
                // be saved, and otherwise the user gets a "please wait" toast.
                if (mShareAddress != null && mShareFile != null && mShareFile.exists()) {
                    backgroundAlpha(0.6f);
                    new SharePopWindow(MoGouActivity.this, new SharePopWindow.OnItemClickListener() {

                        @Override
                        public void onClickOKPop() {
                            // Restores the full window brightness that was dimmed when the popup
                            // opened.
                            backgroundAlpha(1);

                        }
                    }, mShareTitle, tvExplainText.getText().toString(), mShareAddress, mShareFile).showAsDropDown(v);
                } else {
                    CommUtils.makeToast(MoGouActivity.this, "请稍后...");
                }


            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
