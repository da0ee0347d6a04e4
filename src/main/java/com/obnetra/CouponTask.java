/*
 * Checks one coupon code for one cart row against a SOAP web service and shows the outcome on that
 * row. onPreExecute shows the row's progress bar and hides the keyboard. doInBackground sends the
 * request and stores the raw reply in the response field. onPostExecute parses that reply on the
 * UI thread, records an accepted discount in the cart database and reloads the cart. The Bitmap
 * result type carries nothing, since doInBackground returns null.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.data.AppSession;

import org.json.JSONObject;

class CouponTask extends AsyncTask<String, Void, Bitmap> {
    final CouponClickListener listener;
    final String couponCode;
    InputMethodManager inputMethod;
    /**
     * Starts empty, so a failed or skipped call leaves text that JSONObject cannot parse, which
     * onPostExecute reports as an invalid coupon.
     */
    String response = "";

    CouponTask(CouponClickListener listener,final String couponCode) {
        super();
        this.listener = listener;
        this.couponCode = couponCode;
        // Taken from the outer activity when the task is built and used in onPreExecute to hide
        // the keyboard.
        this.inputMethod=(InputMethodManager) listener.adapter.getOuterActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        try {
            SharedPreferences sharedPreferences = listener.adapter.getOuterActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            String userId = sharedPreferences.getString("UserId", "");
            // Product name and id come from the adapter row at the listener's position; only the
            // coupon code goes through JSONObject.quote.
            String requestInput = "{\"couponCode\":" + JSONObject.quote(couponCode) + ",\"orderType\":\"ECOM\",\"userId\":\"" + userId + "\",\"itemName\":\"" + listener.adapter.items.get(listener.position).get("productName") + "\",\"productId\":\"" + listener.adapter.items.get(listener.position).get("productId") + "\",\"userName\":\"\",\"userMobile\":\"\",\"userEmail\":\"\",\"userAddress\":\"\",\"userAdditional\":\"\",\"orderPrice\":\"\",\"contentId\":\"\",\"categoryId\":\"\",\"subCategoryId\":\"\",\"pincode\":\"\",\"orderAmount\":\"\",\"quantity\":\"\",\"appDevId\":\"22\"}";
            String webMethodName = "wsDev_ValidateCouponForECom";
            response = SoapWebService.callWebService(requestInput, webMethodName, "json");
        } catch (Exception ex) {
        }

        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        listener.holder.couponProgress.setVisibility(View.GONE);
        listener.holder.couponResult.setVisibility(View.VISIBLE);

        Toast toast = null;

        try {
            JSONObject myjson = new JSONObject(response);
            String status = myjson.getString("Result");
            String message = myjson.getString("message");
            String discountValue = myjson.getString("Discount");
            if (status.equals("true")) {

                Integer discount = Integer.valueOf(discountValue);
                // Integer division happens before the cast: price 499 with discount 10 gives 4990
                // / 100 = 49, so newPrice is 450.
                Integer newPrice = (int) ((double) listener.price - (double) (listener.price * discount / 100));
                // The coupon is stored against the row's product id, size and color, the same
                // triple the cart uses for quantity changes and removal. loadCart then rebuilds
                // the list with it.
                listener.adapter.getOuterActivity().cartApi.applyCoupon(listener.adapter.items.get(listener.position).get("productId"), listener.adapter.items.get(listener.position).get("productSize"), listener.adapter.items.get(listener.position).get("productColor"), couponCode, discountValue);
                listener.adapter.getOuterActivity().loadCart();
                // Outside country code "in" the coupon is still saved and the cart reloaded, but
                // no result text or toast is shown.
                if (!AppSession.countryCode.equals("in")) {
                    return;
                }
                listener.holder.couponResult.setText("Coupon Applied Successfully\nPrevious Price: " + String.valueOf(listener.price) + ".00 INR \nDiscount:" + discountValue + " %\nDiscounted Price: " + String.valueOf(newPrice) + ".00 INR");
                toast = Toast.makeText(listener.adapter.context, discountValue + "% Coupon Applied Successfully", Toast.LENGTH_LONG);
            } else {
                listener.holder.couponResult.setText("Invalid Coupon");
                toast = Toast.makeText(listener.adapter.context, "Invalid Coupon", Toast.LENGTH_LONG);
            }
            toast.show();
        } catch (Exception ex) {
            // A parse failure, a missing key or a non-numeric Discount lands here.
            listener.holder.couponResult.setText("Invalid Coupon");
            Toast.makeText(listener.adapter.context, "Invalid Coupon", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPreExecute() {
        //Show Loader Image View Here
        listener.holder.couponProgress.setVisibility(View.VISIBLE);
        listener.holder.couponResult.setVisibility(View.GONE);
        //Hide Keyboard
        inputMethod.hideSoftInputFromWindow(listener.holder.couponCodeInput.getWindowToken(), 0);
    }
}
