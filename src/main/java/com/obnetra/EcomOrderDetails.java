/*
 * Shows one e-commerce order. onCreate binds the views, reads orderId and orderType from the
 * launching intent, and starts a background fetch. The JSON reply fills the header fields, the
 * status history list and the product list. The fetch also sets cancelable, alreadyCancelled,
 * courierUrl and courierTrackingId. The cancel link's click handler and the status rows read these
 * later, so taps made before the reply is parsed act on the defaults. Tapping the cancel link
 * opens a dialog that asks for a reason and, once a non-blank reason is entered, posts a cancel
 * request in the background.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obnetra.hariomindia.R;

import app.data.AppSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcomOrderDetails extends BaseActivity {

    NonScrollListView statusList;
    NonScrollListView productList;
    String orderId;
    TextView cancelInfoText;
    TextView cancelText;
    TextView orderIdText;
    TextView orderPriceText;
    TextView orderStatusText;
    TextView shippingDetailsText;
    TextView orderAmountText;
    TextView qtyText;
    TextView orderDateText;
    TextView paymentModeText;
    ImageView itemImage;
    TextView itemNameText;
    ImageView loadingSpinner;
    String itemName;
    String orderType;
    String productImageUrl;
    /**
     * Filled from the order reply and handed to StatusAdapter, which opens it in a web view when a
     * courier row's tracking text is tapped; it stays empty if parsing fails before it is read.
     */
    String courierUrl="";
    String courierTrackingId="";
    /**
     * Holds the server's "isCancelable" text, not a boolean. The click handler blocks the dialog
     * only when this equals "false", so the default also blocks cancelling until the details have
     * loaded.
     */
    String cancelable="false";
    /**
     * Becomes true once any status entry contains "cancel" in any letter case. The click handler
     * checks it before cancelable, so it wins over whatever the server says about cancelability.
     */
    boolean alreadyCancelled=false;
    androidx.appcompat.app.AlertDialog.Builder cancelDialogBuilder;
    /**
     * Rebuilt on each tap of the cancel link. submitCancelRequest closes it when the request
     * returns, so a dialog must have been created before that method is called.
     */
    androidx.appcompat.app.AlertDialog cancelDialog;
    ScrollView scrollView;
    /**
     * Posts the user id, this order's id and the trimmed reason to the cancel service on the
     * thread-pool executor. The spinner is shown for the duration of the call.
     */
    private void submitCancelRequest(final String cancelMessage) {
        new AsyncTask<String,Void,String>()
        {

            // response and requestFailed are written on the worker thread in doInBackground and
            // read in onPostExecute on the UI thread; AsyncTask runs the second only after the
            // first returns.
            String response = "";
            boolean requestFailed = false;
            @Override
            protected String doInBackground(String... strings) {
                try {
                    // The reason is typed by the user, so it is escaped as a JSON string
                    String postString = "{\"userId\":" + "\"" + AppSession.registeredUserId + "\"" + ",\"orderId\":" + "\"" + orderId + "\"" + ",\"feedback\":" + JSONObject.quote(cancelMessage) + "}";
                    response = SoapWebService.callWebService(postString, "wsDev_RequestForOrderCancel", "json");
                } catch (Exception e) {
                    requestFailed = true;
                }
                // The returned value is not read; the outcome reaches onPostExecute through the
                // two fields above.
                return "";
            }

            @Override
            protected void onPreExecute() {
                loadingSpinner.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(String s) {
                loadingSpinner.setVisibility(View.GONE);
                // The dialog is closed on both success and failure; a successful request shows no
                // message and leaves the status list as it was.
                cancelDialog.cancel();
                // Failure means either a thrown exception or a reply starting with the service's
                // error prefix, matched with that exact spelling.
                if (requestFailed || response.startsWith("Error occured")) {
                    Toast.makeText(getApplicationContext(), "Cancel request failed, please try again", Toast.LENGTH_LONG).show();
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Fetches this order's details and builds the two list adapters on the UI thread. The request
     * body takes the order id from the activity field set in onCreate.
     */
    private void loadOrderDetails(final String orderId) {
        new AsyncTask<String, Void, Bitmap>() {
            // One map per status entry with keys orderStatus and statusTime, kept in the order the
            // reply lists them.
            ArrayList<HashMap<String, String>> statusHashMap = new ArrayList<HashMap<String, String>>();
            // One map per product holding the nine keys copied in the product loop. Every map gets
            // every key, which ProductAdapter relies on when it calls trim() on each value.
            ArrayList<HashMap<String, String>> productHashMap = new ArrayList<HashMap<String, String>>();

            String response = "";
            boolean loadFailed = false;

            protected Bitmap doInBackground(String... arg0) {
                try {
                    String postString = "{\"userId\":" + "\"" + AppSession.registeredUserId + "\"" + ",\"orderId\":" + "\"" + EcomOrderDetails.this.orderId + "\"" + "}";
                    response = SoapWebService.callWebService(postString, "wsDev_GetUserOrderDetailsEcom", "json");
                } catch (Exception e) {
                    loadFailed = true;
                }
                // Always null; the reply travels to onPostExecute through response instead.
                return null;
            }

            protected void onPreExecute() {

            }

            protected void onPostExecute(Bitmap image) {
                // Parsing still runs after this toast. An empty or non-JSON response makes the
                // JSONObject constructor throw, so control jumps to the catch and the adapters are
                // built with empty lists.
                if (loadFailed || response.startsWith("Error occured")) {
                    Toast.makeText(getApplicationContext(), "Could not load order details, please try again", Toast.LENGTH_LONG).show();
                }
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // Only the first element of OrderData is read; an empty array throws here and
                    // skips every field update below.
                    JSONObject orderObject = jsonObj.getJSONArray("OrderData").getJSONObject(0);

                    itemName = orderObject.getString("itemName");
                    cancelable = orderObject.getString("isCancelable");
                    itemNameText.setText(orderObject.getString("itemName"));
                    // The currency label comes from the session country code. "in" gives INR and
                    // any other code gives USD; the amounts are shown exactly as the server sent
                    // them.
                    if(AppSession.countryCode.equals("in")) {
                        orderPriceText.setText("Order Price: " + orderObject.getString("orderPrice") + " INR");
                        orderAmountText.setText("Order Total Amount:" + orderObject.getString("orderAmount") + " INR");
                    }
                    else {
                        orderPriceText.setText("Order Price: " + orderObject.getString("orderPrice") + " USD");
                        orderAmountText.setText("Order Total Amount:" + orderObject.getString("orderAmount") + " USD");
                    }
                    orderIdText.setText("Order No:" + orderObject.getString("orderId"));
                    orderDateText.setText("Placed On: " + orderObject.getString("orderTime"));
                    paymentModeText.setText("Payment Mode:" + orderObject.getString("userPayemtInfo"));
                    qtyText.setText("Qty: " + orderObject.getString("quantity"));
                    shippingDetailsText.setText("Name: " + orderObject.getString("userName") + "\n"
                            + "Mobile: " + orderObject.getString("userMobile") + "\n"
                            + "Email: " + orderObject.getString("userEmail") + "\n"
                            + "Address: " + orderObject.getString("userAddress") + "\n"
                            + "Pin-Code: " + orderObject.getString("pincode"));
                    // Both values are passed to StatusAdapter after the try block. If parsing
                    // stops before this point, they keep their empty defaults.
                    courierUrl = orderObject.getString("courierURL");
                    courierTrackingId=orderObject.getString("courierTrackingId");
                    JSONArray orderStatusData = jsonObj.getJSONArray("StatusData");
                    // Each status entry is appended in order. The first one whose text contains
                    // "cancel", such as "Order Cancelled", sets alreadyCancelled, and later
                    // entries cannot reset it.
                    for (int i = 0; i < orderStatusData.length(); i++) {
                        JSONObject statusObject = orderStatusData.getJSONObject(i);
                        HashMap<String, String> hmList = new HashMap<String, String>();
                        hmList.put("orderStatus", statusObject.getString("orderStatus"));
                        hmList.put("statusTime", statusObject.getString("statusTime"));
                        statusHashMap.add(hmList);
                        if(!alreadyCancelled)
                        {
                            if(statusObject.getString("orderStatus").toLowerCase().contains("cancel"))
                            {
                                alreadyCancelled=true;
                            }
                        }
                    }

                    JSONArray jsProductData = jsonObj.getJSONArray("ProductData");
                    // productImageUrl is overwritten on each pass, so the header image shows the
                    // last product's image. With three products, the third one's image is the one
                    // loaded into itemImage.
                    for (int i = 0; i < jsProductData.length(); i++) {
                        JSONObject productObject = jsProductData.getJSONObject(i);
                        HashMap<String, String> hmProduct = new HashMap<String, String>();
                        hmProduct.put("productId", productObject.getString("productId"));
                        hmProduct.put("productName", productObject.getString("productName"));
                        hmProduct.put("productSize", productObject.getString("productSize"));
                        hmProduct.put("productColor", productObject.getString("productColor"));
                        hmProduct.put("productDiscountPrice", productObject.getString("productDiscountPrice"));
                        hmProduct.put("productImage", productObject.getString("productImage"));
                        hmProduct.put("productQty", productObject.getString("productQty"));
                        hmProduct.put("productIsWrapped", productObject.getString("productIsWrapped"));
                        hmProduct.put("productWrapPrice", productObject.getString("productWrapPrice"));
                        productHashMap.add(hmProduct);
                        productImageUrl = productObject.getString("productImage");
                    }
                    Glide.with(EcomOrderDetails.this).load(productImageUrl)
                            .placeholder(R.drawable.watermark)
                            .into(itemImage);
                    // The message changes only for the order types "Prasad" and "Online Pooja";
                    // any other type leaves cancelInfoText as the layout set it.
                    if(cancelable.equals("true"))
                    {

                        if(orderType.equals("Prasad"))
                        {
                             cancelInfoText.setText("You can cancel this order in 4hrs of booking");
                        }
                        else if (orderType.equals("Online Pooja"))
                        {
                            cancelInfoText.setText("You can cancel this order in 4hrs of booking");
                        }

                    }
                    else
                    {
                        if(orderType.equals("Prasad"))
                        {
                            cancelInfoText.setText("Time Up!! this order cannot be cancelled");
                        }
                        else if (orderType.equals("Online Pooja"))
                        {
                            cancelInfoText.setText("Time Up!! this booking cannot be cancelled");
                        }
                    }
                } catch (Exception e) {
                }

                // Built outside the try block, so the lists are always set, holding whatever
                // entries were collected before any parse failure.
                StatusAdapter orderStatusListAdapter = new StatusAdapter(EcomOrderDetails.this, statusHashMap,courierUrl,courierTrackingId);
                statusList.setAdapter(orderStatusListAdapter);
                ProductAdapter orderAdapter = new ProductAdapter(EcomOrderDetails.this, productHashMap);
                productList.setAdapter(orderAdapter);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Closes this screen directly instead of running the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecom_order_details);

        // The spinner is an ImageView created in code and animated by Glide from a drawable
        // resource. It is added over mainrl and stays invisible until a cancel request starts.
        loadingSpinner = new ImageView(this);
        Glide.with(this).load(R.drawable.omloadernew)
                .into(loadingSpinner);
        RelativeLayout mainrl=(RelativeLayout)findViewById(R.id.mainrl);
        RelativeLayout.LayoutParams spinnerLayoutParam = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.spinner_dim), getResources().getDimensionPixelSize(R.dimen.spinner_dim));
        spinnerLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        spinnerLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        spinnerLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 100-pixel top margin pushes the centred spinner down from the exact centre.
        spinnerLayoutParam.setMargins(0,100,0,0);

        mainrl.addView(loadingSpinner, spinnerLayoutParam);
        loadingSpinner.setVisibility(View.INVISIBLE);
        scrollView=(ScrollView)findViewById(R.id.mainscroll);
        statusList = (NonScrollListView) findViewById(R.id.orderStatusList);
        productList = (NonScrollListView) findViewById(R.id.productList);
        cancelInfoText = (TextView) findViewById(R.id.txtCancelInfo);
        cancelText = (TextView) findViewById(R.id.txtCancel);
        itemNameText = (TextView) findViewById(R.id.itemName);
        orderPriceText = (TextView) findViewById(R.id.orderPrice);
        orderStatusText = (TextView) findViewById(R.id.orderStatus);
        itemImage = (ImageView) findViewById(R.id.itemImage);
        orderIdText = (TextView) findViewById(R.id.lblOrderId);
        orderDateText = (TextView) findViewById(R.id.lblOrderDate);
        paymentModeText = (TextView) findViewById(R.id.lblOrderPaymentMode);
        shippingDetailsText = (TextView) findViewById(R.id.lblShippingDetails);
        qtyText = (TextView) findViewById(R.id.lblQty);
        orderAmountText = (TextView) findViewById(R.id.orderAmount);

        Bundle bundle = getIntent().getExtras();

        // Without extras, orderId and orderType stay null. String concatenation then sends the
        // text "null" as the order id.
        if (bundle != null) {
            orderId = (String) bundle.get("orderId");
            orderType= (String) bundle.get("orderType");

        }

        // Starts the fetch only after every view has been bound, since onPostExecute writes into
        // those views.
        loadOrderDetails("");
        cancelText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancelText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                // Checked before cancelable, so an order whose history shows a cancellation gets
                // this message even if the server still reports it cancelable.
                if(alreadyCancelled)
                {
                    Toast.makeText(getApplicationContext(), "This Order already Cancelled!!!", Toast.LENGTH_LONG).show();
                }
                else {
                    // Any value other than "false" opens the dialog. Because the default is
                    // "false", taps made before the details arrive show the time-up toast instead.
                    if (!cancelable.equals("false")) {
                        LayoutInflater li = LayoutInflater.from(EcomOrderDetails.this);
                        View promptsView = li.inflate(R.layout.dialog_cancelfeedback, null);
                        cancelDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(
                                EcomOrderDetails.this);
                        cancelDialogBuilder.setView(promptsView);
                        final EditText userInput = (EditText) promptsView
                                .findViewById(R.id.editTextDialogUserInput);
                        cancelDialogBuilder.setCancelable(true);

                        // Giving the positive button no listener here matters: a listener passed
                        // through the builder closes the dialog on every press, including an empty
                        // one.
                        cancelDialogBuilder.setPositiveButton("Submit Cancel Request", null)
                                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        cancelDialog = cancelDialogBuilder.create();

                        cancelDialog.show();
                        // Handled after show() so an empty reason keeps the dialog open
                        Button button = cancelDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The reason is trimmed, so input made only of spaces counts as
                                // empty and gets the error.
                                String cancelMessage = userInput.getText().toString().trim();
                                if (cancelMessage.length() < 1) {
                                    userInput.setError("Please put Cancel Reason");
                                    // The dialog is already showing, so this leaves it open with
                                    // the error shown on the input field.
                                    cancelDialog.show();
                                } else {
                                    // The dialog stays open with the spinner visible until the
                                    // request's onPostExecute closes it.
                                    submitCancelRequest(cancelMessage);
                                }
                            }
                        });
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Time Up!! this order cannot be cancelled", Toast.LENGTH_LONG).show();
                    }

                }

            }
        });
    }

    /**
     * Renders each status map as a time and a " - status" line. Rows whose status mentions a
     * courier show a tracking link. The courier URL and tracking id are copied in at construction,
     * so values parsed after the adapter is built are not seen.
     */
    class StatusAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, String>> orderStatusList;
        String courierUrl;
        String courierTrackingId;

        public StatusAdapter(Context context, ArrayList<HashMap<String, String>> orderStatusList,String courierUrl,String courierTrackingId) {
            this.context = context;
            this.orderStatusList = orderStatusList;
            this.courierUrl=courierUrl;
            this.courierTrackingId=courierTrackingId;
        }

        @Override
        public int getCount() {
            return orderStatusList.size();
        }

        @Override
        public Object getItem(int i) {
            return orderStatusList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final StatusViewHolder viewHolder;

            if (view == null) {
                viewHolder = new StatusViewHolder();
                LayoutInflater inflater = (LayoutInflater.from(context));
                view = inflater.inflate(R.layout.orderstatusrow, null);


                viewHolder.statusTimeText = (TextView) view.findViewById(R.id.statusTime);
                viewHolder.statusText = (TextView) view.findViewById(R.id.orderStatus);
                viewHolder.trackingUrlText = (TextView) view.findViewById(R.id.trackingURL);
                view.setTag(viewHolder);
            } else {
                viewHolder = (StatusViewHolder) view.getTag();
            }

            viewHolder.statusTimeText.setText(orderStatusList.get(position).get("statusTime"));
            viewHolder.statusText.setText(" - "+(orderStatusList.get(position).get("orderStatus")));
            // The match is case-sensitive on "Courier". INVISIBLE keeps the link's space in the
            // row instead of collapsing it.
            if(orderStatusList.get(position).get("orderStatus").contains("Courier"))
            {
                viewHolder.trackingUrlText.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.trackingUrlText.setVisibility(View.INVISIBLE);
            }
            viewHolder.trackingUrlText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the tracking id to the clipboard and then opens CoomnWebView on the
                    // courier URL. Both values come from the adapter's fields, so every courier
                    // row uses the same id and page.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Courier Id Copied", courierTrackingId);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(),"Courier Id Copied to Clipboard",Toast.LENGTH_LONG).show();


                    Intent intent = new Intent(EcomOrderDetails.this, CoomnWebView.class);
                    intent.putExtra("url", courierUrl);
                    intent.putExtra("name", "Order Details");
                    startActivity(intent);



                }
            });
            viewHolder.position = position;
            return view;
        }


        class StatusViewHolder {
            public int position;
            TextView statusTimeText;
            TextView statusText;
            TextView trackingUrlText;


        }
    }


    /**
     * Renders each product map as a row with name, size or company, colour or model, quantity,
     * total and image. Tapping a row opens that product's details screen.
     */
    class ProductAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, String>> productList;

        public ProductAdapter(Context context, ArrayList<HashMap<String, String>> productList) {
            this.context = context;
            this.productList = productList;
        }

        @Override
        public int getCount() {
            return productList.size();
        }

        @Override
        public Object getItem(int i) {
            return productList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ProductViewHolder viewHolder;

            if (view == null) {
                viewHolder = new ProductViewHolder();
                LayoutInflater inflater = (LayoutInflater.from(context));
                view = inflater.inflate(R.layout.orderdetailsproductrow, null);


                viewHolder.nameText = (TextView) view.findViewById(R.id.txtProductName);
                viewHolder.sizeText = (TextView) view.findViewById(R.id.txtProductSize);
                viewHolder.priceText = (TextView) view.findViewById(R.id.txtProductPrice);
                viewHolder.colorText = (TextView) view.findViewById(R.id.txtProductColor);
                viewHolder.qtyText = (TextView) view.findViewById(R.id.txtProductQty);
                viewHolder.totalText = (TextView) view.findViewById(R.id.txtProductTotal);
                viewHolder.productImageView = (ImageView) view.findViewById(R.id.imgProductImage);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ProductViewHolder) view.getTag();
            }

            // Every map carries every key, because the parse loop always puts all nine, so get()
            // here does not return null for a missing key.
            viewHolder.nameText.setText(productList.get(position).get("productName").trim());


            // Names containing "mobile case" in any letter case reuse the size and colour fields
            // as company and model. For example, a size of "Acme" shows as "Company: Acme".
            if (productList.get(position).get("productName").toLowerCase().contains("mobile case")) {
                viewHolder.sizeText.setText("Company: " + productList.get(position).get("productSize").trim());
                viewHolder.colorText.setText("Model: " + productList.get(position).get("productColor").trim());
            } else {
                viewHolder.sizeText.setText("Size: " + productList.get(position).get("productSize").trim());
                viewHolder.colorText.setText("Color: " + productList.get(position).get("productColor").trim());
            }

            viewHolder.qtyText.setText(" Qty: " + productList.get(position).get("productQty").trim());
            // The gift-wrap price is appended only when productIsWrapped equals "true" ignoring
            // case. The two prices are shown side by side, not added, and always with the "Rs."
            // prefix whatever the country code.
            if (productList.get(position).get("productIsWrapped").toLowerCase().equals("true")) {
                viewHolder.totalText.setText("Total: Rs." + productList.get(position).get("productDiscountPrice").trim() + " + Gift Wrap Rs." + productList.get(position).get("productWrapPrice").trim());
            } else {
                viewHolder.totalText.setText("Total: Rs." + productList.get(position).get("productDiscountPrice").trim());
            }
            Glide.with(EcomOrderDetails.this).load(productList.get(position).get("productImage").trim())
                    .placeholder(R.drawable.watermark)
                    .into(viewHolder.productImageView);

            viewHolder.position = position;
            // The listener is rebuilt on each call so it captures this call's position; a recycled
            // row therefore opens the product it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(context, EcomProductDetails.class);
                    // SINGLE_TOP reuses an EcomProductDetails instance if one is already at the
                    // top of the task instead of stacking another.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("productId", productList.get(position).get("productId"));

                    startActivity(intent);
                }
            });
            return view;
        }


        class ProductViewHolder {
            public int position;
            TextView nameText;
            TextView sizeText;
            TextView priceText;
            TextView colorText;
            TextView qtyText;
            TextView totalText;
            ImageView productImageView;


        }
    }
}
