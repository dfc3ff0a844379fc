// Part of the stand-in for the CAS ads SDK, which is not served here: loads and shows ads.
// Loads succeed for the ad types the manager was built with and are reported to the load
// listeners on the main looper; a shown ad calls onShown, then (rewarded) onComplete, then
// onClosed, on the main looper, and must be loaded again before the next show. Nothing is
// displayed.
package com.cleversolutions.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;
import java.util.Set;

public final class MediationManager {
    private final Set<AdType> enabledTypes;
    private final AdLoadEvent onAdLoadEvent = new AdLoadEvent();
    private volatile boolean interstitialReady;
    private volatile boolean rewardedReady;

    /** Made by CAS.buildManager()...initialize(context). */
    public MediationManager(Set<AdType> enabledTypes) {
        this.enabledTypes = enabledTypes.isEmpty() ? EnumSet.noneOf(AdType.class) : EnumSet.copyOf(enabledTypes);
    }

    public AdLoadEvent getOnAdLoadEvent() {
        return onAdLoadEvent;
    }

    public void loadInterstitial() {
        load(AdType.Interstitial);
    }

    public boolean isInterstitialReady() {
        return interstitialReady;
    }

    public void showInterstitial(Activity activity, AdCallback callback) {
        show(AdType.Interstitial, callback);
    }

    public void loadRewardedAd() {
        load(AdType.Rewarded);
    }

    public boolean isRewardedAdReady() {
        return rewardedReady;
    }

    public void showRewardedAd(Activity activity, AdCallback callback) {
        show(AdType.Rewarded, callback);
    }

    private void load(AdType type) {
        post(() -> {
            if (!enabledTypes.contains(type)) {
                onAdLoadEvent.failed(type, "Manager has not been initialized for " + type);
                return;
            }
            setReady(type, true);
            onAdLoadEvent.loaded(type);
        });
    }

    private void show(AdType type, AdCallback callback) {
        boolean ready = type == AdType.Interstitial ? interstitialReady : rewardedReady;
        if (!ready) {
            post(() -> callback.onShowFailed("No Fill"));
            return;
        }
        setReady(type, false);
        post(() -> {
            callback.onShown(new AdStatusHandler(type));
            if (type == AdType.Rewarded) {
                callback.onComplete();
            }
            callback.onClosed();
        });
    }

    private void setReady(AdType type, boolean ready) {
        if (type == AdType.Interstitial) {
            interstitialReady = ready;
        } else if (type == AdType.Rewarded) {
            rewardedReady = ready;
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
