/*
 * Shows the page given by the url extra in a WebView, with a title and share buttons. onCreate
 * places a hidden loader, reads the extras into fields, builds the share link and text, and then
 * configures the WebView. isWebUrl gates both loading the page and showing the progress dialog,
 * and the dialog is dismissed in onPageFinished. Links that ask for a new window are handed to an
 * external viewer; all other navigation stays in this WebView.
 */
package com.obnetra;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obnetra.hariomindia.R;

public class KumbhView extends BaseActivity {
    ImageView loaderView;
    WebView webView;
    TextView titleView;
    String songName, categoryId, subCategoryId, categoryImage, contentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kumbh_view);
        loaderView = new ImageView(this);
        Glide.with(this).load(R.drawable.omloadernew).into(loaderView);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainrl);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.spinner_dim),
                getResources().getDimensionPixelSize(R.dimen.spinner_dim));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(0, 100, 0, 0);
        rl.addView(loaderView, lp);
        // Hidden from the start; on this screen it is only passed to shareContent.
        loaderView.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.customWebView);
        titleView = (TextView) findViewById(R.id.catName);
        // JavaScript is enabled before loadUrl runs, so the first page gets it.
        webView.getSettings().setJavaScriptEnabled(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String url = (String) extras.get("url");
            // Only http and https URLs are loaded; null or any other scheme leaves the WebView
            // blank.
            if (isWebUrl(url)) {
                webView.loadUrl(url);
            }
            songName = (String) extras.get("name");
            titleView.setText(songName);
            categoryId = (String) extras.get("categoryId");
            subCategoryId = (String) extras.get("subCategoryId");
            categoryImage = (String) extras.get("categoryImage");
            String contSub = "";
            // A missing contentId becomes "", so the share link ends in "p4=" rather than
            // "p4=null".
            if (extras.get("contentId") == null) {

            } else {
                contSub = (String) extras.get("contentId");
            }
            contentId = contSub;

        }
        // If the extras were absent, categoryId and subCategoryId are null and appear as "null" in
        // the link.
        String savedUrl = "https://appdownload.example/MCMS2-P2/share.aspx?p1=kumbhwebview&p2=" + categoryId + "&p3=" + subCategoryId + "&p4=" + contentId;
        final String newUrl = savedUrl;
        final String shareName = songName;
        // A null songName appears as "null" in the share text.
        String text = "Now i'm reading to " + songName + " of Kumbh 2019 on Devotion Plus App. To get more info about Kumbh 2019 install app now";
        final String faceBookSubject = text;
        final String facebookDescription = text;
        ImageView shareFB = (ImageView) findViewById(R.id.shareFb);
        shareFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent("facebook", newUrl, shareName, facebookDescription, faceBookSubject, "https://mobileapps.example/Mobile%20Apps/Phase%20II/Devotional%20App/Sample%20Icons/Kumbh-2019_512x512.jpg", loaderView);
            }
        });
        ImageView shareWA = (ImageView) findViewById(R.id.shareWA);
        shareWA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent("whatsapp", newUrl, shareName, facebookDescription, faceBookSubject, "https://mobileapps.example/Mobile%20Apps/Phase%20II/Devotional%20App/Sample%20Icons/Kumbh-2019_512x512.jpg", loaderView);
            }
        });
        ImageView shareAll = (ImageView) findViewById(R.id.shareAll);
        shareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent("all", newUrl, shareName, facebookDescription, faceBookSubject, "https://mobileapps.example/Mobile%20Apps/Phase%20II/Devotional%20App/Sample%20Icons/Kumbh-2019_512x512.jpg", loaderView);
            }
        });
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        // Uses the same check as the load, because onPageFinished, which dismisses the dialog,
        // fires only when a page actually loads.
        if (isWebUrl(getIntent().getStringExtra("url"))) dialog.show();
        // Multiple-window support must be on for onCreateWindow to be called.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setWebChromeClient(new WebChromeClient() {
            // Links that ask for a new window open in an external viewer
            @Override
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                // The hit-test extra gives the URL of the link that was tapped; it is null when
                // the touch was not on a link, and then no window is opened.
                WebView.HitTestResult result = view.getHitTestResult();
                String data = result.getExtra();
                if (data == null) {
                    return false;
                }
                Context context = view.getContext();
                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                context.startActivity(browser);
                // Returns false even after starting the viewer, which tells the WebView that no
                // new window was created.
                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Runs on every page finish, redirects included; dismissing a dialog that is
                // already closed has no effect.
                dialog.dismiss();
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(KumbhView.this, "Error:" + description, Toast.LENGTH_LONG).show();
            }
            // Loads every navigation in this same WebView instead of passing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

}
