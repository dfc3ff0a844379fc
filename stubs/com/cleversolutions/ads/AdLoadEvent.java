// Part of the stand-in for the CAS ads SDK, which is not served here: the set of load listeners
// behind MediationManager.getOnAdLoadEvent(). Besides AdLoadCallback objects, add() takes a
// plain Runnable (a Kotlin `add { }`), run after each successful load; remove() takes a callback
// off again.
package com.cleversolutions.ads;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdLoadEvent {
    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    AdLoadEvent() {
    }

    public void add(AdLoadCallback callback) {
        listeners.add(callback);
    }

    public void add(Runnable onLoaded) {
        listeners.add(onLoaded);
    }

    public void remove(AdLoadCallback callback) {
        listeners.remove(callback);
    }

    void loaded(AdType type) {
        for (Object l : listeners) {
            if (l instanceof AdLoadCallback) {
                ((AdLoadCallback) l).onAdLoaded(type);
            } else {
                ((Runnable) l).run();
            }
        }
    }

    void failed(AdType type, String error) {
        for (Object l : listeners) {
            if (l instanceof AdLoadCallback) {
                ((AdLoadCallback) l).onAdFailedToLoad(type, error);
            }
        }
    }
}
