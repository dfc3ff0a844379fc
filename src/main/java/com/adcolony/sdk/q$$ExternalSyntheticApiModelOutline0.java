/*
 * Static helpers that each pass their arguments unchanged to one Android platform constructor or
 * method and return its result; they hold no state, so call order does not matter.
 */
package com.adcolony.sdk;

import android.app.job.JobInfo;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.TracingConfig;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

import androidx.viewpager2.widget.ViewPager2;

public final class q$$ExternalSyntheticApiModelOutline0 {
    /**
     * Empty body, so calling it has no effect.
     */
    public static void m_4() {
    }

    /**
     * Hands all six arguments to the pager's own saveAttributeDataForStyleable.
     */
    public static void m(ViewPager2 pager, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int i, int i2) {
        pager.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, i, i2);
    }

    /**
     * The int goes to the TriggerContentUri constructor as its flags.
     */
    public static JobInfo.TriggerContentUri m(Uri uri, int i) {
        return new JobInfo.TriggerContentUri(uri, i);
    }

    public static TracingConfig.Builder m() {
        return new TracingConfig.Builder();
    }

    public static WebMessage m(String str) {
        return new WebMessage(str);
    }

    /**
     * The ports array is passed to the WebMessage constructor along with the text.
     */
    public static WebMessage m(String str, WebMessagePort[] ports) {
        return new WebMessage(str, ports);
    }

    /**
     * Also empty.
     */
    public static void m$1() {
    }
}
