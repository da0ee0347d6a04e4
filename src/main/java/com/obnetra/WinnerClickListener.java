/*
 * Opens the ContestWinner screen when the winner disclaimer is tapped, reaching the activity
 * through the load task that attached this listener.
 */
package com.obnetra;

import android.content.Intent;
import android.view.View;

class WinnerClickListener implements View.OnClickListener {

    final ContestLoadTask loadTask;

    WinnerClickListener(ContestLoadTask loadTask){
        this.loadTask = loadTask;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(loadTask.contestActivity, ContestWinner.class);
        loadTask.contestActivity.startActivity(intent);
    }
}
