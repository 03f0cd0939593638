/*
 * Reads an OfficeNotice from the starting intent, puts its title in a text view and renders its
 * HTML content in a WebView with no base URL. The back control finishes the screen.
 */
package com.zxing.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.activity.BaseActivity;
import com.ixvatix.shareprofit.domain.OfficeNotice;

/**
 * Shows the notice passed under "notice": its title, and its content as a web page.
 */
public class CameraWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_webview);
        // The starting intent must carry extras holding an OfficeNotice under "notice"; the next
        // two lines use it directly.
        OfficeNotice notice = (OfficeNotice) getIntent().getExtras().getSerializable("notice");
        ((TextView) findViewById(R.id.tvTitle)).setText(notice.getTitle());
        ((WebView) findViewById(R.id.webView)).loadDataWithBaseURL(null, notice.getContent(), "text/html", "utf-8", null);
        findViewById(R.id.photoBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
