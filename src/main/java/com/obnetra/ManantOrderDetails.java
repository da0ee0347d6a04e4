/*
 * Shows one order's details from a web service, lists its status history and lets the user request
 * cancellation with a reason. onCreate reads the orderId and orderType extras, binds the views and
 * starts loadOrderDetails. That method fetches JSON in the background, fills the views on the UI
 * thread, sets the shared cancelable and cancelled fields and builds an OrderStatusAdapter with
 * the courier values. The cancel button reads those two fields to choose between a message and the
 * reason dialog. A submitted reason goes to sendCancelRequest, which closes the dialog and reloads
 * the details after a successful call.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.obnetra.hariomindia.R;

import app.data.AppSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManantOrderDetails extends BaseActivity {
    NonScrollListView statusList;
    TextView cancelInfoView, itemNameView, priceView, statusView, headerNameView, orderIdView, orderDateView, paymentModeView, shippingView, qtyView, paidAmountView, addressLabelView, cancelButton;
    ImageView itemImage, loaderView;
    ScrollView mainScroll;
    LinearLayout cancelLayout;
    /**
     * cancelable holds the server's "isCancelable" text and starts as "false" until a load
     * succeeds. The cancel click treats any value other than exactly "false" as cancellable, while
     * the info text uses the cancellable wording only for exactly "true". The courier fields start
     * empty, so the adapter gets "" when loading fails first.
     */
    String orderId, orderType, courierTrackingId = "", courierUrl = "", cancelable = "false", itemName;
    /**
     * Set only by loadOrderDetails when a status mentions "cancel". No shown code sets it back to
     * false, so it stays true for the rest of this activity's life.
     */
    boolean cancelled = false;
    AlertDialog.Builder alertBuilder;
    AlertDialog cancelDialog;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manant_order_details);
        TextView hName = findViewById(R.id.txtHeader);
        hName.setText("Prayer Details");
        // The loader is built in code and centred over mainrl, and it starts invisible. Only
        // sendCancelRequest shows it, because the onPreExecute of loadOrderDetails is empty.
        loaderView = new ImageView(this);
        Glide.with(this).load(R.drawable.omloadernew).into(loaderView);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainrl);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.spinner_dim), getResources().getDimensionPixelSize(R.dimen.spinner_dim));
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeParams.setMargins(0, 100, 0, 0);
        mainLayout.addView(loaderView, relativeParams);
        loaderView.setVisibility(View.INVISIBLE);
        mainScroll = (ScrollView) findViewById(R.id.mainscroll);
        statusList = (NonScrollListView) findViewById(R.id.orderStatusList);
        cancelInfoView = (TextView) findViewById(R.id.txtCancelInfo);
        cancelButton = (TextView) findViewById(R.id.txtCancel);
        itemNameView = (TextView) findViewById(R.id.itemName);
        priceView = (TextView) findViewById(R.id.orderPrice);
        statusView = (TextView) findViewById(R.id.orderStatus);
        itemImage = (ImageView) findViewById(R.id.itemImage);
        orderIdView = (TextView) findViewById(R.id.lblOrderId);
        orderDateView = (TextView) findViewById(R.id.lblOrderDate);
        paymentModeView = (TextView) findViewById(R.id.lblOrderPaymentMode);
        shippingView = (TextView) findViewById(R.id.lblShippingDetails);
        qtyView = (TextView) findViewById(R.id.lblQty);
        paidAmountView = (TextView) findViewById(R.id.orderAmount);
        headerNameView = (TextView) findViewById(R.id.headerName);
        addressLabelView = (TextView) findViewById(R.id.lblUserAddressLabel);
        cancelLayout = (LinearLayout) findViewById(R.id.cancelLayout);
        // orderId and orderType are assigned only here. loadOrderDetails and the adapter both read
        // orderType later, so they depend on this extra.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderId = (String) extras.get("orderId");
            headerNameView.setText("Payemnt Details");
            orderType = (String) extras.get("orderType");
            // These checks use contains, so any type text that includes "Prasad" or "Mannat"
            // matches. For Mannat orders the whole cancel section is hidden.
            if (orderType.contains("Prasad")) {
                addressLabelView.setText("Shinpping Details");

            }

            if (orderType.contains("Mannat")) {
                cancelLayout.setVisibility(View.GONE);
            }

        }

        loadOrderDetails("");
        cancelButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancelled is checked before cancelable. An order whose status list includes
                // "Cancelled" therefore shows the already-cancelled toast even if isCancelable is
                // "true". A tap before the first load finishes sees the "false" default and shows
                // the Time Up toast.
                if (cancelled) {
                    Toast.makeText(getApplicationContext(), "This Order already Cancelled!!!", Toast.LENGTH_LONG).show();
                } else if (!cancelable.equals("false")) {
                    LayoutInflater li = LayoutInflater.from(ManantOrderDetails.this);
                    View promptsView = li.inflate(R.layout.dialog_cancelfeedback, null);
                    alertBuilder = new AlertDialog.Builder(ManantOrderDetails.this);
                    alertBuilder.setView(promptsView);
                    final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

                    alertBuilder.setCancelable(true).setPositiveButton("Submit Cancel Request", null)
                            .setNegativeButton("Later",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                    cancelDialog = alertBuilder.create();
                    cancelDialog.show();
                    // Replaces the default positive handler so the dialog stays open when no reason is given
                    cancelDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The reason is trimmed, so a reason of only spaces counts as empty
                            // and gets the error.
                            String t = userInput.getText().toString().trim();
                            if (t.length() < 1) {
                                userInput.setError("Please put Cancel Reason");
                                cancelDialog.show();
                            } else {
                                // The dialog stays open here. It is closed only by
                                // sendCancelRequest's onPostExecute after a successful call.
                                sendCancelRequest(t);
                            }

                        }
                    });

                } else {
                    Toast.makeText(getApplicationContext(), "Time Up!! this order cannot be cancelled", Toast.LENGTH_LONG).show();
                }
            }
        });
        ImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView topicon = findViewById(R.id.topicon);
        topicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to Main2Activity and finishes this screen, so Back from there does not
                // return here.
                Intent intent = new Intent(ManantOrderDetails.this, Main2Activity.class);
                startActivity(intent);
                finish();
            }
        });

        ImageView whatsapsharemain = (ImageView) findViewById(R.id.shareAll);
        whatsapsharemain.setVisibility(View.GONE);

    }


    /**
     * Sends {userId, orderId, feedback} as JSON, with userId read from the "MyPrefsFile"
     * preferences and defaulting to "". doInBackground returns null when an exception is thrown
     * and "" otherwise. The server's reply is kept in the task's response field so onPostExecute
     * can inspect it.
     */
    private void sendCancelRequest(final String feedback) {
        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
            String response = "";

            @Override
            protected String doInBackground(String... params) {
                try {
                    JSONObject object = new JSONObject();
                    SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                    String userId = prefs.getString("UserId", "");
                    object.put("userId", userId);
                    object.put("orderId", orderId);
                    object.put("feedback", feedback);
                    String q = object.toString();
                    response = SoapWebService.callWebService(q, "wsDev_RequestForOrderCancel", "json");
                } catch (Exception e) {
                    return null;
                }
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                // The dialog stays open if the request failed. Only a failed call is read; the
                // details are reloaded so cancelled follows the server's status list.
                loaderView.setVisibility(View.GONE);
                // Two failure signals are checked. A null result means building or sending the
                // request threw. A reply such as "Error occured: ..." means the server refused.
                if (result == null || response.startsWith("Error occured")) {
                    Toast.makeText(getApplicationContext(), "Cancel request failed, please try again", Toast.LENGTH_LONG).show();
                    return;
                }
                cancelDialog.cancel();
                // Reloading brings back the new status list, so a status with "cancel" sets
                // cancelled and blocks a second request.
                loadOrderDetails("");
            }

            @Override
            protected void onPreExecute() {
                loaderView.setVisibility(View.VISIBLE);
            }
        };
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queueing behind them.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Only the network call runs in the background, and doInBackground always returns a null
     * Bitmap that is never read. All JSON parsing and view updates happen in onPostExecute on the
     * UI thread. Each call builds a fresh task with its own empty statusData, so a reload replaces
     * the list rather than appending to it.
     */
    private void loadOrderDetails(final String orderDate) {
        AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
            String response = "";
            ArrayList<HashMap<String, String>> statusData = new ArrayList<>();
            ArrayList<HashMap<String, String>> ordersData = new ArrayList<>();

            @Override
            protected Bitmap doInBackground(String... params) {
                try {
                    JSONObject object = new JSONObject();
                    SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                    String userId = prefs.getString("UserId", "");
                    object.put("userId", userId);
                    object.put("orderId", orderId);
                    String q = object.toString();
                    response = SoapWebService.callWebService(q, "wsDev_GetUserOrderDetails", "json");
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                try {
                    // If the web call failed, response is still "" and parsing throws here. The
                    // catch then shows a message, leaves every view unset, and cancelable keeps its
                    // "false" default.
                    JSONObject mainOb = new JSONObject(response);
                    JSONArray orderDetArray = mainOb.getJSONArray("OrderData");
                    // Only the first OrderData entry is read. An empty array throws here and goes
                    // to the catch below.
                    JSONObject orderOb = orderDetArray.getJSONObject(0);
                    itemName = orderOb.getString("itemName");
                    // cancelable is updated before the remaining keys are read. If a later
                    // getString throws because a key is missing, the new cancelable value is kept
                    // while the later views stay unset.
                    cancelable = orderOb.getString("isCancelable");
                    itemNameView.setText(orderOb.getString("itemName"));
                    // The currency depends only on AppSession.countryCode. For example, with "in"
                    // and orderPrice "501" the price reads "Charges- 501 INR", and any other code
                    // gives "Charges- 501 USD".
                    if (AppSession.countryCode.equals("in")) {
                        priceView.setText("Charges- " + orderOb.getString("orderPrice") + " INR");
                        paidAmountView.setText("Paid Charges- " + orderOb.getString("orderAmount") + " INR");
                    } else {
                        priceView.setText("Charges- " + orderOb.getString("orderPrice") + " USD");
                        paidAmountView.setText("Paid Charges- " + orderOb.getString("orderAmount") + " USD");
                    }

                    ((RequestBuilder) Glide.with(ManantOrderDetails.this).load(orderOb.getString("picturePath")).placeholder(R.drawable.watermark)).into(itemImage);
                    orderIdView.setText("Request No:" + orderOb.getString("orderId"));
                    orderDateView.setText("Placed On: " + orderOb.getString("orderTime"));
                    paymentModeView.setText("Payment Mode:" + orderOb.getString("userPayemtInfo"));
                    qtyView.setText("Qty: " + orderOb.getString("quantity"));
                    shippingView.setText("Name: " + orderOb.getString("userName") + "\nMobile: " + orderOb.getString("userMobile") + "\nEmail: " + orderOb.getString("userEmail"));
                    courierUrl = orderOb.getString("courierURL");
                    courierTrackingId = orderOb.getString("courierTrackingId");
                    JSONArray statusArray = mainOb.getJSONArray("StatusData");
                    // Rows are added in the server's array order, and each map carries only
                    // orderStatus and statusTime for the adapter.
                    for (int i = 0; i < statusArray.length(); i++) {
                        JSONObject ob = statusArray.getJSONObject(i);
                        HashMap<String, String> statusItem = new HashMap<>();
                        statusItem.put("orderStatus", ob.getString("orderStatus"));
                        statusItem.put("statusTime", ob.getString("statusTime"));
                        statusData.add(statusItem);
                        // Any status mentioning "cancel" marks the order as already cancelled
                        if (!cancelled && ob.getString("orderStatus").toLowerCase().contains("cancel")) {
                            cancelled = true;
                        }
                    }

                    // Unlike onCreate, these checks compare orderType with equals. Types other
                    // than exactly "Prasad" or "Online Pooja" leave cancelInfoView with its layout
                    // text.
                    if (cancelable.equals("true")) {
                        if (orderType.equals("Prasad")) {
                            cancelInfoView.setText("You can cancel this order in 4hrs of booking");
                        } else if (orderType.equals("Online Pooja")) {
                            cancelInfoView.setText("You can cancel this order in 4hrs of booking");
                        }
                    } else {
                        if (orderType.equals("Prasad")) {
                            cancelInfoView.setText("Time Up!! this order cannot be cancelled");
                        } else if (orderType.equals("Online Pooja")) {
                            cancelInfoView.setText("Time Up!! this booking cannot be cancelled");
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Unable to load order details", Toast.LENGTH_LONG).show();
                }
                // The adapter is set after the try/catch, so it is set even when parsing fails
                // partway. It then shows the status rows parsed before the failure, or none, along
                // with the courier values the fields held at that point.
                NonScrollListView orderList = statusList;
                OrderStatusAdapter adapter = new OrderStatusAdapter(ManantOrderDetails.this, statusData, courierUrl, courierTrackingId);
                orderList.setAdapter(adapter);

            }

            @Override
            protected void onPreExecute() {

            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Turns each status map into a row of time and status text, rewriting the text for some order
     * types and statuses. It also shows a tracking link on courier rows. It reads orderType and
     * the cancel views from the enclosing activity.
     */
    class OrderStatusAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, String>> items;
        private Context context;
        String courierUrl, trackingId;

        public OrderStatusAdapter(Context c, ArrayList<HashMap<String, String>> items, String cUrl, String tId) {
            this.context = c;
            this.items = items;
            courierUrl = cUrl;
            trackingId = tId;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, because the maps carry no id of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            OrderStatusViewHolder holder = null;
            // The holder pattern inflates a row once and caches its three views in the tag, so a
            // recycled row skips findViewById.
            if (row == null) {
                holder = new OrderStatusViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                row = inflater.inflate(R.layout.orderstatusrow, null);
                holder.timeView = (TextView) row.findViewById(R.id.statusTime);
                holder.statusView = (TextView) row.findViewById(R.id.orderStatus);
                holder.trackingView = (TextView) row.findViewById(R.id.trackingURL);
                row.setTag(holder);
            } else {
                holder = (OrderStatusViewHolder) row.getTag();
            }
            holder.timeView.setText(items.get(position).get("statusTime"));
            holder.statusView.setText(" - " + items.get(position).get("orderStatus"));
            // For Mannat orders with an "order confirmed" status, two texts are set in a row and
            // the second one wins, so the row shows " - Request Confirm".
            if (orderType.contains("Mannat")) {
                if (items.get(position).get("orderStatus").toLowerCase().contains("order confirmed")) {
                    holder.statusView.setText(" - Your prayer has been submitted but is yet to be played in requested temple");
                    holder.statusView.setText(" - Request Confirm");
                }
            }

            // This check runs after the Mannat rewrite and applies to every order type. For
            // example, a status "Broadcast Done" shows the delivered message.
            if (items.get(position).get("orderStatus").toLowerCase().contains("broadcast")) {
                holder.statusView.setText(" - Your prayer has been delivered and played in requested temple.");
            }

            // Unlike the other checks, this one is case-sensitive. INVISIBLE keeps the link's
            // space in the row so rows stay aligned.
            if (items.get(position).get("orderStatus").contains("Courier")) {
                holder.trackingView.setVisibility(View.VISIBLE);
            } else {
                holder.trackingView.setVisibility(View.INVISIBLE);
            }

            // For donation orders every bound row hides the activity's cancel views. Because this
            // rewrite runs last, "Donation Confirmed" (without the " - " prefix) replaces any
            // earlier text for a confirmed status.
            if (orderType.toLowerCase().contains("donation")) {
                cancelInfoView.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                if (items.get(position).get("orderStatus").toLowerCase().contains("order confirmed")) {
                    holder.statusView.setText("Donation Confirmed");
                }
            }

            // The listener is set again on each bind. It copies trackingId to the clipboard and
            // then opens CoomnWebView with courierUrl. It is attached even to hidden links, but
            // INVISIBLE views receive no clicks.
            holder.trackingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Courier Id Copied", trackingId);
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(getApplicationContext(), "Courier Id Copied to Clipboard", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(ManantOrderDetails.this, CoomnWebView.class);
                    intent.putExtra("url", courierUrl);
                    intent.putExtra("name", "Order Details");
                    startActivity(intent);
                }
            });
            holder.position = position;
            return row;
        }

        class OrderStatusViewHolder {
            public int position;
            TextView timeView, statusView, trackingView;
        }
    }

}
