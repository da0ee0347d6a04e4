/*
 * Handles YES on the first-question review prompt. It closes the dialog, resets the submit label,
 * starts the in-app review flow and submits the answer with its correctness as text. The result
 * dialog comes later, from the review flow's callback, not from here.
 */
package com.obnetra;

import android.content.DialogInterface;

import com.google.firebase.auth.FirebaseUser;

class SubmitConfirmClickListener implements DialogInterface.OnClickListener {

    final SubmitClickListener submitListener;
    final FirebaseUser account;
    final String answer;

    SubmitConfirmClickListener(SubmitClickListener submitListener, FirebaseUser account,String answer){
        this.submitListener = submitListener;
        this.account = account;
        this.answer = answer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        submitListener.loadTask.contestActivity.submitButton.setText("Submit");

        // This call returns at once, so the answer below is submitted before the review flow
        // finishes.
        submitListener.loadTask.contestActivity.launchReviewFlow(submitListener.position,submitListener.total);
        submitListener.loadTask.contestActivity.submitContestAnswer(account.getDisplayName(),account.getEmail(),submitListener.contestId,String.valueOf(answer.equals(submitListener.loadTask.questionAnswer)),answer);
    }
}
