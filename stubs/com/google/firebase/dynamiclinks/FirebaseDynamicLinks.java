// Stand-in for Firebase Dynamic Links: the served package makes short links only through Google
// Play services and the Dynamic Links server, and neither can be had here (the service is no
// longer run). Kept to what the app calls. A short link is made under the given domain prefix
// with a fresh suffix and stands, for the life of the process, for the long dynamic link built
// from the link and its parameters. getDynamicLink resolves an intent whose data is such a short
// link, or a long dynamic link with a "link" query parameter, to that target; any other intent
// gives no data. Tasks complete on the main looper.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import example.tasks.MainLooperTasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();
    private static final String SUFFIX_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /** Suffix.SHORT: a suffix just long enough to be unique among the links made. */
    private static final int SHORT_SUFFIX_LENGTH = 4;

    private final SecureRandom random = new SecureRandom();
    /** Each short link (without query) and the long link it stands for. */
    private final Map<String, Uri> longLinks = new ConcurrentHashMap<>();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    /** The link the intent was opened with, or null data when it carries no dynamic link. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        return MainLooperTasks.call(() -> {
            Uri target = target(data);
            return target == null ? null : new PendingDynamicLinkData(target);
        });
    }

    /** A fresh short link under prefix (the domain prefix ending in "/") for longLink. */
    ShortDynamicLink shorten(String prefix, Uri longLink) {
        String shortLink;
        do {
            StringBuilder suffix = new StringBuilder();
            for (int i = 0; i < SHORT_SUFFIX_LENGTH; i++) {
                suffix.append(SUFFIX_CHARS.charAt(random.nextInt(SUFFIX_CHARS.length())));
            }
            shortLink = prefix + suffix;
        } while (longLinks.putIfAbsent(shortLink, longLink) != null);
        return new ShortDynamicLink(Uri.parse(shortLink), Uri.parse(shortLink + "?d=1"));
    }

    private Uri target(Uri data) {
        if (data == null || !data.isHierarchical()) return null;
        Uri longLink = longLinks.get(data.buildUpon().clearQuery().fragment(null).build().toString());
        String link = (longLink != null ? longLink : data).getQueryParameter("link");
        return link == null ? null : Uri.parse(link);
    }
}
