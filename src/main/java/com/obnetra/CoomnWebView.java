/*
 * Shows a web page inside the app. The page address comes from the "url" intent extra and is
 * passed through SoapWebService.backend before loading, and the "name" extra becomes the header
 * title. JavaScript is enabled, links open in the same WebView, and load errors appear as a toast.
 * A progress dialog is shown until a page finishes loading, and onDestroy dismisses it if it is
 * still open.
 */
package com.obnetra;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnetra.hariomindia.R;

public class CoomnWebView extends BaseActivity {
    WebView webView;
    ProgressDialog progressDialog;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coomn_web_view);
        webView = (WebView) findViewById(R.id
                .customWebView);
        webView.
                getSettings().setJavaScriptEnabled(true);
        TextView txtHeader = (TextView) findViewById(R.id.
                txtHeader);
        // Without extras, no page is loaded and the header keeps its layout text.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            String url = (String) b.
                    get("url");
            webView.loadUrl(app.data.SoapWebService.backend(url));
            String title = (String) b.
                    get("name");
            txtHeader.setText(title);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // The dialog is shown immediately and closed by onPageFinished in the client set below.
        progressDialog.show();

        webView.
                setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Loading the link here and returning true keeps navigation inside this
                        // WebView instead of handing it to an external browser.
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description,
                                                String failingUrl) {

                        // Only a toast is shown; the dialog is left for onPageFinished to dismiss.
                        Toast.makeText(CoomnWebView.this, "Error:" + description, Toast.LENGTH_LONG)
                                .show();
                    }


                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // This can run once per page, and dismissing a dialog that is already
                        // closed has no effect.
                        progressDialog.dismiss();
                    }
                });
        final ImageView backsharelayout = (ImageView) findViewById
                (R.id.
                        imgBack);
        backsharelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView top = (ImageView) findViewById(R.
                id.
                topicon);
        top.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(CoomnWebView.this, Main2Activity.
                                class);
                        startActivity(i);
                        finish();
                    }
                });
        ImageView share = (ImageView) findViewById(R.id
                .shareAll);
        // This screen offers no sharing, so the share icon is removed from the layout.
        share.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy stops Android from reporting a leaked window when the
        // activity closes while the dialog is open.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
