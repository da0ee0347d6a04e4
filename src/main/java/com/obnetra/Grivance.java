/*
 * Shows a grievance page inside an in-app WebView with JavaScript enabled, under a "Contact Us"
 * header with the share button hidden. A progress dialog shown at start is dismissed when a page
 * finishes loading or when the activity is destroyed. Load errors appear as a short toast. The
 * back image returns to Main2Activity and finishes this screen.
 */
package com.obnetra;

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

public class Grivance extends BaseActivity {
    WebView webView;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grivance);

        ImageView homeButton = (ImageView) findViewById(R.id.imgBack);
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Grivance.this, Main2Activity.class);
                // SINGLE_TOP reuses Main2Activity if it already sits at the top of the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
        ImageView shareButton = (ImageView) findViewById(R.id.shareAll);
        shareButton.setVisibility(View.GONE);
        TextView headerText = (TextView) findViewById(R.id.txtHeader);
        headerText.setText("Contact Us");
        webView = (WebView) findViewById(R.id.customWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(app.data.SoapWebService.backend("https://appdownload.example/mcms2-p2/PhaseIIService/GrievanceBhakti.aspx"));
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        webView.setWebViewClient(new WebViewClient() {
            // Loading the URL in the same view and returning true keeps every link tap inside this
            // WebView instead of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            public void onPageFinished(WebView view, String url) {
                // onPageFinished fires for each page loaded, including after the first one. The
                // isShowing check makes later calls do nothing.
                if (progressDialog != null
                        && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(Grivance.this, "Error:" + description, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away so its window is not left attached
        // to a destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

}
