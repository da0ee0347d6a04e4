/*
 * Handles NO on the first-question review prompt. It only closes the dialog, so no answer is sent
 * and the user can press submit again.
 */
package com.obnetra;

import android.content.DialogInterface;

class SubmitCancelClickListener implements DialogInterface.OnClickListener {

    final SubmitClickListener submitListener;

    SubmitCancelClickListener(SubmitClickListener submitListener){
        this.submitListener = submitListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
