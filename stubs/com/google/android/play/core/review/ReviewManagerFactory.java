// Stand-in for com.google.android.play.core.review.ReviewManagerFactory (Play Core in-app review).
// There is no Play Store here: requestReviewFlow succeeds and launchReviewFlow completes without
// showing anything (as the real flow does when the quota is used up); both are logged.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.tasks.CompletedTask;
import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                Log.i("PlayCore", "requestReviewFlow");
                return CompletedTask.success(new ReviewInfo() {
                });
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                Log.i("PlayCore", "launchReviewFlow: no review dialog without the Play Store");
                return CompletedTask.success(null);
            }
        };
    }
}
