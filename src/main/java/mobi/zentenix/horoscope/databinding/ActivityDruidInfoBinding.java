/*
 * Wraps the activity_druid_info layout so callers get its nine views as typed fields. Either
 * inflate method builds the tree and calls bind, or a caller binds an existing tree directly. Bind
 * looks up each view by id in a fixed order, casts it, and only when all are found passes them
 * with the root to the private constructor. Otherwise it throws, naming the first id it could not
 * find.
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

public final class ActivityDruidInfoBinding implements ViewBinding {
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
     * A FrameLayout despite its name, so the layout's view with this id must be a FrameLayout for
     * the cast in bind to succeed.
     */
    @NonNull
    public final FrameLayout relativeLayoutForImage;

    @NonNull
    public final TextView textDruidTitle;

    @NonNull
    public final TextView textOnButtonShare;

    @NonNull
    public final ImageView thumbnailView;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Reached only through bind, after all nine views were found, so every field is non-null.
     */
    private ActivityDruidInfoBinding(@NonNull LinearLayout rootView, @NonNull CardView cardShare,
            @NonNull ImageView imageShare, @NonNull TextView messageView,
            @NonNull RelativeLayout relBackground, @NonNull FrameLayout relativeLayoutForImage,
            @NonNull TextView textDruidTitle, @NonNull TextView textOnButtonShare,
            @NonNull ImageView thumbnailView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.cardShare = cardShare;
        this.imageShare = imageShare;
        this.messageView = messageView;
        this.relBackground = relBackground;
        this.relativeLayoutForImage = relativeLayoutForImage;
        this.textDruidTitle = textDruidTitle;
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
    public static ActivityDruidInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, so the root carries no container layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDruidInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false and adding the view afterwards keeps the parent's
        // layout params while attaching only on request. A true flag with a null parent throws at
        // addView.
        View root = inflater.inflate(R.layout.activity_druid_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDruidInfoBinding bind(@NonNull View rootView) {
        // The id variable is updated before each lookup, so after a break it holds the id of the
        // view that was not found.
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

            // The layout id is message_view while the field is messageView; thumbnail_view maps to
            // thumbnailView the same way.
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

            // The lookup order decides which id the message names when several views are absent.
            // For example, if textDruidTitle and toolbar were both missing, the exception would
            // name textDruidTitle.
            id = R.id.textDruidTitle;
            TextView textDruidTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textDruidTitle == null) {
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

            // The root is cast here, so a layout whose top element is not a LinearLayout fails
            // with a ClassCastException even when every child was found.
            return new ActivityDruidInfoBinding((LinearLayout) rootView, cardShare, imageShare,
                    messageView, relBackground, relativeLayoutForImage, textDruidTitle,
                    textOnButtonShare, thumbnailView, toolbar);
        }
        // Converts the integer id left by the failed lookup into its resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
