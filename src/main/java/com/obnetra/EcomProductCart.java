/*
 * Shows the shopping cart held in CartDatabase, lets the user change quantities, remove items and
 * apply coupons per row, and totals the cart with a capped premium discount. loadCart reads the
 * items off the UI thread, then builds a fresh CartAdapter and calls updateTotals, which sets the
 * cartTotal field and the total text. Each change made from a row writes to cartApi and calls
 * loadCart again. checkout turns the cart into a product JSON string and opens PaymentSelection
 * with cartTotal, but only for country code "in" and once the user is signed in or has chosen to
 * go on as a guest. Sign-in runs through FirebaseUI under request code 9001, and onActivityResult
 * resumes checkout.
 */
package com.obnetra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.kochava.base.Tracker;
import com.obnetra.hariomindia.R;

import app.data.AnalyticsLogger;
import app.data.AppSession;
import app.data.CartDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EcomProductCart extends BaseActivity {
    /**
     * Shared by the adapter rows and CouponTask through getOuterActivity. Rows are addressed by
     * product id, size and color.
     */
    final CartDatabase cartApi = new CartDatabase(this);
    Button buyNowButton;
    TextView totalText;
    NonScrollListView productList;
    /**
     * Set by updateTotals on each load and read by checkout as the price sent to payment, so it
     * reflects the last completed loadCart.
     */
    Integer cartTotal = 0;

    /**
     * Each call replaces the adapter instead of updating it, so row views and their listeners are
     * rebuilt from the database.
     */
    final void loadCart() {
        new AsyncTask<String, Void, String>() {
            ArrayList<HashMap<String, String>> cartItems = new ArrayList<>();

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... strings) {
                try {
                    // If the read throws, cartItems stays empty and the list and totals show an
                    // empty cart.
                    cartItems = cartApi.getCartItems();

                } catch (Exception ex) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the UI thread, where setting the adapter and the total text is allowed.
                CartAdapter myadapter = new CartAdapter(EcomProductCart.this, cartItems);
                productList.setAdapter(myadapter);
                updateTotals(cartItems);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * b is "false" for a normal checkout and "true" when the guest option was picked, which skips
     * the signed-in check.
     */
    private void checkout(String b) {
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        String prodecId = "";
        String mainJson = "";
        try {
            // Read again from the database here instead of taken from the adapter's list.
            items = cartApi.getCartItems();
            // An empty cart opens the store's category page instead of payment.
            if (items.size() > 0) {
                if (AppSession.countryCode.equals("in")) {
                    // Goes on when a Firebase user is signed in or b is anything but "false".
                    // Otherwise the login dialog opens, and checkout resumes from onActivityResult
                    // or from the guest link.
                    if ((FirebaseAuth.getInstance().getCurrentUser() != null) || (!b.equals("false"))) {
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Donation");
                        AnalyticsLogger.logEvent(EcomProductCart.this, params, getCountryPrefix() + "EcomCartPlaceOrderClick");
                        Tracker.Event tEvent = null;
                        tEvent = new Tracker.Event("HariOmStoreCartClick");
                        tEvent.addCustom("Page", "Cart");
                        tEvent.setName("HariOmStoreCartClick");
                        Tracker.sendEvent(tEvent);
                        HashMap<String, String> conversionData = new HashMap<>();
                        conversionData.put("Page", "Cart");

                        // Builds one JSON object per item, each followed by a comma, joining in
                        // the trimmed values as they are read. prodecId keeps the id of the last
                        // item.
                        for (int x = 0; x < items.size(); x++) {
                            prodecId = items.get(x).get("productId").trim();
                            String pname = items.get(x).get("productName").trim();
                            String productSize = items.get(x).get("productSize").trim();
                            String productPrice = items.get(x).get("productPrice").trim();
                            String productColor = items.get(x).get("productColor").trim();
                            String productQty = items.get(x).get("productQty").trim();
                            String productDiscountPrice = items.get(x).get("productDiscountPrice").trim();
                            String productIsCoupon = items.get(x).get("productIsCoupon").trim();
                            String productCoupon = items.get(x).get("productCoupon").trim();
                            String productCouponValue = items.get(x).get("productCouponValue").trim();
                            String productIsWrapped = items.get(x).get("productIsWrapped").trim();
                            String productWrapPrice = items.get(x).get("productWrapPrice").trim();
                            String premiumDiscount = items.get(x).get("premiumDiscount").trim();
                            String discountCapLimit = items.get(x).get("discountCapLimit").trim();

                            // A couponed item sends its unit price after the coupon:
                            // productDiscountPrice 200 with coupon 10 gives 200 - 2000 / 100 =
                            // 180.
                            if (productIsCoupon.equals("true")) {
                                Integer discountValue = Integer.valueOf(items.get(x).get("productCouponValue"));
                                Integer dprice = Integer.parseInt(items.get(x).get("productDiscountPrice"));
                                Integer newPrice = (int) ((double) dprice - (double) (dprice * discountValue / 100));
                                productDiscountPrice = String.valueOf(newPrice);
                            }
                            mainJson += "{\"productId\":\"" + prodecId + "\",\"productName\":\"" + pname + "\",\"productSize\":\"" + productSize + "\",\"productPrice\":\"" + productPrice + "\",\"productColor\":\"" + productColor + "\",\"productQty\":\"" + productQty + "\",\"productDiscountPrice\":\"" + productDiscountPrice + "\",\"productIsCoupon\":\"" + productIsCoupon + "\",\"productCoupon\":\"" + productCoupon + "\",\"productCouponValue\":\"" + productCouponValue + "\",\"productIsWrapped\":\"" + productIsWrapped + "\",\"productWrapPrice\":\"" + productWrapPrice + "\",\"premiumDiscount\":\"" + premiumDiscount + "\",\"discountCapLimit\":\"" + discountCapLimit + "\"},";
                        }
                        // Drops the trailing comma. The cart is non-empty on this path, so
                        // mainJson holds at least one object.
                        String finalJson = mainJson.substring(0, mainJson.length() - 1);
                        // The result is a "Product" key and an array, without enclosing braces.
                        String jsonMasg = "\"Product\":[" + finalJson + "]";
                        Intent i = new Intent(EcomProductCart.this, PaymentSelection.class);
                        // cartTotal already has coupons, wrap charges and the capped premium
                        // discount applied by updateTotals.
                        i.putExtra("price", String.valueOf(cartTotal));
                        i.putExtra("orderType", "ECOM");
                        i.putExtra("productName", "BhaktiStore");
                        i.putExtra("productId", prodecId);
                        i.putExtra("json", jsonMasg);
                        startActivity(i);
                    } else {
                        showLoginDialog(true);
                    }
                } else {
                    Toast.makeText(EcomProductCart.this, "This Service Not available for your country", Toast.LENGTH_LONG).show();
                }
            } else {
                Intent mainView = new Intent(EcomProductCart.this, EcomMore.class);
                mainView.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mainView.putExtra("categoryName", "Bhakti Store");
                mainView.putExtra("categoryImage", "");
                mainView.putExtra("displayType", "Default");
                mainView.putExtra("inputFrom", "SinglePage");
                mainView.putExtra("subCategoryName", "Bhakti Store");
                mainView.putExtra("subCategoryId", "10546");
                mainView.putExtra("categoryId", "11791");
                EcomProductCart.this.startActivity(mainView);

            }
        } catch (Exception er) {
            // Any exception while reading or building the order, such as a missing field whose
            // trim() fails, ends with this message instead of checkout.
            Toast.makeText(EcomProductCart.this, "Add Item In Cart", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sums each row's price and subtracts the premium discounts. Per row, the line is unit price
     * times qty, less the coupon percent if couponed, plus wrap price times qty. Example: price
     * 200, qty 2, coupon 10 and wrap 20 give 400 - 40 + 40 = 400. A premium of 10% is 40, but a
     * cap of 30 limits it to 30, so cartTotal is 370 and the discount shows 30.
     */
    void updateTotals(ArrayList<HashMap<String, String>> mylist) {

        int total = 0;
        // Reset because the field still holds the previous load's sum.
        cartTotal = 0;

        for (int k = 0; k < mylist.size(); k++) {
            // Each row must hold numeric premiumDiscount and discountCapLimit strings, or parseInt
            // throws out of this method.
            int premiumDiscount = Integer.parseInt(mylist.get(k).get("premiumDiscount"));
            int discountCapLimit = Integer.parseInt(mylist.get(k).get("discountCapLimit"));
            int itemTotal;
            if (mylist.get(k).get("productIsCoupon").equals("true")) {
                Integer discountValue = Integer.valueOf(mylist.get(k).get("productCouponValue"));
                Integer dprice = Integer.parseInt(mylist.get(k).get("productDiscountPrice")) * Integer.parseInt(mylist.get(k).get("productQty"));
                // The coupon percent applies to the line total (price times qty), with integer
                // division before the cast.
                Integer newPrice = (int) ((double) dprice - (double) (dprice * discountValue / 100));
                itemTotal = newPrice + (Integer.parseInt(mylist.get(k).get("productWrapPrice")) * Integer.parseInt((mylist.get(k).get("productQty"))));
                cartTotal += (newPrice + (Integer.parseInt(mylist.get(k).get("productWrapPrice")) * Integer.parseInt((mylist.get(k).get("productQty")))));
            } else {
                itemTotal = (Integer.parseInt(mylist.get(k).get("productDiscountPrice")) * Integer.parseInt((mylist.get(k).get("productQty"))))
                        + (Integer.parseInt(mylist.get(k).get("productWrapPrice")) * Integer.parseInt((mylist.get(k).get("productQty"))));
                cartTotal += ((Integer.parseInt(mylist.get(k).get("productDiscountPrice")) * Integer.parseInt((mylist.get(k).get("productQty"))))
                        + (Integer.parseInt(mylist.get(k).get("productWrapPrice")) * Integer.parseInt((mylist.get(k).get("productQty")))));
            }
            // Premium discount of this item, limited by its cap
            int premiumDiscountCalc = (itemTotal * premiumDiscount / 100);
            if (premiumDiscountCalc <= discountCapLimit) {
                total = premiumDiscountCalc + total;
            } else {
                total += discountCapLimit;
            }
        }

        // total holds the summed capped premium discounts, not a price.
        cartTotal = cartTotal - total;

        totalText.setText("Discount : Rs." + total + "\nCart Total: Rs." + cartTotal);
    }

    /**
     * Nothing happens when b is false. Each of the three provider buttons starts the FirebaseUI
     * sign-in with request code 9001 and closes the dialog. The guest link closes it and calls
     * checkout("true").
     */
    public void showLoginDialog(Boolean b) {
        if (b) {
            LayoutInflater factory = LayoutInflater.from(this);
            //Creating Alert Dialog
            View loginMainlay = factory.inflate(R.layout.loginalert, null);
            final AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setView(loginMainlay);
            // Not cancelable, so the user leaves it only through one of its four controls.
            adb.setCancelable(false);
            final AlertDialog dialog = adb.create();
            dialog.show();
            // Done after show(), once the dialog window and its inflated layout exist. The buttons
            // below are looked up on the dialog for the same reason.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            Button btngoogleLogin = dialog.findViewById(R.id.btngoogleLogin);
            Button btnfacebookLogin = dialog.findViewById(R.id.btnfacebooklogin);
            Button btnEmailLogin = dialog.findViewById(R.id.btnEmailLogin);

            btngoogleLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    List<AuthUI.IdpConfig> providers = Arrays.asList(
                            new AuthUI.IdpConfig.GoogleBuilder().build());

                    startActivityForResult(
                            AuthUI.getInstance().createSignInIntentBuilder().setAvailableProviders(providers).setLogo(R.drawable.ic_launcher_new).setIsSmartLockEnabled(false).setTheme(R.style.MyMaterialTheme).build(),
                        9001);
                    dialog.dismiss();
                }
            });

            btnfacebookLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Choose authentication providers
                    List<AuthUI.IdpConfig> providers = Arrays.asList(
                            new AuthUI.IdpConfig.FacebookBuilder().build());

                    startActivityForResult(
                        AuthUI.getInstance().createSignInIntentBuilder().setAvailableProviders(providers).setLogo(R.drawable.ic_launcher_new).setIsSmartLockEnabled(false).setTheme(R.style.MyMaterialTheme).build(),
                        9001);


                    dialog.dismiss();
                }
            });

            btnEmailLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Choose authentication providers
                    List<AuthUI.IdpConfig> providers = Arrays.asList(
                            new AuthUI.IdpConfig.EmailBuilder().build());

                    startActivityForResult(
                        AuthUI.getInstance().createSignInIntentBuilder().setAvailableProviders(providers).setLogo(R.drawable.ic_launcher_new).setIsSmartLockEnabled(false).setTheme(R.style.MyMaterialTheme).build(),
                        9001);


                    dialog.dismiss();
                }
            });

            TextView guestlogin = (TextView) dialog.findViewById(R.id.guestlogin);
            guestlogin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(EcomProductCart.this, "Continue As Guest", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    // Passing "true" makes checkout skip the signed-in check.
                    checkout(("true"));
                }
            });

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The sign-in result is handled here alone; BaseActivity would greet and save the user a
        // second time.
        if (requestCode != 9001) super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in requests started from showLoginDialog use 9001.
        if (requestCode == 9001) {
            try {
                IdpResponse.fromResultIntent(data);
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK, FirebaseAuth holds the new user, whose name, email and phone
                    // the lines below read.
                    final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                    Toast.makeText(EcomProductCart.this, "Continue As " + user.getDisplayName(), Toast.LENGTH_LONG).show();
                    updateUserProfile(user.getDisplayName(), user.getEmail(), user.getPhoneNumber());
                    SharedPreferences shared1 = getSharedPreferences("UserDetails", MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = shared1.edit();
                    editor1.putString("userName", user.getDisplayName());
                    editor1.putString("userEmail", user.getEmail());
                    editor1.apply();
                    // Resumes the checkout that was waiting for sign-in; the signed-in check now
                    // passes.
                    checkout("false");

                } else {
                    Toast.makeText(EcomProductCart.this, "Unable to Process without Login", Toast.LENGTH_LONG).show();
                }
                // Written whether or not sign-in succeeded, unless a step above threw.
                SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("IsFirstTime", "false");
                editor.apply();
            } catch (Exception err) {

            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecom_product_cart);
        ((TextView) findViewById(R.id.txtHeader)).setText("My Cart");
        // productList and totalText must be assigned before loadCart's onPostExecute uses them.
        productList = (NonScrollListView) findViewById(R.id.gv_SongList);
        buyNowButton = (Button) findViewById(R.id.btnBuyNow);

        totalText = (TextView) findViewById(R.id.cartTotal);
        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkout("false");
            }
        });
        loadCart();
        ((ImageView) findViewById(R.id.imgBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((ImageView) findViewById(R.id.topicon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The home icon opens Main2Activity and closes the cart.
                Intent mainView = new Intent(EcomProductCart.this, Main2Activity.class);
                EcomProductCart.this.startActivity(mainView);
                finish();
            }
        });
        ((ImageView) findViewById(R.id.shareAll)).setVisibility(View.GONE);
    }

    /**
     * Binds each cart map to a cartitem row. Each row's listeners write to cartApi and then call
     * the outer loadCart, which replaces this adapter, so an instance lives only until the next
     * change.
     */
    class CartAdapter extends BaseAdapter {
        Context context;
        /**
         * Maps of string fields read from CartDatabase. getView expects numeric productQty,
         * productDiscountPrice and premiumDiscount and non-null text fields.
         */
        ArrayList<HashMap<String, String>> items;

        /**
         * Caches a row's views in the row's tag so recycled rows skip the findViewById lookups. It
         * is also handed to CouponClickListener and CouponTask so they can update the coupon
         * views.
         */
        class ViewHolder {
            TextView productName;
            TextView productSize;
            TextView productColor;
            TextView productPrice;
            TextView discountText;
            TextView qtyText;
            TextView wrapText, offerText;
            ImageView productImage, dustbinIcon;
            TextView discountPriceText;
            Button plusButton, minusButton;
            TextView couponValidate;
            TextView couponResult;
            EditText couponCodeInput;
            ProgressBar couponProgress;
            LinearLayout couponLayout;
        }

        public CartAdapter(Context context, ArrayList<HashMap<String, String>> songs) {
            this.context = context;
            this.items = songs;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View row = view;
            try {
                final ViewHolder viewHolder;
                // A recycled row already carries its holder in its tag.
                if (row != null) {
                    viewHolder = (ViewHolder) row.getTag();
                } else {
                    viewHolder = new ViewHolder();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    row = inflater.inflate(R.layout.cartitem, null);

                    viewHolder.productName = (TextView) row.findViewById(R.id.txtProductName);
                    viewHolder.productSize = (TextView) row.findViewById(R.id.txtProductSize);
                    viewHolder.productColor = (TextView) row.findViewById(R.id.txtProductColor);
                    viewHolder.productPrice = (TextView) row.findViewById(R.id.txtProductTotal);
                    viewHolder.discountText = (TextView) row.findViewById(R.id.txtProductDiscount);
                    viewHolder.discountPriceText = (TextView) row.findViewById(R.id.txtProductDisountPrice);
                    viewHolder.productImage = (ImageView) row.findViewById(R.id.imgProductImage);
                    viewHolder.dustbinIcon = (ImageView) row.findViewById(R.id.imgDustbin);
                    viewHolder.wrapText = (TextView) row.findViewById(R.id.txtProductWrap);
                    viewHolder.offerText = (TextView) row.findViewById(R.id.txtOffer);
                    viewHolder.qtyText = (TextView) row.findViewById(R.id.txtQty);
                    viewHolder.plusButton = (Button) row.findViewById(R.id.btnplus);
                    viewHolder.minusButton = (Button) row.findViewById(R.id.btnminus);
                    viewHolder.couponValidate = (TextView) row.findViewById(R.id.couponValidate);
                    viewHolder.couponCodeInput = (EditText) row.findViewById(R.id.userCouponCode);
                    viewHolder.couponProgress = (ProgressBar) row.findViewById(R.id.couponProgress);
                    viewHolder.couponResult = (TextView) row.findViewById(R.id.couponResult);
                    viewHolder.couponLayout = (LinearLayout) row.findViewById(R.id.linCouponLay);

                    row.setTag(viewHolder);
                }
                // Captured as finals for the listeners below, so they hold the values of this
                // bind, not later database state.
                final int qtyValue = Integer.parseInt(items.get(position).get("productQty"));

                final int priceNumber = Integer.parseInt(items.get(position).get("productDiscountPrice"));

                viewHolder.qtyText.setText(items.get(position).get("productQty"));
                // The flag is added on every bind, so the list price is drawn struck through
                // whenever it is visible.
                viewHolder.productPrice.setPaintFlags(viewHolder.productPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.productName.setText(items.get(position).get("productName").trim());
                if (items.get(position).get("productIsWrapped").toLowerCase().equals("true")) {
                    viewHolder.wrapText.setText("  +Gift Wrap Rs." + items.get(position).get("productWrapPrice").trim());
                    viewHolder.wrapText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.wrapText.setText("");
                    viewHolder.wrapText.setVisibility(View.GONE);
                }
                // For mobile covers the size and color fields are labeled as company and model.
                if(items.get(position).get("productType").equals("Mobile Cover"))
                {
                    viewHolder.productSize.setText("Company: " + items.get(position).get("productSize").trim());
                    viewHolder.productColor.setText("Model: " + items.get(position).get("productColor").trim());
                }
                else {
                    viewHolder.productSize.setText("Size: " + items.get(position).get("productSize").trim());
                    viewHolder.productColor.setText("Color: " + items.get(position).get("productColor").trim());
                }

                viewHolder.discountText.setText(" - " + items.get(position).get("productDiscount").trim() + "% OFF");
                viewHolder.productPrice.setText("Rs." + items.get(position).get("productPrice").trim());
                viewHolder.discountPriceText.setText(" Rs." + items.get(position).get("productDiscountPrice").trim());

                // A zero catalog discount hides the struck-through price and the percent label.
                if (items.get(position).get("productDiscount").equals("0")) {
                    viewHolder.productPrice.setVisibility(View.GONE);
                    viewHolder.discountText.setVisibility(View.GONE);
                } else {
                    viewHolder.productPrice.setVisibility(View.VISIBLE);
                    viewHolder.discountText.setVisibility(View.VISIBLE);
                }

                // Coupon entry is offered only when the product has no catalog discount and no
                // stored coupon. Once a coupon is stored, the row shows the price after it: 300
                // with coupon 15 gives 300 - 4500 / 100 = 255.
                if (items.get(position).get("productDiscount").equals("0")) {
                    if (!items.get(position).get("productIsCoupon").equals("true")) {
                        viewHolder.couponLayout.setVisibility(View.VISIBLE);
                    } else {
                        Integer discountValue = Integer.valueOf(items.get(position).get("productCouponValue"));
                        Integer newPrice = (int) ((double) priceNumber - (double) (priceNumber * discountValue / 100));
                        viewHolder.discountPriceText.setText("Price Rs." + newPrice);
                        viewHolder.productPrice.setText("Rs." + items.get(position).get("productPrice").trim());
                        viewHolder.discountText.setText(" - Coupon:" + items.get(position).get("productCouponValue").trim() + "%");
                        viewHolder.couponLayout.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.couponLayout.setVisibility(View.GONE);
                }

                viewHolder.plusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Writes the new quantity and reloads; the label is also set at once, so
                        // the row shows it before the reload finishes.
                        Integer newQty = qtyValue + 1;
                        getOuterActivity().cartApi.updateQuantity(items.get(position).get("productId"), items.get(position).get("productSize"), items.get(position).get("productColor"), String.valueOf(newQty));
                        loadCart();
                        viewHolder.qtyText.setText(String.valueOf(newQty));
                    }
                });

                viewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer newQty = qtyValue;
                        // At quantity 1 the button does nothing; removal goes through the dustbin
                        // icon.
                        if (qtyValue != 1) {
                            newQty -= 1;
                            getOuterActivity().cartApi.updateQuantity(items.get(position).get("productId"), items.get(position).get("productSize"), items.get(position).get("productColor"), String.valueOf(newQty));
                            loadCart();
                            viewHolder.qtyText.setText(String.valueOf(newQty));
                        }
                    }
                });


                // Glide loads the image URL from the map and shows the watermark drawable until it
                // arrives.
                Glide
                        .with(EcomProductCart.this)
                        .load(items.get(position).get("productImage").trim())
                        .placeholder(R.drawable.watermark)
                        .into(viewHolder.productImage);
                viewHolder.dustbinIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the row matching product id, size and color, then rebuilds the
                        // list and totals.
                        getOuterActivity().cartApi.removeCartItem(items.get(position).get("productId"), items.get(position).get("productSize"), items.get(position).get("productColor"));
                        loadCart();
                    }
                });
                viewHolder.productImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mainView = new Intent(context, EcomProductDetails.class);
                        mainView.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mainView.putExtra("productId", items.get(position).get("productId"));
                        EcomProductCart.this.startActivity(mainView);
                    }
                });
                // The offer label appears only for paid or subscribed users, and only on items
                // with a positive premium discount.
                if (AppSession.isGooglePaid || AppSession.isSubscribed) {
                    if (Integer.parseInt(items.get(position).get("premiumDiscount")) > 0) {
                        viewHolder.offerText.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.offerText.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.offerText.setVisibility(View.GONE);
                }
                // The listener gets the unit discount price, not the line total, so the coupon
                // text shows the per-unit figures.
                viewHolder.couponValidate.setOnClickListener(new CouponClickListener(this, viewHolder, position, priceNumber));
            } catch (Exception ex) {

            }
            // Any exception while binding is swallowed, and the row is returned as far as it was
            // filled.
            return row;
        }

        /**
         * Gives CouponTask and CouponClickListener, which sit outside this class, access to the
         * activity's cartApi and loadCart.
         */
        final EcomProductCart getOuterActivity() {
            return EcomProductCart.this;
        }
    }
}
