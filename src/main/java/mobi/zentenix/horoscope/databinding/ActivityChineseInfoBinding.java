/*
 * Wraps the activity_chinese_info layout so callers get its nine views as typed fields. Both
 * inflate methods end in bind, which finds each view by id in a fixed order, casts it, and passes
 * them all with the root to the private constructor. A missing id makes bind throw rather than
 * return an object with gaps, so once a binding exists every public field is set.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.zentenix.horoscope.R;

public final class ActivityChineseInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CardView cardShare;

    @NonNull
    public final ImageView imageShare;

    @NonNull
    public final TextView messageView;

    @NonNull
    public final RelativeLayout relBackground;

    /**
     * Declared as FrameLayout despite its name; bind casts the view found under this id to
     * FrameLayout, so the layout must use that type there.
     */
    @NonNull
    public final FrameLayout relativeLayoutForImage;

    @NonNull
    public final TextView textChineTitle;

    @NonNull
    public final TextView textOnButtonShare;

    @NonNull
    public final ImageView thumbnailView;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Called only from bind, once every lookup has returned a view.
     */
    private ActivityChineseInfoBinding(@NonNull LinearLayout rootView, @NonNull CardView cardShare,
            @NonNull ImageView imageShare, @NonNull TextView messageView,
            @NonNull RelativeLayout relBackground, @NonNull FrameLayout relativeLayoutForImage,
            @NonNull TextView textChineTitle, @NonNull TextView textOnButtonShare,
            @NonNull ImageView thumbnailView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.cardShare = cardShare;
        this.imageShare = imageShare;
        this.messageView = messageView;
        this.relBackground = relBackground;
        this.relativeLayoutForImage = relativeLayoutForImage;
        this.textChineTitle = textChineTitle;
        this.textOnButtonShare = textOnButtonShare;
        this.thumbnailView = thumbnailView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChineseInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChineseInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if given, only shapes the root's layout params here. Adding the root to the
        // parent waits for the check below, which needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.activity_chinese_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChineseInfoBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so a break out of the labeled block leaves the
        // missing view's id here for the message.
        int id;
        missingId: {
            id = R.id.cardShare;
            CardView cardShare = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (cardShare == null) {
                break missingId;
            }

            id = R.id.imageShare;
            ImageView imageShare = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageShare == null) {
                break missingId;
            }

            // The layout id is message_view while the field is messageView; thumbnail_view and
            // thumbnailView below follow the same pattern.
            id = R.id.message_view;
            TextView messageView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageView == null) {
                break missingId;
            }

            id = R.id.relBackground;
            RelativeLayout relBackground = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (relBackground == null) {
                break missingId;
            }

            id = R.id.relativeLayoutForImage;
            FrameLayout relativeLayoutForImage = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (relativeLayoutForImage == null) {
                break missingId;
            }

            id = R.id.textChineTitle;
            TextView textChineTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textChineTitle == null) {
                break missingId;
            }

            id = R.id.textOnButtonShare;
            TextView textOnButtonShare = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textOnButtonShare == null) {
                break missingId;
            }

            id = R.id.thumbnail_view;
            ImageView thumbnailView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (thumbnailView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only after all nine lookups found their views. The root must be a
            // LinearLayout, or this cast throws a ClassCastException.
            return new ActivityChineseInfoBinding((LinearLayout) rootView, cardShare, imageShare,
                    messageView, relBackground, relativeLayoutForImage, textChineTitle,
                    textOnButtonShare, thumbnailView, toolbar);
        }
        // Resolves the id left by the failed lookup, so a missing relBackground is reported by its
        // resource name rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
