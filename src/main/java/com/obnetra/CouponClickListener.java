/*
 * Handles a tap on a cart row's coupon button by starting a CouponTask, which reads this
 * listener's adapter, holder, position and price to check the code and update that row.
 */
package com.obnetra;

import android.os.AsyncTask;
import android.view.View;

class CouponClickListener implements View.OnClickListener {
    final EcomProductCart.CartAdapter adapter;
    final EcomProductCart.CartAdapter.ViewHolder holder;
    final int position;
    final int price;

    CouponClickListener(EcomProductCart.CartAdapter adapter,EcomProductCart.CartAdapter.ViewHolder holder,int position,int price) {
    this.adapter=adapter;
    this.holder=holder;
    this.position=position;
    this.price=price;
    }

    @Override
    public void onClick(View v) {
        final String couponCode = holder.couponCodeInput.getText().toString();
        // An empty code only flags the field; no request is sent.
        if (couponCode.length() == 0) {
            holder.couponCodeInput.setError("Required");
        } else {

            new CouponTask(this,couponCode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        }
    }
}
