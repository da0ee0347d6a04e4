// Stand-in for com.google.firebase.dynamiclinks.DynamicLink (Firebase Dynamic Links): builds a long
// Dynamic Link https://<domain>/?link=<deep link>&apn=<package>&amv=<min version>&st=<title>
// &sd=<description>&si=<image> from the builder's parameters.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Builder {
        private String domainUriPrefix;
        private Uri link;
        private AndroidParameters android;
        private SocialMetaTagParameters social;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix.contains("://") ? domainUriPrefix : "https://" + domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.android = androidParameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTagParameters) {
            this.social = socialMetaTagParameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            if (domainUriPrefix == null) {
                throw new IllegalArgumentException("FDL domain is missing. Set with setDomainUriPrefix().");
            }
            Uri.Builder b = Uri.parse(domainUriPrefix).buildUpon().path("/");
            if (link != null) {
                b.appendQueryParameter("link", link.toString());
            }
            if (android != null) {
                b.appendQueryParameter("apn", android.packageName);
                if (android.minimumVersion > 0) {
                    b.appendQueryParameter("amv", String.valueOf(android.minimumVersion));
                }
            }
            if (social != null) {
                if (social.title != null) {
                    b.appendQueryParameter("st", social.title);
                }
                if (social.description != null) {
                    b.appendQueryParameter("sd", social.description);
                }
                if (social.imageUrl != null) {
                    b.appendQueryParameter("si", social.imageUrl.toString());
                }
            }
            return new DynamicLink(b.build());
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri longLink;
            try {
                longLink = buildDynamicLink().getUri();
            } catch (IllegalArgumentException e) {
                return Tasks.forException(e);
            }
            // The task completes at once with the long link as its short link, whereas the
            // library's task completes only after the Dynamic Links service returns a shortened
            // link.
            return Tasks.forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return longLink;
                }
            });
        }
    }

    public static final class AndroidParameters {
        final String packageName;
        final int minimumVersion;

        AndroidParameters(String packageName, int minimumVersion) {
            this.packageName = packageName;
            this.minimumVersion = minimumVersion;
        }

        public static final class Builder {
            private final String packageName;
            private int minimumVersion;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, minimumVersion);
            }
        }
    }

    public static final class SocialMetaTagParameters {
        final String title;
        final String description;
        final Uri imageUrl;

        SocialMetaTagParameters(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        public static final class Builder {
            private String title;
            private String description;
            private Uri imageUrl;

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title, description, imageUrl);
            }
        }
    }
}
