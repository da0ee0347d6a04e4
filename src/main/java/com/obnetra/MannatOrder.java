package com.obnetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnetra.hariomindia.R;

import app.data.AppSession;

/**
 * The order screen of a Mannat. MannatDetails opens it once a prayer is recorded, with the
 * order's extras (orderType, price, priceUs, productName, contentId, categoryId, subCategoryId,
 * OrderOfferType, OrderOfferDiscount). It shows the temple, the charge after any offer and the
 * offer applied, and hands the same extras on to PaymentSelection, where the user gives the
 * details the order is placed under and picks how to pay.
 */
public class MannatOrder extends BaseActivity {

    String orderType = "Mannat", price = "0", priceUs = "0", productName = "", contentId = "", categoryId = "", subCategoryId = "";
    /**
     * "Normal" and "0" when no offer applies, as MannatDetails sends them.
     */
    String offerType = "Normal", offerDiscount = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mannat_order);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderType = extras.getString("orderType", orderType);
            price = extras.getString("price", price);
            priceUs = extras.getString("priceUs", priceUs);
            productName = extras.getString("productName", productName);
            contentId = extras.getString("contentId", contentId);
            categoryId = extras.getString("categoryId", categoryId);
            subCategoryId = extras.getString("subCategoryId", subCategoryId);
            offerType = extras.getString("OrderOfferType", offerType);
            offerDiscount = extras.getString("OrderOfferDiscount", offerDiscount);
        }

        ((TextView) findViewById(R.id.txtHeader)).setText("Prayer - " + productName);
        ((TextView) findViewById(R.id.prasadName)).setText(productName);

        // Only "in" is charged in INR; every other country code pays the USD price.
        TextView priceView = (TextView) findViewById(R.id.orderPrice);
        if ("in".equals(AppSession.countryCode)) {
            priceView.setText("Charges- " + price + " INR");
        } else {
            priceView.setText("Charges- " + priceUs + " $");
        }

        TextView offerView = (TextView) findViewById(R.id.txtOffer);
        if (offerType.equals("Normal")) {
            offerView.setVisibility(View.GONE);
        } else {
            offerView.setText(offerDiscount + "% Off applied");
            offerView.setVisibility(View.VISIBLE);
        }

        Button proceed = (Button) findViewById(R.id.btnProceed);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToPayment();
            }
        });

        ImageView back = (ImageView) findViewById(R.id.imgBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Opens PaymentSelection with the order's extras under the keys MannatDetails used.
     */
    void proceedToPayment() {
        Intent intent = new Intent(MannatOrder.this, PaymentSelection.class);
        intent.putExtra("orderType", orderType);
        intent.putExtra("price", price);
        intent.putExtra("priceUs", priceUs);
        intent.putExtra("productName", productName);
        intent.putExtra("contentId", contentId);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("subCategoryId", subCategoryId);
        intent.putExtra("OrderOfferType", offerType);
        intent.putExtra("OrderOfferDiscount", offerDiscount);
        startActivity(intent);
    }
}
