/*
 * Maps the activity_numerology_info layout onto typed fields. inflate() creates the tree and
 * passes the root to bind(). bind() resolves nine views by id before building the binding. Unlike
 * the other two bindings, no field holds the root itself. A non-LinearLayout root is detected only
 * by the cast in the final constructor call, after all lookups have passed.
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

public final class ActivityNumerologyInfoBinding implements ViewBinding {
  /**
   * The root, held privately and returned by getRoot(); no public field refers to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardShare;

  @NonNull
  public final ImageView imageShare;

  /**
   * Looked up by R.id.message_view.
   */
  @NonNull
  public final TextView messageView;

  /**
   * Found by id like the other children, not taken from the root.
   */
  @NonNull
  public final RelativeLayout relBackground;

  /**
   * Typed as FrameLayout; bind() looks it up under R.id.relativeLayoutForImage and stores it with
   * that type.
   */
  @NonNull
  public final FrameLayout relativeLayoutForImage;

  @NonNull
  public final TextView textNumerologyTitle;

  @NonNull
  public final TextView textOnButtonShare;

  /**
   * Looked up by R.id.thumbnail_view.
   */
  @NonNull
  public final ImageView thumbnailView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityNumerologyInfoBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardShare, @NonNull ImageView imageShare, @NonNull TextView messageView,
      @NonNull RelativeLayout relBackground, @NonNull FrameLayout relativeLayoutForImage,
      @NonNull TextView textNumerologyTitle, @NonNull TextView textOnButtonShare,
      @NonNull ImageView thumbnailView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.cardShare = cardShare;
    this.imageShare = imageShare;
    this.messageView = messageView;
    this.relBackground = relBackground;
    this.relativeLayoutForImage = relativeLayoutForImage;
    this.textNumerologyTitle = textNumerologyTitle;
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
  public static ActivityNumerologyInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * As in the other bindings, attachToParent true needs a non-null parent, and any missing view is
   * reported only after the attach has happened.
   */
  @NonNull
  public static ActivityNumerologyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_numerology_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNumerologyInfoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Checked in this order; with both cardShare and toolbar absent, the error names cardShare
      // because the block exits on the first null.
      id = R.id.cardShare;
      CardView cardShare = ViewBindings.findChildViewById(rootView, id);
      if (cardShare == null) {
        break missingId;
      }

      id = R.id.imageShare;
      ImageView imageShare = ViewBindings.findChildViewById(rootView, id);
      if (imageShare == null) {
        break missingId;
      }

      id = R.id.message_view;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.relBackground;
      RelativeLayout relBackground = ViewBindings.findChildViewById(rootView, id);
      if (relBackground == null) {
        break missingId;
      }

      id = R.id.relativeLayoutForImage;
      FrameLayout relativeLayoutForImage = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutForImage == null) {
        break missingId;
      }

      id = R.id.textNumerologyTitle;
      TextView textNumerologyTitle = ViewBindings.findChildViewById(rootView, id);
      if (textNumerologyTitle == null) {
        break missingId;
      }

      id = R.id.textOnButtonShare;
      TextView textOnButtonShare = ViewBindings.findChildViewById(rootView, id);
      if (textOnButtonShare == null) {
        break missingId;
      }

      id = R.id.thumbnail_view;
      ImageView thumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The only place the root is cast; a root of another type passes all nine lookups and then
      // throws ClassCastException here.
      return new ActivityNumerologyInfoBinding((LinearLayout) rootView, cardShare, imageShare,
          messageView, relBackground, relativeLayoutForImage, textNumerologyTitle,
          textOnButtonShare, thumbnailView, toolbar);
    }
    // id is the one whose lookup just returned null; its resource name is appended to the message
    // so the failing view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
