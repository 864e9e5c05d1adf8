/*
 * Shows the privacy policy page in a WebView under a header titled "Privacy Policy", and Back
 * closes the screen. A progress dialog is opened before loading starts. The WebViewClient's
 * onPageFinished dismisses it, so it stays up until the page has finished loading.
 */
package com.calvofen.sketch.photo.editor.Colorbay;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvofen.sketch.photo.editor.R;
import com.calvofen.sketch.photo.editor.Utility.Debug;
import com.calvofen.sketch.photo.editor.Utility.Utils;

public class Privacy_policy extends LocalActivity {

    LinearLayout ll_back, ll_next;
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
        updateActivity(Privacy_policy.this);

        TextView header_name = findViewById(R.id.header_name);
        header_name.setText("Privacy Policy");
        ll_next = findViewById(R.id.ll_next);
        // INVISIBLE rather than GONE hides the unused next button but keeps its space in the
        // header layout.
        ll_next.setVisibility(View.INVISIBLE);

        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Dismissed only in onPageFinished below; no other path here closes this dialog.
        Utils.progressDialog(getActivity());

        mWebView = findViewById(R.id.mWebView);
        mWebView.loadUrl("https://privacy-policy.example/home");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                Utils.progressDialogDismiss();
                Debug.e(TAG,"ONFINISH WEB ----");
            }
        });
    }
}
