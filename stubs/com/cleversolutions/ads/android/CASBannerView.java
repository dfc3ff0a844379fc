// Part of the stand-in for the CAS ads SDK, which is not served here: a banner ad view, usable in
// layouts and from code. It is a FrameLayout that shows no ad (and takes no room unless the
// layout gives it some); other views may be added to it.
package com.cleversolutions.ads.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.MediationManager;

public class CASBannerView extends FrameLayout {
    private AdSize size = AdSize.BANNER;
    private boolean autoloadEnabled = true;
    private MediationManager manager;

    public CASBannerView(Context context) {
        super(context);
    }

    public CASBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CASBannerView(Context context, MediationManager manager) {
        super(context);
        this.manager = manager;
    }

    public AdSize getSize() {
        return size;
    }

    public void setSize(AdSize size) {
        this.size = size;
    }

    public boolean isAutoloadEnabled() {
        return autoloadEnabled;
    }

    public void setAutoloadEnabled(boolean autoloadEnabled) {
        this.autoloadEnabled = autoloadEnabled;
    }

    public MediationManager getManager() {
        return manager;
    }

    public void setManager(MediationManager manager) {
        this.manager = manager;
    }

    /** Releases the view: detaches it from its manager. */
    public void destroy() {
        manager = null;
    }
}
