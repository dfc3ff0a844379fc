/*
 * Binds the views of the full horoscope screen layout to typed, final fields, so callers can reach
 * each view without looking it up again. Either inflate overload builds the view tree from the
 * layout resource and hands its root to bind. bind looks up every required child by id and stops
 * at the first one that is absent, throwing an exception. Otherwise it passes all the found views
 * to the private constructor. The resulting object holds nothing but these references, fixed at
 * construction, and getRoot() returns the LinearLayout at the top of that tree.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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

import de.hdodenhof.circleimageview.CircleImageView;

import mobi.zentenix.horoscope.R;

/**
 * Implements ViewBinding so that code working with any binding can reach the top view through
 * getRoot(). Instances exist only through bind, because the constructor is private.
 */
public final class ActivityFullHoroscopeBinding implements ViewBinding {
  /**
   * Top of the bound tree. bind casts the view it is given to LinearLayout, so the layout's root
   * element must be one for binding to succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardShare;

  @NonNull
  public final FrameLayout frameLayoutPictureAndSign;

  @NonNull
  public final FrameLayout frameLayoutSignAndGallery;

  @NonNull
  public final ImageView imageShare;

  @NonNull
  public final ImageButton imageSignBtn;

  @NonNull
  public final ImageView imageViewChine;

  @NonNull
  public final ImageView imageViewDruid;

  @NonNull
  public final ImageView imageViewNumerology;

  @NonNull
  public final ImageView imageViewSign;

  @NonNull
  public final ImageView imgDropDown;

  /**
   * Typed as CircleImageView from the de.hdodenhof library. The view with this id in the layout
   * must be that class or a subclass, or the lookup in bind fails.
   */
  @NonNull
  public final CircleImageView imgPhoto;

  @NonNull
  public final ImageView imgPickPhoto;

  @NonNull
  public final ImageView imgSign;

  @NonNull
  public final LinearLayout linBirthday;

  @NonNull
  public final LinearLayout linChine;

  @NonNull
  public final LinearLayout linDruid;

  @NonNull
  public final LinearLayout linHoroscope;

  @NonNull
  public final LinearLayout linNumerology;

  @NonNull
  public final RelativeLayout relBackground;

  @NonNull
  public final TextView textBirthday;

  @NonNull
  public final TextView textChine;

  @NonNull
  public final TextView textChineTitle;

  @NonNull
  public final TextView textDruid;

  @NonNull
  public final TextView textDruidTitle;

  @NonNull
  public final TextView textHoroscope;

  @NonNull
  public final TextView textNumerology;

  @NonNull
  public final TextView textNumerologyTitle;

  @NonNull
  public final TextView textOnButtonShare;

  @NonNull
  public final TextView textSignTitle;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only stores the references and performs no checks of its own; it relies on bind to reject any
   * null view before the call. The argument order must match the call in bind exactly: many
   * parameters share a type such as ImageView or TextView, so a swapped pair would still compile
   * and bind the wrong view.
   */
  private ActivityFullHoroscopeBinding(@NonNull LinearLayout rootView, @NonNull CardView cardShare,
      @NonNull FrameLayout frameLayoutPictureAndSign, @NonNull FrameLayout frameLayoutSignAndGallery,
      @NonNull ImageView imageShare, @NonNull ImageButton imageSignBtn,
      @NonNull ImageView imageViewChine, @NonNull ImageView imageViewDruid,
      @NonNull ImageView imageViewNumerology, @NonNull ImageView imageViewSign,
      @NonNull ImageView imgDropDown, @NonNull CircleImageView imgPhoto,
      @NonNull ImageView imgPickPhoto, @NonNull ImageView imgSign, @NonNull LinearLayout linBirthday,
      @NonNull LinearLayout linChine, @NonNull LinearLayout linDruid,
      @NonNull LinearLayout linHoroscope, @NonNull LinearLayout linNumerology,
      @NonNull RelativeLayout relBackground, @NonNull TextView textBirthday,
      @NonNull TextView textChine, @NonNull TextView textChineTitle, @NonNull TextView textDruid,
      @NonNull TextView textDruidTitle, @NonNull TextView textHoroscope,
      @NonNull TextView textNumerology, @NonNull TextView textNumerologyTitle,
      @NonNull TextView textOnButtonShare, @NonNull TextView textSignTitle,
      @NonNull TextView textTitle, @NonNull Toolbar toolbar) {
    // Each view is kept as given and no lookups happen after construction, so views later added to
    // or replaced in the tree are not reflected here.
    this.rootView = rootView;
    this.cardShare = cardShare;
    this.frameLayoutPictureAndSign = frameLayoutPictureAndSign;
    this.frameLayoutSignAndGallery = frameLayoutSignAndGallery;
    this.imageShare = imageShare;
    this.imageSignBtn = imageSignBtn;
    this.imageViewChine = imageViewChine;
    this.imageViewDruid = imageViewDruid;
    this.imageViewNumerology = imageViewNumerology;
    this.imageViewSign = imageViewSign;
    this.imgDropDown = imgDropDown;
    this.imgPhoto = imgPhoto;
    this.imgPickPhoto = imgPickPhoto;
    this.imgSign = imgSign;
    this.linBirthday = linBirthday;
    this.linChine = linChine;
    this.linDruid = linDruid;
    this.linHoroscope = linHoroscope;
    this.linNumerology = linNumerology;
    this.relBackground = relBackground;
    this.textBirthday = textBirthday;
    this.textChine = textChine;
    this.textChineTitle = textChineTitle;
    this.textDruid = textDruid;
    this.textDruidTitle = textDruidTitle;
    this.textHoroscope = textHoroscope;
    this.textNumerology = textNumerology;
    this.textNumerologyTitle = textNumerologyTitle;
    this.textOnButtonShare = textOnButtonShare;
    this.textSignTitle = textSignTitle;
    this.textTitle = textTitle;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same LinearLayout that bind received, held in the private field.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * For when no parent is known: inflates with no parent and no attachment, so the root's layout
   * parameters are not resolved against any container.
   */
  @NonNull
  public static ActivityFullHoroscopeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent may be given to supply layout parameters for the root. If attachToParent is true,
   * parent must be non-null, because addView is then called on it directly.
   */
  @NonNull
  public static ActivityFullHoroscopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, so this call returns the inflated root
    // itself rather than the parent, which is the view bind needs. Attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.activity_full_horoscope, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, but bind only searches beneath root, so attaching does not
    // change which views are found.
    return bind(root);
  }

  @NonNull
  public static ActivityFullHoroscopeBinding bind(@NonNull View rootView) {
    // Every view is required; the first one missing is reported by its resource name.
    int id;
    // The labelled block lets each failed lookup jump straight past the return to the exception
    // below, with id still holding the id that was not found. Reaching the return inside the block
    // means every lookup succeeded.
    missingId: {
      // Lookups run in this fixed order, so if several views are missing, the message names the
      // earliest one in this sequence, starting with cardShare. ViewBindings.findChildViewById
      // searches the children of rootView and their descendants and gives null when nothing
      // beneath it has the id.
      id = R.id.cardShare;
      CardView cardShare = ViewBindings.findChildViewById(rootView, id);
      if (cardShare == null) {
        break missingId;
      }

      id = R.id.frameLayoutPictureAndSign;
      FrameLayout frameLayoutPictureAndSign = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutPictureAndSign == null) {
        break missingId;
      }

      id = R.id.frameLayoutSignAndGallery;
      FrameLayout frameLayoutSignAndGallery = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutSignAndGallery == null) {
        break missingId;
      }

      id = R.id.imageShare;
      ImageView imageShare = ViewBindings.findChildViewById(rootView, id);
      if (imageShare == null) {
        break missingId;
      }

      id = R.id.imageSignBtn;
      ImageButton imageSignBtn = ViewBindings.findChildViewById(rootView, id);
      if (imageSignBtn == null) {
        break missingId;
      }

      id = R.id.imageViewChine;
      ImageView imageViewChine = ViewBindings.findChildViewById(rootView, id);
      if (imageViewChine == null) {
        break missingId;
      }

      id = R.id.imageViewDruid;
      ImageView imageViewDruid = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDruid == null) {
        break missingId;
      }

      id = R.id.imageViewNumerology;
      ImageView imageViewNumerology = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNumerology == null) {
        break missingId;
      }

      id = R.id.imageViewSign;
      ImageView imageViewSign = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSign == null) {
        break missingId;
      }

      id = R.id.imgDropDown;
      ImageView imgDropDown = ViewBindings.findChildViewById(rootView, id);
      if (imgDropDown == null) {
        break missingId;
      }

      id = R.id.imgPhoto;
      // The result is assigned to a CircleImageView variable. A view of another class under this
      // id therefore fails here with a ClassCastException instead of reaching the missing-view
      // message.
      CircleImageView imgPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgPhoto == null) {
        break missingId;
      }

      id = R.id.imgPickPhoto;
      ImageView imgPickPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgPickPhoto == null) {
        break missingId;
      }

      id = R.id.imgSign;
      ImageView imgSign = ViewBindings.findChildViewById(rootView, id);
      if (imgSign == null) {
        break missingId;
      }

      id = R.id.linBirthday;
      LinearLayout linBirthday = ViewBindings.findChildViewById(rootView, id);
      if (linBirthday == null) {
        break missingId;
      }

      id = R.id.linChine;
      LinearLayout linChine = ViewBindings.findChildViewById(rootView, id);
      if (linChine == null) {
        break missingId;
      }

      id = R.id.linDruid;
      LinearLayout linDruid = ViewBindings.findChildViewById(rootView, id);
      if (linDruid == null) {
        break missingId;
      }

      id = R.id.linHoroscope;
      LinearLayout linHoroscope = ViewBindings.findChildViewById(rootView, id);
      if (linHoroscope == null) {
        break missingId;
      }

      id = R.id.linNumerology;
      LinearLayout linNumerology = ViewBindings.findChildViewById(rootView, id);
      if (linNumerology == null) {
        break missingId;
      }

      id = R.id.relBackground;
      RelativeLayout relBackground = ViewBindings.findChildViewById(rootView, id);
      if (relBackground == null) {
        break missingId;
      }

      id = R.id.textBirthday;
      TextView textBirthday = ViewBindings.findChildViewById(rootView, id);
      if (textBirthday == null) {
        break missingId;
      }

      id = R.id.textChine;
      TextView textChine = ViewBindings.findChildViewById(rootView, id);
      if (textChine == null) {
        break missingId;
      }

      id = R.id.textChineTitle;
      TextView textChineTitle = ViewBindings.findChildViewById(rootView, id);
      if (textChineTitle == null) {
        break missingId;
      }

      id = R.id.textDruid;
      TextView textDruid = ViewBindings.findChildViewById(rootView, id);
      if (textDruid == null) {
        break missingId;
      }

      id = R.id.textDruidTitle;
      TextView textDruidTitle = ViewBindings.findChildViewById(rootView, id);
      if (textDruidTitle == null) {
        break missingId;
      }

      id = R.id.textHoroscope;
      TextView textHoroscope = ViewBindings.findChildViewById(rootView, id);
      if (textHoroscope == null) {
        break missingId;
      }

      id = R.id.textNumerology;
      TextView textNumerology = ViewBindings.findChildViewById(rootView, id);
      if (textNumerology == null) {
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

      id = R.id.textSignTitle;
      TextView textSignTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSignTitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Last check. Only once toolbar is also found does control reach the constructor call below.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the given root is a LinearLayout. Any other view type throws
      // ClassCastException here, even when every child was found.
      return new ActivityFullHoroscopeBinding((LinearLayout) rootView, cardShare,
          frameLayoutPictureAndSign, frameLayoutSignAndGallery, imageShare, imageSignBtn,
          imageViewChine, imageViewDruid, imageViewNumerology, imageViewSign, imgDropDown, imgPhoto,
          imgPickPhoto, imgSign, linBirthday, linChine, linDruid, linHoroscope, linNumerology,
          relBackground, textBirthday, textChine, textChineTitle, textDruid, textDruidTitle,
          textHoroscope, textNumerology, textNumerologyTitle, textOnButtonShare, textSignTitle,
          textTitle, toolbar);
    }
    // Resolves the id to its full name in package:type/entry form, for example
    // "mobi.zentenix.horoscope:id/cardShare".
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as NullPointerException, so callers that want to catch them must catch
    // that type. For a missing toolbar the text would read "Missing required view with ID: "
    // followed by the name ending in id/toolbar.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
