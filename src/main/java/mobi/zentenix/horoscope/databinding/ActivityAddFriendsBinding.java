/*
 * Wraps the activity_add_friends layout so callers get its views as typed fields instead of
 * separate lookups. A caller either inflates the layout through one of the inflate methods or
 * passes an already inflated tree to bind. Both paths end in bind, which finds each required view
 * by id, casts it, and hands them all to the private constructor. The resulting object holds the
 * root and twelve view references, all fixed at construction. If any required id is absent, bind
 * throws instead of returning a partly filled object.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import mobi.zentenix.horoscope.R;

public final class ActivityAddFriendsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnAdd;

    @NonNull
    public final CardView cardViewFriends;

    @NonNull
    public final CheckBox checkBoxInviteLink;

    @NonNull
    public final EditText editName;

    /**
     * Refers to the same LinearLayout as rootView, because bind takes it from the root rather than
     * looking it up by id.
     */
    @NonNull
    public final LinearLayout linBackground;

    @NonNull
    public final LinearLayout linBackgroundSigns;

    @NonNull
    public final LinearLayout linFriends;

    @NonNull
    public final RecyclerView recyclerViewFriends;

    @NonNull
    public final RecyclerView recyclerViewSigns;

    @NonNull
    public final TextView textAvatarHint;

    @NonNull
    public final TextInputLayout textInputName;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Only bind calls this, and only after every lookup has returned a view, so no argument
     * reaches it as null.
     */
    private ActivityAddFriendsBinding(@NonNull LinearLayout rootView, @NonNull Button btnAdd,
            @NonNull CardView cardViewFriends, @NonNull CheckBox checkBoxInviteLink,
            @NonNull EditText editName, @NonNull LinearLayout linBackground,
            @NonNull LinearLayout linBackgroundSigns, @NonNull LinearLayout linFriends,
            @NonNull RecyclerView recyclerViewFriends, @NonNull RecyclerView recyclerViewSigns,
            @NonNull TextView textAvatarHint, @NonNull TextInputLayout textInputName,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
        this.cardViewFriends = cardViewFriends;
        this.checkBoxInviteLink = checkBoxInviteLink;
        this.editName = editName;
        this.linBackground = linBackground;
        this.linBackgroundSigns = linBackgroundSigns;
        this.linFriends = linFriends;
        this.recyclerViewFriends = recyclerViewFriends;
        this.recyclerViewSigns = recyclerViewSigns;
        this.textAvatarHint = textAvatarHint;
        this.textInputName = textInputName;
        this.toolbar = toolbar;
    }

    /**
     * Returns the LinearLayout the binding was built from, which is the same object as
     * linBackground.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static ActivityAddFriendsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddFriendsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params from the parent's type
        // without adding the view yet. Attaching is done separately below, so the view is added
        // only on request.
        View root = inflater.inflate(R.layout.activity_add_friends, parent, false);
        // When attachToParent is true the parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Expects a tree inflated from activity_add_friends with a LinearLayout root. A root of any
     * other type fails with a ClassCastException at the constructor call, and a view whose id
     * matches but whose class differs fails at its own cast.
     */
    @NonNull
    public static ActivityAddFriendsBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id in id before searching, so when a view is missing the break
        // leaves id naming that view. Lookups run in a fixed order, so if btnAdd and toolbar were
        // both absent the message would name btnAdd.
        missingId: {
            id = R.id.btnAdd;
            Button btnAdd = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnAdd == null) {
                break missingId;
            }

            id = R.id.cardViewFriends;
            CardView cardViewFriends = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (cardViewFriends == null) {
                break missingId;
            }

            id = R.id.checkBoxInviteLink;
            CheckBox checkBoxInviteLink = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (checkBoxInviteLink == null) {
                break missingId;
            }

            id = R.id.editName;
            EditText editName = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (editName == null) {
                break missingId;
            }

            // No lookup is needed here, because the root itself serves as this background, so this
            // step can never be the one that fails.
            LinearLayout linBackground = (LinearLayout) rootView;

            id = R.id.linBackgroundSigns;
            LinearLayout linBackgroundSigns = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (linBackgroundSigns == null) {
                break missingId;
            }

            id = R.id.linFriends;
            LinearLayout linFriends = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (linFriends == null) {
                break missingId;
            }

            id = R.id.recyclerViewFriends;
            RecyclerView recyclerViewFriends = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewFriends == null) {
                break missingId;
            }

            id = R.id.recyclerViewSigns;
            RecyclerView recyclerViewSigns = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewSigns == null) {
                break missingId;
            }

            id = R.id.textAvatarHint;
            TextView textAvatarHint = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textAvatarHint == null) {
                break missingId;
            }

            id = R.id.textInputName;
            TextInputLayout textInputName = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (textInputName == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeeded; the root is cast again for the
            // constructor's first parameter.
            return new ActivityAddFriendsBinding((LinearLayout) rootView, btnAdd, cardViewFriends,
                    checkBoxInviteLink, editName, linBackground, linBackgroundSigns, linFriends,
                    recyclerViewFriends, recyclerViewSigns, textAvatarHint, textInputName, toolbar);
        }
        // Gives the full name, e.g. "mobi.zentenix.horoscope:id/toolbar", so the message shows
        // which id is absent from the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
