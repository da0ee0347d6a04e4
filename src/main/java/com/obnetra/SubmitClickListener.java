/*
 * Handles the contest submit button. It logs an analytics event, finds the checked chip and
 * requires a signed-in Firebase user before going on. On the first question it asks for a Play
 * Store review and leaves the submission to SubmitConfirmClickListener; on later questions it
 * calls submitContestAnswer and showResultDialog directly.
 */
package com.obnetra;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.chip.Chip;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import app.data.AnalyticsLogger;
import app.data.AppSession;

class SubmitClickListener implements View.OnClickListener {

    final ContestLoadTask loadTask;

    final Chip optionA;
    final Chip optionB;
    final Chip optionC;
    final Chip optionD;

    final int position;
    final int total;
    final String contestId;


    SubmitClickListener(ContestLoadTask loadTask,Chip optionA,Chip optionB,Chip optionC,Chip optionD,int position,int total,String contestId){
        this.loadTask = loadTask;
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
        this.optionD = optionD;
        this.position = position;
        this.total = total;
        this.contestId = contestId;
    }

    @Override
    public void onClick(View v) {

        // Logged on every tap, even when the submit then stops for lack of a chosen option or a
        // login.
        Bundle params = new Bundle();
        params.putString("item_category","ContestSubmitted");
        AnalyticsLogger.logEvent(loadTask.contestActivity, params, "ContestSubmitted");

        // Chips are checked in order from A to D and the first checked one is used; the option
        // listeners keep at most one checked.
        CheckBox chkBox = null;
        if(optionA.isChecked()){
            chkBox = optionA;
        }
        else if(optionB.isChecked()){
            chkBox = optionB;
        }
        else if(optionC.isChecked()){
            chkBox = optionC;
        }
        else if(optionD.isChecked()){
            chkBox = optionD;
        }


        if (chkBox == null) {
            Toast.makeText(loadTask.contestActivity, "Please choose any one option first.", Toast.LENGTH_LONG).show();
            return;
        }

        FirebaseUser account = FirebaseAuth.getInstance().getCurrentUser();
        if (account == null) {

            Toast.makeText(loadTask.contestActivity, "Please register/login to play contest", Toast.LENGTH_LONG).show();
            // After login, the activity launcher's onFinished clicks submit again, so the user
            // does not have to choose the option a second time.
            loadTask.contestActivity.showLoginDialog(true, loadTask.contestActivity.mActivityLauncher);
            return;
        }

        // The tag holds the bare option text set by ContestLoadTask.
        final String answer = chkBox.getTag().toString();


        AppSession.reviewPending = false;
        // The first question asks for a Play Store review before submitting
        if(position == 1){

            AlertDialog.Builder builder = new AlertDialog.Builder(loadTask.contestActivity);
            builder.setTitle("Example Devotion");
            builder.setMessage("Submit app review and rating on Play Store to submit your contest answer?");
            builder.setPositiveButton("YES", new SubmitConfirmClickListener(this,account,answer));

            builder.setNegativeButton("NO", new SubmitCancelClickListener(this));

            builder.create().show();

        }
        else{
            // Correctness is sent as the text "true" or "false"; e.g. a chosen tag "B text" that
            // equals questionAnswer "B text" gives "true".
            loadTask.contestActivity.submitContestAnswer(account.getDisplayName(), account.getEmail(), contestId, String.valueOf(answer.equals(loadTask.questionAnswer)), answer);
            loadTask.contestActivity.showResultDialog(position,total);
        }
    }
}
