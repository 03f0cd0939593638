package com.ixvatix.shareprofit.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixvatix.shareprofit.R;

import java.io.File;

/**
 * Popup with a share and a cancel button. Share hands the title, the text with the link and, when
 * the file exists, the image to the system share chooser. The listener hears of every dismissal,
 * so callers can undo the dimming they applied before showing it.
 */
public class SharePopWindow extends PopupWindow {
    private Activity mActivity;
    private String mTitle, mText, mUrl;
    private File mImage;

    public SharePopWindow(Activity activity, final OnItemClickListener listener, String title, String text,
                          String url, File image) {
        super(LayoutInflater.from(activity).inflate(R.layout.share_pop_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        mTitle = title;
        mText = text;
        mUrl = url;
        mImage = image;
        // A background lets a touch outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onClickOKPop();
                }
            }
        });

        View view = getContentView();
        view.findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
                dismiss();
            }
        });
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        intent.putExtra(Intent.EXTRA_TEXT, mText + " " + mUrl);
        if (mImage != null && mImage.exists()) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mImage));
            intent.setType("image/jpeg");
        } else {
            intent.setType("text/plain");
        }
        mActivity.startActivity(Intent.createChooser(intent, mTitle));
    }

    public interface OnItemClickListener {
        void onClickOKPop();
    }
}
