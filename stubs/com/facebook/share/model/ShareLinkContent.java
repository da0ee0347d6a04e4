// Stand-in for com.facebook.share.model.ShareLinkContent (Facebook Android SDK): a link with a quote
// and a hashtag.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    private final String quote;

    private ShareLinkContent(Builder builder) {
        super(builder.contentUrl, builder.hashtag);
        this.quote = builder.quote;
    }

    public String getQuote() {
        return quote;
    }

    public static final class Builder {
        private Uri contentUrl;
        private ShareHashtag hashtag;
        private String quote;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.hashtag = shareHashtag;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
