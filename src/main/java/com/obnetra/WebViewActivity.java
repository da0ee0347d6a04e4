/*
 * Runs a CCAvenue payment in a WebView and then records the result on the backend. onCreate reads
 * the order from the launching Intent and starts CcavenuePaymentTask. That task fetches an RSA
 * key, encrypts the amount and billing fields into encryptedRequest, and posts the payment form.
 * When the response-handler page loads, injected JavaScript passes its HTML to processHTML, which
 * looks for Success, Failure or Aborted text. On success saveOrderOnServer stores the order, and
 * Subscription orders then go on through saveSubscriptionSuccess and recordPaytmSubscription.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.kochava.base.Tracker;
import com.obnetra.hariomindia.R;

import payment.CcavEncryptor;
import payment.CcavUtils;
import payment.RsaClient;

import app.data.AnalyticsLogger;
import app.data.CartDatabase;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class WebViewActivity extends BaseActivity {
	/**
	 * Created and shown in the payment task's onPreExecute and dismissed in its onPostExecute.
	 */
	private ProgressDialog progressDialog;
	Intent intent;
	/**
	 * Set only when a usable RSA key was fetched; null afterwards means the payment cannot start.
	 */
	String encryptedRequest;

	/**
	 * orderId, sku and price fall back to the empty string in onCreate when their extras are
	 * absent.
	 */
	String orderType = "";
	String orderId = "";
	String sku = "";
	String price = "";
	/**
	 * Used only to clear the cart after a successful ECOM order.
	 */
	final CartDatabase ecomCart = new CartDatabase(this);

	/**
	 * Records a successful one-time subscription for the stored UserId (empty if none). str goes
	 * in as bank name, payment mode and gateway name, orderId and price as order and amount, and
	 * sku as the subscription code; the other fields are sent empty. For example, str "CCavenue"
	 * fills all three of those fields.
	 */
	void saveSubscriptionSuccess(String str) {
		SharedPreferences sp = getSharedPreferences("MyPrefsFile",
				MODE_PRIVATE);
		recordPaytmSubscription(sp.getString("UserId", ""), "Success",
				"OneTimeSubscription", str, this.orderId, this.price, "",
				"", "", str, "", "", str, "", this.sku);
	}

	@SuppressWarnings("deprecation")
	void saveOrderOnServer() {
		// doInBackground writes the shared result field, and onPostExecute reads that field on the
		// UI thread.
		AsyncTask<String, Void, String> tskSaveOrder = new AsyncTask<String, Void, String>() {
			String result = "";

			@Override
			protected String doInBackground(String... params) {

				try {
					String webMethod = "";

					// Mannat and BhaktiStudio share wsDev_AddMannatOrder and ECOM uses
					// wsDev_AddEComOrder. Every other type, Subscription included, goes to
					// wsDev_AddUserOrder.
					if (orderType.equals("Mannat")
							|| orderType.equals("BhaktiStudio"))
						webMethod = "wsDev_AddMannatOrder";
					else if (orderType.equals("ECOM"))
						webMethod = "wsDev_AddEComOrder";
					else
						webMethod = "wsDev_AddUserOrder";

					// The orderJson extra is sent unchanged with the "json" format.
					result = SoapWebService.callWebService(
							intent.getStringExtra("orderJson"), webMethod, "json");
				} catch (Exception e) {
					// Any exception becomes "0", the same sentinel the failure check below looks
					// for.
					result = "0";
				}
				return result;
			}

			@Override
			protected void onPostExecute(String results) {
				// Subscription orders skip the failure check, so the subscription is recorded
				// whatever the order call returned.
				if (!orderType.equals("Subscription")) {
					// Failure is "0" or text beginning exactly "Error occured". On failure only a
					// toast is shown and the activity stays open.
					if (result.equals("0") || result.startsWith("Error occured")) {
						showMessage("Error Occurred at saving order on server");

					} else {
						showMessage("Please check My Account section for Order");

						// Cart errors are swallowed so that navigation still happens after a
						// placed order.
						if (orderType.equals("ECOM")) {
							try {
								ecomCart.clearCart();
							} catch (Exception ex) {

							}
						}

						// The event name is the order type plus "OrderPlaced"; for example, ECOM
						// gives "ECOMOrderPlaced".
						Bundle b = new Bundle();
						b.putString("item_name", orderType);
						AnalyticsLogger.logEvent(WebViewActivity.this, b,
								orderType + "OrderPlaced");

						Tracker.sendEvent(new Tracker.Event(orderType
								+ "OrderPlaced").addCustom("Mode",
								"CCavenue").setName(orderType
								+ "OrderPlaced"));

						Map<String, Object> data = new HashMap<String, Object>();
						data.put("Mode", "CCavenue");

						Intent i;
						// BhaktiStudio returns to SplashActivity with CLEAR_TOP, which removes
						// activities above an existing SplashActivity. Other types open MyAccount.
						if (orderType.equals("BhaktiStudio")) {
							Toast.makeText(WebViewActivity.this,
									"Subscription Successful",
									android.widget.Toast.LENGTH_SHORT).show();
							i = new Intent(WebViewActivity.this,
									SplashActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						} else
							i = new Intent(WebViewActivity.this,
									MyAccount.class);
						startActivity(i);
						// Finishing keeps the back button from returning to the payment page.
						finish();
					}
				} else {
					// The event name carries the price; for example, price "199" gives
					// "Subscription_199".
					Tracker.sendEvent(new Tracker.Event("Subscription_"
							+ price).setName("SubscriptionDone"));
					saveSubscriptionSuccess("CCavenue");
				}
			}

			@Override
			protected void onPreExecute() {
			}
		};

		// Uses the thread pool executor, so this task can run alongside other AsyncTasks instead
		// of queuing on the serial executor.
		tskSaveOrder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@SuppressWarnings("deprecation")
	void recordPaytmSubscription(final String userId, final String status,
			final String subscriptionType, final String bankName,
			final String orderId2, final String txnAmount,
			final String txnDate, final String txnId, final String respCode,
			final String paymentMode, final String bankTxnId,
			final String currency, final String gatewayName,
			final String respMsg, final String subscriptionCode) {
		AsyncTask<String, Void, String> tskRecPaytmSub = new AsyncTask<String, Void, String>() {
			String result = "";

			@Override
			protected String doInBackground(String... params) {

				try {
					// The JSON body is built by string concatenation, with appDevId fixed to "22"
					// and each parameter inserted as a quoted string.
					String postData = "{\"appDevId\":\"" + "22" + "\",";
					postData += "\"userId\":\"" + userId + "\",";
					postData += "\"STATUS\":\"" + status + "\",";
					postData += "\"SUBS_ID\":\"" + subscriptionType + "\",";
					postData += "\"BANKNAME\":\"" + bankName + "\",";
					postData += "\"ORDERID\":\"" + orderId2 + "\",";
					postData += "\"TXNAMOUNT\":\"" + txnAmount + "\",";
					postData += "\"TXNDATE\":\"" + txnDate + "\",";
					postData += "\"TXNID\":\"" + txnId + "\",";
					postData += "\"RESPCODE\":\"" + respCode + "\",";
					postData += "\"PAYMENTMODE\":\"" + paymentMode + "\",";
					postData += "\"BANKTXNID\":\"" + bankTxnId + "\",";
					postData += "\"CURRENCY\":\"" + currency + "\",";
					postData += "\"GATEWAYNAME\":\"" + gatewayName + "\",";
					postData += "\"RESPMSG\":\"" + respMsg + "\",";
					postData += "\"subscriptionCode\":\"" + subscriptionCode
							+ "\"}";

					result = SoapWebService.callWebService(postData,
							"wsDev_AddPaytmSubscriptionTransaction", "json");
				} catch (Exception e) {
					result = "0";
				}
				return result;
			}

			@Override
			protected void onPostExecute(String results) {
				// Whatever the outcome, this returns to SplashActivity with SINGLE_TOP and
				// finishes, unlike the error path of saveOrderOnServer.
				if (result.equals("0") || result.startsWith("Error occured"))
					showMessage("Error Occurred at saving subscription on server");
				else
					Toast.makeText(WebViewActivity.this,
							"Subscription Successful", Toast.LENGTH_LONG).show();
				Intent i;
				i = new Intent(WebViewActivity.this, SplashActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				finish();
			}

			@Override
			protected void onPreExecute() {
			}
		};

		tskRecPaytmSub.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void showMessage(String mess) {
		Toast.makeText(this, mess, Toast.LENGTH_LONG).show();
	}

	/**
	 * processHTML calls this on failure, abort or unknown status to leave the payment screen.
	 */
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Fetches the key off the UI thread, then builds and loads the payment page on the UI thread
	 * in onPostExecute.
	 */
	private class CcavenuePaymentTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			RsaClient rsaClient = new RsaClient();
			List<NameValuePair> headerParams = new ArrayList<NameValuePair>();
			headerParams
					.add(new BasicNameValuePair("access_code", intent
							.getStringExtra("access_code")));
			headerParams.add(new BasicNameValuePair("order_id", intent
					.getStringExtra("order_id")));
			// The key URL, the redirect and cancel URLs, the payment endpoint and the
			// response-handler match all pass through SoapWebService.backend first.
			String rsaKeyUrl = SoapWebService.backend(intent.getStringExtra("rsa_key_url"));
			// The access code and order id go to the key endpoint as parameters.
			String rsaKey = rsaClient.fetch(rsaKeyUrl, 2,
					headerParams);
			System.out.println(rsaKey);
			// The key is rejected when it normalizes to empty or contains "ERROR". In that case
			// encryptedRequest stays null.
			if (!CcavUtils.normalize(rsaKey).equals("")
					&& CcavUtils.normalize(rsaKey).toString().indexOf("ERROR") == -1) {
				StringBuffer vEncVal = new StringBuffer("");
				vEncVal.append(CcavUtils.buildParam("amount",
						intent.getStringExtra("amount")));
				vEncVal.append(CcavUtils.buildParam("currency",
						intent.getStringExtra("currency")));
				vEncVal.append(CcavUtils.buildParam("billing_name",
						intent.getStringExtra("billing_name")));
				vEncVal.append(CcavUtils.buildParam("billing_address",
						intent.getStringExtra("billing_address")));
				vEncVal.append(CcavUtils.buildParam("billing_zip",
						intent.getStringExtra("billing_zip")));
				vEncVal.append(CcavUtils.buildParam("billing_country",
						intent.getStringExtra("billing_country")));
				vEncVal.append(CcavUtils.buildParam("billing_tel",
						intent.getStringExtra("billing_tel")));
				vEncVal.append(CcavUtils.buildParam("billing_email",
						intent.getStringExtra("billing_email")));
				vEncVal.append(CcavUtils.buildParam("billing_city",
						intent.getStringExtra("billing_city")));
				vEncVal.append(CcavUtils.buildParam("billing_state",
						intent.getStringExtra("billing_state")));
				// substring drops the last character of the joined parameters before encryption;
				// the post body below is trimmed the same way.
				encryptedRequest = CcavEncryptor.encrypt(
						vEncVal.substring(0, vEncVal.length() - 1), rsaKey);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A null request means the key fetch failed or was rejected, so the user is told and
			// the activity closes.
			if (encryptedRequest == null) { showMessage("Unable to start the payment. Please try again."); finish(); return; }
			final WebView webview = (WebView) findViewById(R.id.webview);
			webview.getSettings().setJavaScriptEnabled(true);

			// WebView calls JavascriptInterface methods on a background thread, so processHTML
			// hops to the UI thread before showing toasts or navigating.
			class MyJavaScriptInterface {

				@JavascriptInterface
				public void processHTML(final String html) { runOnUiThread(() -> {
					String status;
					// Checks run in order Failure, Success, Aborted, and the first match wins. A
					// page containing both "Failure" and "Success" counts as declined.
					if (html.indexOf("Failure") != -1) {
						status = "Transaction Declined! Please try again.";
						Toast.makeText(getApplicationContext(), status,
								Toast.LENGTH_LONG).show();
						onBackPressed();
					} else if (html.indexOf("Success") != -1) {
						saveOrderOnServer();
					} else if (html.indexOf("Aborted") != -1) {
						status = "Transaction Cancelled!  Please try again.";
						Toast.makeText(getApplicationContext(), status,
								Toast.LENGTH_LONG).show();
						onBackPressed();
					} else {
						status = "UnKnown Payment Status!  Please try again.";
						Toast.makeText(getApplicationContext(), status,
								Toast.LENGTH_LONG).show();
						onBackPressed();
					}

				}); }
			}

			/* An instance of this class will be registered as a JavaScript interface */

			webview.addJavascriptInterface(new MyJavaScriptInterface(),
					"HTMLOUT");

			webview.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(webview, url);
					// Only the response-handler page triggers the injection. The script wraps the
					// document's inner HTML in head tags, hands it to HTMLOUT.processHTML and
					// hides the WebView so the raw response is not shown.
					if (url
							.indexOf(SoapWebService.backend("https://appdownload.example/MCMS2-P2/ccavenu/ccavResponseHandlerDevotional.aspx")) != -1) {

						webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
						webview.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// Load errors only produce a toast; the activity stays open.
					Toast.makeText(getApplicationContext(),
							"Oh no! " + description, Toast.LENGTH_LONG).show();
				}

			});

			StringBuffer params = new StringBuffer();
			params.append(CcavUtils.buildParam("access_code",
					intent.getStringExtra("access_code")));
			params.append(CcavUtils.buildParam("merchant_id",
					intent.getStringExtra("merchant_id")));
			params.append(CcavUtils.buildParam("order_id",
					intent.getStringExtra("order_id")));
			params.append(CcavUtils.buildParam("redirect_url",
					SoapWebService.backend(intent.getStringExtra("redirect_url"))));
			params.append(CcavUtils.buildParam("cancel_url",
					SoapWebService.backend(intent.getStringExtra("cancel_url"))));

			// The encrypted value is URL-encoded with the single-argument URLEncoder.encode, which
			// uses the platform default charset.
			params.append(CcavUtils.buildParam("enc_val",
					URLEncoder.encode(encryptedRequest)));
			String vPostParams = params.substring(0, params.length() - 1);
			try {
				// Call on the CCAvenue Server to initiate webview
				webview.postUrl(SoapWebService.backend("https://secure.ccavenue.com/transaction/initTrans"),
						EncodingUtils.getBytes(vPostParams, "UTF-8"));
			} catch (Exception e) {
				showMessage("Exception occurred while opening page.");
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(WebViewActivity.this);
			progressDialog.setMessage("Please wait...");
			// The dialog cannot be cancelled, so the user waits for the key fetch to finish.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		intent = getIntent();
		orderType = intent.getStringExtra("OrderType");
		Bundle extras = intent.getExtras();

		// Extras are read as Object and cast to String, and each missing key becomes "".
		orderId = extras.get("orderId") == null ? ""
				: (String) extras.get("orderId");
		sku = extras.get("SKU") == null ? "" : (String) extras.get("SKU");
		price = extras.get("price") == null ? "" : (String) extras.get("price");

		// The payment starts as soon as the layout is set; nothing else in onCreate waits for it.
		new CcavenuePaymentTask().execute();

	}
}
