/*
 * Wraps the choose-friend item layout, which has a LinearLayout root holding one circular image
 * view. Inflating through either overload leads to bind. bind returns a binding only if that image
 * view is found, and otherwise throws naming it.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import mobi.zentenix.horoscope.R;

/**
 * Holds the root and the single image view found at bind time, both final.
 */
public final class ItemRecyclerChooseFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView imageViewCircle;

  /**
   * Private, so bind is the only caller, and it passes a checked, non-null image view.
   */
  private ItemRecyclerChooseFriendBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView imageViewCircle) {
    this.rootView = rootView;
    this.imageViewCircle = imageViewCircle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerChooseFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout parameters are not resolved until it is placed in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecyclerChooseFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation. When attachToParent is true, the parent must be non-null
    // for the addView that follows.
    View root = inflater.inflate(R.layout.item_recycler_choose_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerChooseFriendBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, any break here always means imageViewCircle was missing.
    missingId: {
      id = R.id.imageViewCircle;
      CircleImageView imageViewCircle = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCircle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. Any other root type throws ClassCastException
      // instead of the missing-view error.
      return new ItemRecyclerChooseFriendBinding((LinearLayout) rootView, imageViewCircle);
    }
    // Turns the missing id into its full resource name, so the exception text points at the image
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
