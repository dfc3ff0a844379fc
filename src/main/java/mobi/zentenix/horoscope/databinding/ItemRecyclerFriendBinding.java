/*
 * Builds a holder for one friend row: it inflates the item_recycler_friend layout, or takes an
 * already inflated one, and keeps its circular image, sign image, background layout and name text
 * as final fields. Both inflate overloads end in bind. bind looks up each child by id and creates
 * the holder only when every required view is present. getRoot hands back the same top-level
 * layout that bind received, so a holder stays tied to the one view tree it was built from.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import mobi.zentenix.horoscope.R;

public final class ItemRecyclerFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView imageViewCircle;

  @NonNull
  public final ImageView imageViewSign;

  @NonNull
  public final LinearLayout linBackground;

  @NonNull
  public final TextView textName;

  private ItemRecyclerFriendBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView imageViewCircle, @NonNull ImageView imageViewSign,
      @NonNull LinearLayout linBackground, @NonNull TextView textName) {
    this.rootView = rootView;
    this.imageViewCircle = imageViewCircle;
    this.imageViewSign = imageViewSign;
    this.linBackground = linBackground;
    this.textName = textName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the new root gets no layout parameters from a container and is attached to
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecyclerFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root and not the parent, and
    // bind needs that root for its cast. Attaching is then done by hand, so a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_recycler_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerFriendBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each lookup, so when a lookup fails the break leaves id naming that view.
      // For example, if imageViewSign is absent, id still equals R.id.imageViewSign when the
      // message is built.
      id = R.id.imageViewCircle;
      CircleImageView imageViewCircle = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCircle == null) {
        break missingId;
      }

      id = R.id.imageViewSign;
      ImageView imageViewSign = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSign == null) {
        break missingId;
      }

      // The background layout is the root view itself, so it needs no lookup and can never be the
      // missing view. rootView and linBackground therefore hold the same object.
      LinearLayout linBackground = (LinearLayout) rootView;

      id = R.id.textName;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      return new ItemRecyclerFriendBinding((LinearLayout) rootView, imageViewCircle, imageViewSign,
          linBackground, textName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps every @NonNull field filled, because a partly bound holder is never
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
