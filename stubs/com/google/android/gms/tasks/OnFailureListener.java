// Stand-in for com.google.android.gms.tasks.OnFailureListener (Google Play services Tasks API).
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}
