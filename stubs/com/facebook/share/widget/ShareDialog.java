// Stand-in for com.facebook.share.widget.ShareDialog (Facebook Android SDK). Without the Facebook
// app, the content is shared the plain Android way: an ACTION_SEND chooser with the quote, the link
// and the hashtag as text.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private ShareDialog() {
    }

    public static void show(Activity activity, ShareContent shareContent) {
        StringBuilder text = new StringBuilder();
        if (shareContent instanceof ShareLinkContent && ((ShareLinkContent) shareContent).getQuote() != null) {
            text.append(((ShareLinkContent) shareContent).getQuote());
        }
        if (shareContent.getContentUrl() != null) {
            text.append(text.length() > 0 ? " " : "").append(shareContent.getContentUrl());
        }
        if (shareContent.getShareHashtag() != null && shareContent.getShareHashtag().getHashtag() != null) {
            text.append(text.length() > 0 ? " " : "").append(shareContent.getShareHashtag().getHashtag());
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(send, "Share"));
    }
}
