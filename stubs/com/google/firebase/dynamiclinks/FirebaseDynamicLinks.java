// Stand-in for com.google.firebase.dynamiclinks.FirebaseDynamicLinks (Firebase Dynamic Links).
// getDynamicLink reads the "link" query parameter of the incoming intent's data URI (a long Dynamic
// Link such as https://example.page.link/?link=...&apn=...); createDynamicLink builds long links.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        String link = null;
        if (data != null && data.isHierarchical()) {
            link = data.getQueryParameter("link");
        }
        return Tasks.forResult(link == null || link.isEmpty() ? null : new PendingDynamicLinkData(Uri.parse(link)));
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
