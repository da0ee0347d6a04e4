/*
 * Shows the account screen: a subscription summary built from session flags, and a list of the
 * user's past orders fetched from a web service. onCreate adds a loading spinner, fills the
 * subscription row and then calls loadOrders. Its background task posts the stored user id and
 * parses the reply's "Result" array into string maps; then, on the UI thread, it either installs
 * an OrderAdapter or shows the empty card. The adapter fills each recycled row with labels and
 * messages chosen by order type and status, and its buttons log analytics events and open a detail
 * or media screen for that row's order.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.kochava.base.Tracker;
import com.obnetra.hariomindia.R;

import app.data.AnalyticsLogger;
import app.data.AppSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAccount extends BaseActivity {

    /**
     * Created in code, not in the layout; the task in loadOrders shows it before the request
     * starts and hides it once parsing ends.
     */
    ImageView loadingSpinner;
    ListView orderListView;
    /**
     * Shown when the fetch yields no rows, which also covers a failed request or an unparsable
     * reply.
     */
    CardView noOrdersCard;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);

        // Glide loads the animated loader drawable into the spinner asynchronously, so the view
        // can be added to the layout before the image arrives.
        loadingSpinner = new ImageView(MyAccount.this);
        com.bumptech.glide.Glide.with(this).load(R.drawable.omloadernew).into(loadingSpinner);
        RelativeLayout mainLayout = findViewById(R.id.mainrl);
        // Both sides come from the same dimension resource, so the spinner is square; it is
        // centred in the parent and pushed down by a 100-pixel top margin.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.spinner_dim),
                getResources().getDimensionPixelSize(R.dimen.spinner_dim));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(0, 100, 0, 0);
        mainLayout.addView(loadingSpinner, lp);

        ((TextView)findViewById(R.id.txtHeader)).setText("My Account");

        noOrdersCard = (CardView) findViewById(R.id.cardAccount);
        orderListView = (ListView) findViewById(R.id.myOrder);

        // Four cases pick the row text: a subscribed user with an active plan, a subscribed user
        // paid through the store, a subscribed user paid through Google Play (SKU and validity in
        // days), and a user with no subscription, who sees the row only for a live-stream plan.
        if(AppSession.isSubscribed){
            if (AppSession.hasActiveSubscription) {

                // subscriptionPackage must be non-null here, or toLowerCase throws and onCreate
                // fails. The match ignores case, and a Bhakti Studio plan shows only the offering
                // text.
                if(!AppSession.subscriptionPackage.toLowerCase().equals("bhaktistudio")) {
                    ((LinearLayout) findViewById(R.id.subcouponrow)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txtsubCouponDetails)).setText(Html.fromHtml("<b>Subscription:</b>" + AppSession.subscriptionPackage + "<br><b>Expiry Date:</b>" + AppSession.subscriptionValidity +
                            "<br><b>Offering:</b>" + AppSession.subscriptionDescription + ""));
                }
                else
                {
                    ((LinearLayout) findViewById(R.id.subcouponrow)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txtsubCouponDetails)).setText(Html.fromHtml("" + AppSession.subscriptionDescription + ""));
                }
            } else {
                // Subscribed but not active: a Google Play purchase shows the SKU and day count,
                // and any other purchase shows the plan, expiry date and offering text.
                if (!AppSession.isGooglePaid) {
                    ((LinearLayout) findViewById(R.id.subcouponrow)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txtsubCouponDetails)).setText(Html.fromHtml("<b>Subscription:</b>" + AppSession.subscriptionPackage + "<br><b>Expiry Date:</b>" + AppSession.subscriptionValidity +
                            "<br><b>Offering:</b>" + AppSession.subscriptionDescription + ""));
                } else {
                    ((LinearLayout) findViewById(R.id.subcouponrow)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txtsubCouponDetails)).setText(Html.fromHtml("<b>Google Subscription:</b> " + AppSession.subscribedSku + "<br><b>Validity:</b> " + AppSession.packageValidityDays + " days"));
                }
            }
        }
        else{
            // With no subscription, only a plan type containing "livestream" (any case) shows the
            // details row. subscriptionPackage must be non-null.
            if (AppSession.subscriptionPackage.toLowerCase().contains("livestream")) {
                ((LinearLayout) findViewById(R.id.subcouponrow)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.txtsubCouponDetails)).setText(Html.fromHtml("<b>Subscription:</b>" + AppSession.subscriptionPackage + "<br><b>Expiry Date:</b>" + AppSession.subscriptionValidity +
                        "<br><b>Offering:</b>" + AppSession.subscriptionDescription + ""));
            }
        }

        // The argument reaches doInBackground as its parameters, but that method never reads them.
        loadOrders("");

        ((ImageView)findViewById(R.id.imgBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SINGLE_TOP reuses the main screen if it is already on top instead of stacking a
                // new copy, and finish removes this screen so Back does not return to it.
                Intent intent1 = new Intent(MyAccount.this, Main2Activity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent1);
                finish();
            }
        });

        ((ImageView)findViewById(R.id.topicon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the back arrow, this opens the main screen without SINGLE_TOP, so a new
                // instance is created even if one is on top.
                Intent intent1 = new Intent(MyAccount.this, Main2Activity.class);
                startActivity(intent1);
                finish();
            }
        });

        ((ImageView) findViewById(R.id.shareAll)).setVisibility(View.GONE);
    }

    private void loadOrders(String queryString){
        new AsyncTask<String, Void, Bitmap>() {
            // Filled on the background thread and read only in onPostExecute; AsyncTask runs
            // onPostExecute after doInBackground returns, so the UI thread sees the complete list.
            ArrayList<HashMap<String, String>> orders = new ArrayList<>();

            @Override
            protected Bitmap doInBackground(String... param) {
                // Stays empty if the call throws; the JSONObject constructor then throws on the
                // empty text, and the list stays empty, so the empty card is shown.
                String jsonResult="";
                String postData="", serviceMethod="";
                try {
                    // The user id is read from the app's private preferences and defaults to an
                    // empty string, which is still sent to the service.
                    SharedPreferences MyPREFERENCES = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                    String uId = MyPREFERENCES.getString("UserId", "");

                    // The request body is built by string concatenation; a stored id of 42 yields
                    // {"userId":"42"}.
                    postData="{\"userId\":\""+uId+"\"}";
                    serviceMethod="wsDev_GetUserOrder";
                    jsonResult = SoapWebService.callWebService(postData,serviceMethod, "json");
                }
                catch(Exception e){

                }

                try{

                    JSONObject object = new JSONObject(jsonResult);

                    JSONArray resultArray = object.getJSONArray("Result");

                    // getString throws if a row lacks any of the six keys, which ends the loop in
                    // the catch below. Rows added before that stay in the list: if the third row
                    // lacks "orderTypeNew", only the first two are shown.
                    for(int i=0; i<resultArray.length(); i++){
                        JSONObject resultObject = resultArray.getJSONObject(i);

                        HashMap<String, String> item = new HashMap<>();
                        item.put("orderId", resultObject.getString("orderId"));
                        item.put("orderType", resultObject.getString("orderType"));
                        item.put("orderTypeNew", resultObject.getString("orderTypeNew"));
                        item.put("itemName", resultObject.getString("itemName"));
                        item.put("orderStatus", resultObject.getString("orderStatus"));
                        item.put("placedTime", resultObject.getString("placedTime"));

                        orders.add(item);
                    }
                }
                catch (Exception e){
                    // orders remain empty
                }

                // The Bitmap result type is unused; the task always returns null, and its real
                // output is the orders field.
                return null;
            }

            @Override
            protected void onPreExecute() {
                loadingSpinner.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // INVISIBLE keeps the spinner's layout space, so the list does not shift when it
                // hides.
                loadingSpinner.setVisibility(View.INVISIBLE);

                if(orders.size() > 0){
                    noOrdersCard.setVisibility(View.GONE);

                    // The adapter keeps a reference to the task's list rather than a copy.
                    OrderAdapter adapter = new OrderAdapter(MyAccount.this, orders);
                    orderListView.setAdapter(adapter);
                }
                else{
                    noOrdersCard.setVisibility(View.VISIBLE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Binds each order map to a row inflated from the list layout, reusing row views through a
     * ViewHolder kept in the view's tag.
     */
    class OrderAdapter extends BaseAdapter{
        private ArrayList<HashMap<String, String>> orders;
        private Context context;

        public OrderAdapter(Context context, ArrayList<HashMap<String, String>> orders){
            this.context = context;
            this.orders = orders;
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they do not identify orders if the list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row looks up its views once and caches them in the holder; a recycled row gets
            // them back from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.myaccountlist, null);

                holder.orderIdText = (TextView) convertView.findViewById(R.id.orderId);
                holder.orderStatusText = (TextView) convertView.findViewById(R.id.orderStatus);
                holder.orderTypeText = (TextView) convertView.findViewById(R.id.orderType);
                holder.itemNameText = (TextView) convertView.findViewById(R.id.itemName);
                holder.orderExtraText = (TextView) convertView.findViewById(R.id.orderExtra);
                holder.orderMediaButton = (Button) convertView.findViewById(R.id.orderMediaView);
                holder.orderViewButton = (Button) convertView.findViewById(R.id.orderView);
                holder.orderTimeText = (TextView) convertView.findViewById(R.id.orderTime);

                holder.titleOrderTimeText = (TextView) convertView.findViewById(R.id.titleOrderTime);
                holder.titleOrderIdText = (TextView) convertView.findViewById(R.id.titleOrderId);
                holder.titleOrderStatusText = (TextView) convertView.findViewById(R.id.titleOrderStatus);
                holder.titleOrderTypeText = (TextView) convertView.findViewById(R.id.titleOrderType);
                holder.titleItemNameText = (TextView) convertView.findViewById(R.id.titleItemName);

                // The layout's original title texts are saved in each title's tag, so the
                // non-request branch further down can restore them on a recycled row whose titles
                // a request order replaced.
                holder.titleOrderTimeText.setTag(holder.titleOrderTimeText.getText());
                holder.titleOrderIdText.setTag(holder.titleOrderIdText.getText());
                holder.titleOrderStatusText.setTag(holder.titleOrderStatusText.getText());
                holder.titleOrderTypeText.setTag(holder.titleOrderTypeText.getText());
                holder.titleItemNameText.setTag(holder.titleItemNameText.getText());

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            holder.orderIdText.setText(orders.get(position).get("orderId"));
            holder.orderTypeText.setText(orders.get(position).get("orderType"));
            holder.itemNameText.setText(orders.get(position).get("itemName"));
            holder.orderStatusText.setText(orders.get(position).get("orderStatus"));
            holder.orderTimeText.setText(orders.get(position).get("placedTime"));
            // Reset to visible on every bind because a recycled row may still be hidden by the
            // donation or status rules below.
            holder.orderExtraText.setVisibility(View.VISIBLE);

            // Store orders match "ecom" in any case, and both type and item name are replaced by a
            // fixed store label.
            if(orders.get(position).get("orderType").toLowerCase().equals("ecom")){
                holder.orderTypeText.setText("The HariOm Store");
                holder.itemNameText.setText("The HariOm Store");
            }

            // Prasad, Online Pooja and Mannat match exactly and case-sensitively, while ecom and
            // donation ignore case. The first match sets the extra message; a type matching none
            // keeps whatever text the recycled row held.
            if(orders.get(position).get("orderType").equals("Prasad")){
                holder.orderExtraText.setText("Your Prasad will be shipped within 15 working days.");
            }
            else if (orders.get(position).get("orderType").equals("Online Pooja")){
                holder.orderExtraText.setText("Your Pooja will be performed in 10 working days.");
            }
            else if (orders.get(position).get("orderType").equals("Mannat")){
                holder.orderTypeText.setText(orders.get(position).get("orderTypeNew"));
                // Only the exact "Mannat" type changes this title. The title block further down
                // restores it only for types other than mannat in any case, so a lowercase
                // "mannat" row keeps whatever the recycled row showed.
                holder.titleOrderTimeText.setText("Submited On:");
                holder.orderExtraText.setText("Your prayer has been submitted but is yet to be played in requested temple");
            }
            else if(orders.get(position).get("orderType").toLowerCase().equals("ecom")){
                holder.orderExtraText.setText("Your product will be shipped in 7 working days");
            }
            else if(orders.get(position).get("orderType").toLowerCase().equals("donation")){
                holder.orderStatusText.setText("Donation Confirmed");
                holder.orderExtraText.setText("");
                holder.orderExtraText.setVisibility(View.GONE);
            }

            // Only the exact status "Pooja Completed" shows the media button; every other status
            // hides it, so recycled rows are reset.
            if(orders.get(position).get("orderStatus").equals("Pooja Completed")){
                holder.orderMediaButton.setVisibility(View.VISIBLE);
            }
            else{
                holder.orderMediaButton.setVisibility(View.GONE);
            }

            // These contains checks are case-sensitive and the first branch wins: "Pooja
            // Completed" matches "Completed" and hides the extra message. Any status containing
            // "Broadcast" replaces the status text with the played-in-temple message.
            if(orders.get(position).get("orderStatus").contains("Delivered") || orders.get(position).get("orderStatus").contains("Cancel") || orders.get(position).get("orderStatus").contains("Completed") ){
                holder.orderExtraText.setVisibility(View.GONE);
            }
            else if(orders.get(position).get("orderStatus").contains("Broadcasted") || orders.get(position).get("orderStatus").contains("Broadcast")){
                holder.orderStatusText.setText("Your prayer has been delivered and played in requested temple.");
                holder.orderExtraText.setVisibility(View.GONE);
            }

            // Runs after the status rules, so a Mannat order whose status contains "order
            // confirmed" in any case always ends up showing the request-confirmed text.
            if(orders.get(position).get("orderType").contains("Mannat") && orders.get(position).get("orderStatus").toLowerCase().contains("order confirmed")){
                holder.orderStatusText.setText(" Request Confirm");
            }

            // An exact, case-sensitive match hides the view button for this one type; all other
            // types show it, which resets recycled rows.
            if((orders.get(position).get("orderType")).equals("BhaktiStudio")){
                holder.orderViewButton.setVisibility(View.GONE);
            }
            else{
                holder.orderViewButton.setVisibility(View.VISIBLE);
            }

            // Request-style titles apply to mannat in any case; every other type gets the saved
            // layout titles back from the tags.
            if(orders.get(position).get("orderType").toLowerCase().equals("mannat")){
                holder.titleOrderIdText.setText("Request No:");
                holder.titleItemNameText.setText("Temple Name:");
                holder.titleOrderStatusText.setText("Request Status:");
                holder.titleOrderTypeText.setText("Request Type:");

            }
            else{
                holder.titleOrderTimeText.setText((CharSequence) holder.titleOrderTimeText.getTag());
                holder.titleOrderIdText.setText((CharSequence) holder.titleOrderIdText.getTag());
                holder.titleItemNameText.setText((CharSequence) holder.titleItemNameText.getTag());
                holder.titleOrderStatusText.setText((CharSequence) holder.titleOrderStatusText.getTag());
                holder.titleOrderTypeText.setText((CharSequence) holder.titleOrderTypeText.getTag());
            }

            holder.position = position;

            // A new listener is set on every bind and captures this call's final position, so a
            // recycled row's button opens the order it now shows.
            holder.orderViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("item_category", "MyAccountPage");
                    bundle.putString("item_id", orders.get(position).get("orderId"));
                    bundle.putString("content_type", orders.get(position).get("orderType"));
                    // The same click is reported twice: once as an analytics bundle with category,
                    // order id and type, and once as a Tracker event with page and product.
                    AnalyticsLogger.logEvent(context, bundle, "OrderClick");
                    Tracker.sendEvent(new Tracker.Event("OrderClick").addCustom("Page", "MyAccount")
                            .addCustom("Product", orders.get(position).get("orderType"))
                            .setName("OrderClick"));
                    Map<String, String> eventAttributes = new HashMap<>();
                    eventAttributes.put("Page", "MyAccount");
                    eventAttributes.put("Product", orders.get(position).get("orderType"));

                    // pick the detail screen matching the order type
                    Intent intent;
                    // Routing ignores case: ecom and mannat each get their own detail screen, and
                    // every other type, including donations, opens the general order details; all
                    // three receive the order id and type as extras.
                    if (orders.get(position).get("orderType").toLowerCase().equals("ecom")) {
                        intent = new Intent(context, EcomOrderDetails.class);
                    } else if (orders.get(position).get("orderType").toLowerCase().equals("mannat")) {
                        intent = new Intent(context, ManantOrderDetails.class);
                    } else {
                        intent = new Intent(context, UserOrderDetails.class);
                    }
                    intent.putExtra("orderId", orders.get(position).get("orderId"));
                    intent.putExtra("orderType", orders.get(position).get("orderType"));
                    MyAccount.this.startActivity(intent);
                }
            });

            holder.orderMediaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reachable only from rows with status "Pooja Completed", because the button
                    // is hidden on all other rows.
                    Intent intent = new Intent(context, OrderMedia.class);
                    intent.putExtra("orderId", orders.get(position).get("orderId"));
                    intent.putExtra("orderType", orders.get(position).get("orderType"));
                    MyAccount.this.startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder{
            TextView orderIdText;
            TextView orderTypeText;
            TextView itemNameText;
            TextView orderStatusText;
            TextView orderExtraText;
            TextView orderTimeText;
            Button orderMediaButton, orderViewButton;

            TextView titleOrderTimeText;
            TextView titleOrderIdText;
            TextView titleOrderTypeText;
            TextView titleItemNameText;
            TextView titleOrderStatusText;

            public int position;
        }
    }

}
