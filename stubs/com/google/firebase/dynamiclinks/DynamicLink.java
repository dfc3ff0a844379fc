// Part of the Firebase Dynamic Links stand-in (see FirebaseDynamicLinks): the link builder and
// its parameters, which become the query of the long dynamic link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

import example.tasks.MainLooperTasks;

public final class DynamicLink {
    private DynamicLink() {
    }

    public static final class Builder {
        private final FirebaseDynamicLinks links;
        private final Map<String, String> parameters = new LinkedHashMap<>();
        private Uri link;
        private String domainUriPrefix;

        Builder(FirebaseDynamicLinks links) {
            this.links = links;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            parameters.putAll(androidParameters.values);
            return this;
        }

        public Builder setIosParameters(IosParameters iosParameters) {
            parameters.putAll(iosParameters.values);
            return this;
        }

        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters googleAnalyticsParameters) {
            parameters.putAll(googleAnalyticsParameters.values);
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTagParameters) {
            parameters.putAll(socialMetaTagParameters.values);
            return this;
        }

        /** Fails without a link or a domain prefix; suffix is ShortDynamicLink.Suffix.SHORT. */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            // The suffix argument is ignored and no server is called. Firebase sends the long link
            // to its servers to shorten, and uses the suffix to pick a short or an unguessable
            // path.
            return MainLooperTasks.call(() -> {
                if (link == null || domainUriPrefix == null) {
                    throw new IllegalArgumentException("a link and a domain URI prefix are needed");
                }
                String prefix = domainUriPrefix.endsWith("/") ? domainUriPrefix : domainUriPrefix + "/";
                Uri.Builder longLink = Uri.parse(prefix).buildUpon().appendQueryParameter("link", link.toString());
                for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                    longLink.appendQueryParameter(parameter.getKey(), parameter.getValue());
                }
                return links.shorten(prefix, longLink.build());
            });
        }
    }

    public static final class AndroidParameters {
        final Map<String, String> values = new LinkedHashMap<>();

        public static final class Builder {
            private final AndroidParameters parameters = new AndroidParameters();

            public Builder(String packageName) {
                parameters.values.put("apn", packageName);
            }

            public Builder setMinimumVersion(int minimumVersion) {
                parameters.values.put("amv", String.valueOf(minimumVersion));
                return this;
            }

            public AndroidParameters build() {
                return parameters;
            }
        }
    }

    public static final class IosParameters {
        final Map<String, String> values = new LinkedHashMap<>();

        public static final class Builder {
            private final IosParameters parameters = new IosParameters();

            public Builder(String bundleId) {
                parameters.values.put("ibi", bundleId);
            }

            public Builder setAppStoreId(String appStoreId) {
                parameters.values.put("isi", appStoreId);
                return this;
            }

            public Builder setMinimumVersion(String minimumVersion) {
                parameters.values.put("imv", minimumVersion);
                return this;
            }

            public IosParameters build() {
                return parameters;
            }
        }
    }

    public static final class GoogleAnalyticsParameters {
        final Map<String, String> values = new LinkedHashMap<>();

        public static final class Builder {
            private final GoogleAnalyticsParameters parameters = new GoogleAnalyticsParameters();

            public Builder setSource(String source) {
                parameters.values.put("utm_source", source);
                return this;
            }

            public Builder setMedium(String medium) {
                parameters.values.put("utm_medium", medium);
                return this;
            }

            public Builder setCampaign(String campaign) {
                parameters.values.put("utm_campaign", campaign);
                return this;
            }

            public Builder setTerm(String term) {
                parameters.values.put("utm_term", term);
                return this;
            }

            public GoogleAnalyticsParameters build() {
                return parameters;
            }
        }
    }

    public static final class SocialMetaTagParameters {
        final Map<String, String> values = new LinkedHashMap<>();

        public static final class Builder {
            private final SocialMetaTagParameters parameters = new SocialMetaTagParameters();

            public Builder setTitle(String title) {
                parameters.values.put("st", title);
                return this;
            }

            public Builder setDescription(String description) {
                parameters.values.put("sd", description);
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                parameters.values.put("si", imageUrl.toString());
                return this;
            }

            public SocialMetaTagParameters build() {
                return parameters;
            }
        }
    }
}
