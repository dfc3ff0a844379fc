// Part of the Firebase Dynamic Links stand-in (see FirebaseDynamicLinks): a short link made.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public final class ShortDynamicLink {
    private final Uri shortLink;
    private final Uri previewLink;

    public @interface Suffix {
        int SHORT = 2;
    }

    ShortDynamicLink(Uri shortLink, Uri previewLink) {
        this.shortLink = shortLink;
        this.previewLink = previewLink;
    }

    public Uri getShortLink() {
        return shortLink;
    }

    /** The short link with "?d=1": the link's preview page. */
    public Uri getPreviewLink() {
        return previewLink;
    }
}
