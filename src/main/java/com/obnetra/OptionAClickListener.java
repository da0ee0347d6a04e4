/*
 * Handles a tap on answer chip A. It unchecks all four chips and then checks A, so the four chips
 * act as one single-choice group and SubmitClickListener finds at most one option checked.
 */
package com.obnetra;

import android.view.View;

import com.google.android.material.chip.Chip;

class OptionAClickListener implements View.OnClickListener {

    final ContestLoadTask loadTask;
    final Chip optionA;
    final Chip optionB;
    final Chip optionC;
    final Chip optionD;

    OptionAClickListener(ContestLoadTask loadTask, Chip optionA,Chip optionB,Chip optionC,Chip optionD){
        this.loadTask = loadTask;
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
        this.optionD = optionD;
    }

    @Override
    public void onClick(View v) {
        optionA.setChecked(false);
        optionB.setChecked(false);
        optionC.setChecked(false);
        optionD.setChecked(false);
        // Checked last, so a repeated tap on A leaves it selected rather than clearing it.
        optionA.setChecked(true);
    }
}
