/*
 * Shows one order's details fetched from a SOAP web service, with its status history and a cancel
 * flow. onCreate binds the views, reads orderId and orderType from the intent extras and calls
 * loadOrderDetails. That task's onPostExecute fills the views and sets the shared fields
 * cancelable, cancelled, courierUrl and courierTrackingId, which the cancel button listener and
 * the status adapter read later. Tapping cancel opens a dialog, and a non-empty reason goes to
 * submitCancelRequest. On a usable reply it closes the dialog and reloads. The inner adapter draws
 * the status rows and, for donation orders, also hides the activity's cancel views.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.obnetra.hariomindia.R;

import app.data.AppSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserOrderDetails extends BaseActivity {

    /**
     * The adapter is replaced on every load, so the list shows the rows from whichever load
     * finished last.
     */
    NonScrollListView statusList;
    TextView cancelInfoView,cancelButton,itemNameView,orderPriceView,orderStatusView,orderIdView,orderDateView,paymentModeView,shippingView,quantityView,headerName,addressLabelView,orderAmountView;
    ImageView itemImage,loadingSpinner;
    ScrollView scrollView;
    String orderId;
    String orderType;
    /**
     * These stay empty until a load parses them, and the adapter is built from them even after a
     * failed load, so the tracking link can then carry empty strings.
     */
    String courierTrackingId="";
    String courierUrl="";
    /**
     * cancelable holds the server's isCancelable text. It starts as "false", so a tap on cancel
     * before the first load finishes gets the time-up toast.
     */
    String itemName,cancelable="false";
    /**
     * This is set once any status row mentions cancel and is not cleared anywhere here, so it
     * stays true across reloads.
     */
    boolean cancelled=false;
    LinearLayout cancelLayout;

    AlertDialog.Builder dialogBuilder;
    /**
     * The dialog most recently shown. submitCancelRequest closes this instance on success, so it
     * must be assigned before any submit can run, which the button wiring ensures.
     */
    AlertDialog cancelDialog;

    @Override
    public void onBackPressed() {
        // Ends this screen directly; no other back handling runs.
        finish();
    }

    /**
     * Sends the cancel reason in the background. On completion it hides the spinner. If no response
     * came back it shows an error and keeps the dialog open; otherwise it closes the dialog and
     * reloads the order so cancelled and cancelable follow the server.
     */
    private void submitCancelRequest(final String feedback){
        // The reply travels in the task's own response field, not in the task result. AsyncTask
        // makes what doInBackground writes visible to onPostExecute.
        AsyncTask<String, Void, String> myAsnc=new AsyncTask<String, Void, String>(){
            String response="";
            @Override
            protected String doInBackground(String... strings) {
                try {
                    SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                    String userid = prefs.getString("UserId", "");
                    // The JSON is built by string concatenation. Only feedback goes through
                    // JSONObject.quote, which adds the surrounding quotes and escapes the text, so
                    // a reason typed as it's "late" is sent as "it's \"late\"".
                    String sendrequest = "{\"userId\":" + "\"" + userid + "\",\"orderId\":\"" + orderId + "\",\"feedback\":" + JSONObject.quote(feedback) + "}";
                    // If the call throws, the exception is swallowed and response stays "", which
                    // onPostExecute treats as a failed request.
                    response = SoapWebService.callWebService(sendrequest, "wsDev_RequestForOrderCancel", "json");
                }
                catch (Exception ex){}
                return "";
            }

            protected void onPostExecute(String result) {
                loadingSpinner.setVisibility(View.GONE);
                // Only the reply's presence and its prefix are checked. Any other text counts as
                // success, and its content is not parsed.
                if(response==null || response.isEmpty() || response.startsWith("Error occured")){
                    Toast.makeText(getApplicationContext(), "Cancel request failed, please try again", Toast.LENGTH_LONG).show();
                    return;
                }
                cancelDialog.cancel();
                loadOrderDetails("");
            }
            protected void onPreExecute() {
                loadingSpinner.setVisibility(View.VISIBLE);
            }};
        // THREAD_POOL_EXECUTOR lets this task run alongside a load that is still in progress,
        // instead of queueing behind it.
        myAsnc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the order for the orderId field and fills the views in onPostExecute. Each call
     * builds fresh row lists, so repeated calls replace the status list rather than appending to
     * it.
     */
    private void loadOrderDetails(String orderID){
        AsyncTask<String, Void, Bitmap> myAsnc=new AsyncTask<String, Void, Bitmap>(){

            String response="";
            ArrayList<HashMap<String,String>> statusRows=new ArrayList<>();
            ArrayList<HashMap<String,String>> orderRows=new ArrayList<>();

            @Override
            protected Bitmap doInBackground(String... strings) {
                try {
                    SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                    String userid = prefs.getString("UserId", "");
                    String request="{\"userId\":" + "\"" + userid + "\",\"orderId\":\"" + orderId + "\"}";

                    // If this throws, response stays "" and the parse in onPostExecute fails into
                    // the toast branch.
                    response = SoapWebService.callWebService(request, "wsDev_GetUserOrderDetails", "json");
                }
                catch (Exception ex){}
                return null;
            }

            protected void onPostExecute(Bitmap result) {
                try {
                    // Each lookup below throws on a missing key or a wrong type. A single absent
                    // field, or an empty OrderData array, skips every assignment after it and
                    // jumps to the catch.
                    JSONObject orderResponse=new JSONObject(response);
                    JSONArray orderDetails=orderResponse.getJSONArray("OrderData");
                    // Only the first OrderData entry is shown; any further entries are ignored.
                    JSONObject currentRow=orderDetails.getJSONObject(0);
                    itemName=currentRow.getString("itemName");
                    cancelable=currentRow.getString("isCancelable");
                    itemNameView.setText(currentRow.getString("itemName"));
                    // Only a countryCode of exactly "in" gives INR, and anything else gives USD.
                    // For example, orderPrice 250 with "in" shows "Order Price: 250 INR".
                    if(AppSession.countryCode.equals("in")) {
                        orderPriceView.setText("Order Price: "+currentRow.getString("orderPrice") + " INR");
                        orderAmountView.setText("Order Total Amount:"+currentRow.getString("orderAmount") + " INR");
                    }
                    else {
                        orderPriceView.setText("Order Price: "+currentRow.getString("orderPrice") + " USD");
                        orderAmountView.setText("Order Total Amount:"+currentRow.getString("orderAmount") + " USD");
                    }
                    // Glide loads the picture asynchronously, bound to this activity's lifecycle,
                    // and shows the watermark drawable until the picture arrives.
                    com.bumptech.glide.Glide.with(UserOrderDetails.this).load(currentRow.getString("picturePath")).placeholder(R.drawable.watermark).into(itemImage);

                    orderIdView.setText("Order No:"+currentRow.getString("orderId"));
                    orderDateView.setText("Placed On: "+currentRow.getString("orderTime"));
                    paymentModeView.setText("Payment Mode:"+currentRow.getString("userPayemtInfo"));
                    quantityView.setText("Qty: "+currentRow.getString("quantity"));
                    shippingView.setText("Name: "+currentRow.getString("userName")+"\nMobile: "+currentRow.getString("userMobile")+"\nEmail: "+currentRow.getString("userEmail")+"\nAddress: "+currentRow.getString("userAddress")+"\nPin-Code: "+currentRow.getString("pincode"));

                    courierUrl=currentRow.getString("courierURL");
                    courierTrackingId=currentRow.getString("courierTrackingId");

                    // If parsing stops partway through this loop, the rows already added still
                    // reach the adapter after the catch.
                    JSONArray statusArray=orderResponse.getJSONArray("StatusData");
                    JSONObject statusRow;
                    for(int i=0;i<statusArray.length();i++)
                    {
                        statusRow=statusArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("orderStatus",statusRow.getString("orderStatus"));
                        map.put("statusTime",statusRow.getString("statusTime"));

                        statusRows.add(map);
                        // The match is a case-insensitive substring, so statuses such as "Order
                        // Cancelled" and "Cancel Requested" both set the flag.
                        if(!cancelled && statusRow.getString("orderStatus").toLowerCase().contains("cancel")){
                            cancelled=true;
                        }
                    }

                    // This needs exactly "true". Only the exact types "Prasad" and "Online Pooja"
                    // get text here; any other type keeps the text from the layout.
                    if(cancelable.equals("true"))
                    {
                        if(orderType.equals("Prasad")){
                            cancelInfoView.setText("You can cancel this order in 4hrs of booking");
                        }
                        if(orderType.equals("Online Pooja")){
                            cancelInfoView.setText("You can cancel this order in 4hrs of booking");
                        }
                    }
                    else
                    {
                        if(orderType.equals("Prasad")){
                            cancelInfoView.setText("Time Up!! this order cannot be cancelled");
                        }
                        if(orderType.equals("Online Pooja")){
                            cancelInfoView.setText("Time Up!! this booking cannot be cancelled");
                        }
                    }

                }
                catch (Exception ex){
                    Toast.makeText(getApplicationContext(), "Unable to load order details, please try again", Toast.LENGTH_LONG).show();
                }
                // This runs after the try/catch, so the list is reset even when loading failed,
                // possibly to an empty or partial set of rows.
                OrderStatusAdapter OrderStatusAdapter = new OrderStatusAdapter(UserOrderDetails.this, statusRows,courierUrl,courierTrackingId);
                statusList.setAdapter(OrderStatusAdapter);
            }

            protected void onPreExecute() {
            }};
        myAsnc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_order_details);

        TextView toptxt = (TextView) findViewById(R.id.txtHeader);
        toptxt.setText("Order Details");

        // The spinner is created in code and added over the root RelativeLayout's content. It
        // starts INVISIBLE, and only the cancel request shows and hides it; order loads run
        // without it.
        loadingSpinner=new ImageView(this);
        com.bumptech.glide.Glide.with(this).load(R.drawable.omloadernew).into(loadingSpinner);
        RelativeLayout mainrl=(RelativeLayout)findViewById(R.id.mainrl);
        RelativeLayout.LayoutParams loadingParams=new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.spinner_dim),getResources().getDimensionPixelSize(R.dimen.spinner_dim));
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // setMargins takes pixels, so this shifts the centred spinner down by 100 px whatever the
        // screen density.
        loadingParams.setMargins(0,100,0,0);
        mainrl.addView(loadingSpinner,loadingParams);
        loadingSpinner.setVisibility(View.INVISIBLE);

        scrollView=(ScrollView)findViewById(R.id.mainscroll);
        statusList = (NonScrollListView) findViewById(R.id.orderStatusList);
        cancelInfoView = (TextView) findViewById(R.id.txtCancelInfo);
        cancelButton = (TextView) findViewById(R.id.txtCancel);
        itemNameView=(TextView)findViewById(R.id.itemName);
        orderPriceView=(TextView)findViewById(R.id.orderPrice);
        orderStatusView=(TextView)findViewById(R.id.orderStatus);
        itemImage=(ImageView)findViewById(R.id.itemImage);
        orderIdView=(TextView)findViewById(R.id.lblOrderId);
        orderDateView=(TextView)findViewById(R.id.lblOrderDate);
        paymentModeView=(TextView)findViewById(R.id.lblOrderPaymentMode);
        shippingView=(TextView)findViewById(R.id.lblShippingDetails);
        quantityView=(TextView)findViewById(R.id.lblQty);
        orderAmountView=(TextView)findViewById(R.id.orderAmount);
        headerName=(TextView)findViewById(R.id.headerName);
        addressLabelView=(TextView)findViewById(R.id.lblUserAddressLabel);
        cancelLayout=(LinearLayout)findViewById(R.id.cancelLayout);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // orderType drives labels throughout: "Prasad" renames the address label, "Mannat"
            // hides the cancel area, and the adapter checks it again for each row.
            orderId = (String)bundle.get("orderId");
            headerName.setText(bundle.get("orderType")+" Details");
            orderType=(String)bundle.get("orderType");

            if(orderType.contains("Prasad")){
                addressLabelView.setText("Shinpping Details");
            }
            if(orderType.contains("Mannat")){
                cancelLayout.setVisibility(View.GONE);
            }
        }
        // The load starts before the cancel listener is attached. Until it completes, cancelable
        // and cancelled keep their initial values.
        loadOrderDetails("");

        cancelButton.setPaintFlags(8);
        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {

                        // An order already cancelled is reported first, even if the server still
                        // marks it as cancelable.
                        if(cancelled){
                            Toast.makeText(getApplicationContext(), "This Order already Cancelled!!!", Toast.LENGTH_LONG).show();
                        }
                        else
                        if(!cancelable.equals("false")) {

                            LayoutInflater li = LayoutInflater.from(UserOrderDetails.this);
                            View promptsView = li.inflate(R.layout.dialog_cancelfeedback, null);

                            dialogBuilder = new AlertDialog.Builder(UserOrderDetails.this);

                            dialogBuilder.setView(promptsView);
                            final EditText feedback =  promptsView.findViewById(R.id.editTextDialogUserInput);
                            // The positive button gets no listener from the builder. A builder
                            // listener would dismiss the dialog on every click, so the real
                            // handler is attached afterwards.
                            dialogBuilder
                                    .setCancelable(true)
                                    .setPositiveButton("Submit Cancel Request", null)
                                    .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                            // create and show must come before getButton, which has no button to
                            // return until the dialog has been shown.
                            cancelDialog = dialogBuilder.create();
                            cancelDialog.show();
                            // Own handler so the dialog stays open while the reason is empty
                            Button theButton = cancelDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            theButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The text is trimmed, so a reason of only spaces counts as
                                    // empty, and the trimmed text is what gets sent.
                                    String theFeedback=feedback.getText().toString().trim();
                                    if(theFeedback.length()<1){
                                        feedback.setError("Please put Cancel Reason");
                                        cancelDialog.show();
                                    }
                                    else
                                        submitCancelRequest(theFeedback);
                                }
                            });
                        }
                        else
                        {
                            // Reached for "false", which is also the value before the first load
                            // completes.
                            Toast.makeText(getApplicationContext(), "Time Up!! this order cannot be cancelled", Toast.LENGTH_LONG).show();
                        }
                    }
                });

        ImageView imgBack=findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView topicon=(ImageView)findViewById(R.id.topicon);
        topicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main screen and finishes this one, so back does not return here.
                Intent intent = new Intent(UserOrderDetails.this,Main2Activity.class);
                startActivity(intent);
                finish();
            }
        });
        ImageView shareAll=findViewById(R.id.shareAll);
        shareAll.setVisibility(View.GONE);

    }

    /**
     * Draws the status rows. It holds one courier URL and one tracking id for every row. It also
     * reads orderType and changes the activity's cancel views, so it depends on the enclosing
     * activity's state.
     */
    class OrderStatusAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String,String>> statusRows;
        String trackingId,courierUrl;

        public OrderStatusAdapter(Context context, ArrayList<HashMap<String,String>> statusRows,String courierUrl,String trackingId) {
            super();
            this.context = context;
            this.statusRows = statusRows;
            this.courierUrl = courierUrl;
            this.trackingId = trackingId;
        }

        @Override
        public int getCount() {
            return statusRows.size();
        }

        @Override
        public Object getItem(int position) {
            return statusRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            final OrderStatusAdapter.ViewHolder holder;
            // A recycled view keeps its holder in the tag. Every view property changed below must
            // be set on each bind, or the state of a previous row would show through.
            if (view == null) {
                holder = new OrderStatusAdapter.ViewHolder();
                final LayoutInflater mInflater = LayoutInflater.from(context);
                view = mInflater.inflate(R.layout.orderstatusrow, null);
                holder.statusTimeView = (TextView) view.findViewById(R.id.statusTime);
                holder.orderStatusView = (TextView) view.findViewById(R.id.orderStatus);

                holder.trackingUrlView = (TextView) view.findViewById(R.id.trackingURL);
                view.setTag(holder);
            }
            else {
                holder = (OrderStatusAdapter.ViewHolder)view.getTag();
            }

            holder.statusTimeView.setText(statusRows.get(position).get("statusTime"));
            holder.orderStatusView.setText(" - "+statusRows.get(position).get("orderStatus"));

            // Later checks overwrite earlier text. A donation row with "Order Confirmed" ends as
            // "Donation Confirmed" without the leading dash. A status containing "broadcast"
            // becomes the Mannat text for any order type.
            if(orderType.contains("Mannat")) {
                if(statusRows.get(position).get("orderStatus").toLowerCase().contains("order confirmed") )
                    holder.orderStatusView.setText(" - Mannat Confirmed");
            }
            if(statusRows.get(position).get("orderStatus").toLowerCase().contains("broadcast") ) {
                holder.orderStatusView.setText(" - Mannat Played in Temple");
            }

            // This check is case-sensitive, unlike the others: "Courier" shows the link and
            // "courier" does not. INVISIBLE keeps the row's height the same either way.
            if(statusRows.get(position).get("orderStatus").contains("Courier") )
            {
                holder.trackingUrlView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.trackingUrlView.setVisibility(View.INVISIBLE);
            }

            // The activity's cancel views are hidden as a side effect of drawing a row. If there
            // are no status rows, getView never runs and they stay visible.
            if(orderType.toLowerCase().contains("donation")) {
                cancelInfoView.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);

                if(statusRows.get(position).get("orderStatus").toLowerCase().contains("order confirmed") )
                    holder.orderStatusView.setText("Donation Confirmed");
            }

            // A new listener is set on each bind. It copies the tracking id to the clipboard and
            // opens the courier URL in the in-app web view, with the same values for every row.
            holder.trackingUrlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Courier Id Copied",trackingId);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), "Courier Id Copied to Clipboard", Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(UserOrderDetails.this,CoomnWebView.class);
                    intent.putExtra("url",courierUrl);
                    intent.putExtra("name","Order Details");
                    startActivity(intent);

                }
            });
            // Records the row this view was last bound to.
            holder.position = position;
            return view;
        }

        class ViewHolder {

            TextView  statusTimeView,orderStatusView,trackingUrlView;
            public int position;
        }
    }
}
