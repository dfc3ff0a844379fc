/*
 * Wraps the activity_delete_personal_data layout so callers get its two buttons, image button,
 * background and toolbar as typed fields. The inflate methods build the view tree and pass it to
 * bind. Bind finds the five views by id, casts each one, and constructs the binding only when all
 * are present; otherwise it throws a NullPointerException naming the first absent id.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.zentenix.horoscope.R;

/**
 * Holds references only; it sets no listeners and changes no views.
 */
public final class ActivityDeletePersonalDataBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final Button btnSkip;

    /**
     * Typed as ImageButton, so the layout's view with this id must be an ImageButton or a
     * subclass, or the cast in bind fails.
     */
    @NonNull
    public final ImageButton imageDelete;

    @NonNull
    public final RelativeLayout relBackground;

    @NonNull
    public final Toolbar toolbar;

    private ActivityDeletePersonalDataBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnConfirm, @NonNull Button btnSkip, @NonNull ImageButton imageDelete,
            @NonNull RelativeLayout relBackground, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.btnSkip = btnSkip;
        this.imageDelete = imageDelete;
        this.relBackground = relBackground;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeletePersonalDataBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is used, so the root gets no container layout params and stays unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeletePersonalDataBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. A true attachToParent with a null parent
        // fails at addView.
        View root = inflater.inflate(R.layout.activity_delete_personal_data, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeletePersonalDataBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order btnConfirm, btnSkip, imageDelete, relBackground, toolbar. The
        // first null ends the block with id still set to that view's id.
        missingId: {
            id = R.id.btnConfirm;
            Button btnConfirm = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.btnSkip;
            Button btnSkip = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnSkip == null) {
                break missingId;
            }

            id = R.id.imageDelete;
            ImageButton imageDelete = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (imageDelete == null) {
                break missingId;
            }

            id = R.id.relBackground;
            RelativeLayout relBackground = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (relBackground == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root cast requires the layout's top element to be a LinearLayout.
            return new ActivityDeletePersonalDataBinding((LinearLayout) rootView, btnConfirm,
                    btnSkip, imageDelete, relBackground, toolbar);
        }
        // Turns the id left by the failed lookup into its resource name. For example, an absent
        // btnSkip gives a message ending in its full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
