// Stand-in for the CAS ads SDK (CleverAdsSolutions), which is not served here: an ad service,
// plain stand-in. CAS.buildManager() builds a MediationManager; no ads are fetched or displayed.
package com.cleversolutions.ads.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.InitialConfiguration;
import com.cleversolutions.ads.InitializationListener;
import com.cleversolutions.ads.MediationManager;

import java.util.Arrays;
import java.util.EnumSet;

public final class CAS {
    private CAS() {
    }

    public static ManagerBuilder buildManager() {
        return new ManagerBuilder();
    }

    public static final class ManagerBuilder {
        private final EnumSet<AdType> adTypes = EnumSet.noneOf(AdType.class);
        private InitializationListener listener;

        private ManagerBuilder() {
        }

        public ManagerBuilder withCasId(String casId) {
            return this;
        }

        public ManagerBuilder withCompletionListener(InitializationListener listener) {
            this.listener = listener;
            return this;
        }

        public ManagerBuilder withAdTypes(AdType... types) {
            adTypes.addAll(Arrays.asList(types));
            return this;
        }

        public ManagerBuilder withTestAdMode(boolean test) {
            return this;
        }

        /** The completion listener is called on the main looper. */
        public MediationManager initialize(Context context) {
            MediationManager manager = new MediationManager(adTypes);
            InitializationListener l = listener;
            if (l != null) {
                new Handler(Looper.getMainLooper()).post(() -> l.onInitialization(new InitialConfiguration()));
            }
            return manager;
        }
    }
}
