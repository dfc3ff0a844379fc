/*
 * Gives typed access to the views of the activity_main layout. inflate() creates the tree from
 * R.layout.activity_main and passes its root to bind(). bind() finds twenty descendants by id,
 * uses the root itself as linBackground, and only then constructs the binding. If any id is
 * absent, no binding is built and a NullPointerException names that id. The root must be a
 * LinearLayout, because it is cast to that type both for getRoot() and for linBackground.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cleversolutions.ads.android.CASBannerView;
import com.google.android.material.textfield.TextInputLayout;

import mobi.zentenix.horoscope.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Same object as linBackground; kept private and returned by getRoot().
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by R.id.bannerView_bottom; the camel-cased field name does not match the id's
   * spelling.
   */
  @NonNull
  public final CASBannerView bannerViewBottom;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button btnWhatsMySign;

  @NonNull
  public final CardView cardViewFriends;

  /**
   * One of six theme checkboxes bound as separate fields; this class applies no grouping, so
   * checking one does not change the others here.
   */
  @NonNull
  public final CheckBox checkBoxTheme0;

  @NonNull
  public final CheckBox checkBoxTheme1;

  @NonNull
  public final CheckBox checkBoxTheme2;

  @NonNull
  public final CheckBox checkBoxTheme3;

  @NonNull
  public final CheckBox checkBoxTheme4;

  @NonNull
  public final CheckBox checkBoxTheme5;

  /**
   * Bound independently of textInputName; each has its own id and its own null check in bind().
   */
  @NonNull
  public final EditText editName;

  /**
   * Looked up by R.id.fl_adplaceholder.
   */
  @NonNull
  public final FrameLayout flAdplaceholder;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final LinearLayout linAllBannerAds;

  /**
   * Holds the root view cast to LinearLayout rather than a child found by id.
   */
  @NonNull
  public final LinearLayout linBackground;

  @NonNull
  public final LinearLayout linFriends;

  @NonNull
  public final LinearLayout linUserInfoData;

  @NonNull
  public final RecyclerView recyclerViewAvatar;

  @NonNull
  public final TextInputLayout textInputName;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  /**
   * Only bind() calls this, after it has checked each of the twenty looked-up views for null.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull CASBannerView bannerViewBottom, @NonNull Button btnDone,
      @NonNull Button btnWhatsMySign, @NonNull CardView cardViewFriends,
      @NonNull CheckBox checkBoxTheme0, @NonNull CheckBox checkBoxTheme1,
      @NonNull CheckBox checkBoxTheme2, @NonNull CheckBox checkBoxTheme3,
      @NonNull CheckBox checkBoxTheme4, @NonNull CheckBox checkBoxTheme5,
      @NonNull EditText editName, @NonNull FrameLayout flAdplaceholder, @NonNull GridView gridView,
      @NonNull LinearLayout linAllBannerAds, @NonNull LinearLayout linBackground,
      @NonNull LinearLayout linFriends, @NonNull LinearLayout linUserInfoData,
      @NonNull RecyclerView recyclerViewAvatar, @NonNull TextInputLayout textInputName,
      @NonNull TextView textSubtitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.bannerViewBottom = bannerViewBottom;
    this.btnDone = btnDone;
    this.btnWhatsMySign = btnWhatsMySign;
    this.cardViewFriends = cardViewFriends;
    this.checkBoxTheme0 = checkBoxTheme0;
    this.checkBoxTheme1 = checkBoxTheme1;
    this.checkBoxTheme2 = checkBoxTheme2;
    this.checkBoxTheme3 = checkBoxTheme3;
    this.checkBoxTheme4 = checkBoxTheme4;
    this.checkBoxTheme5 = checkBoxTheme5;
    this.editName = editName;
    this.flAdplaceholder = flAdplaceholder;
    this.gridView = gridView;
    this.linAllBannerAds = linAllBannerAds;
    this.linBackground = linBackground;
    this.linFriends = linFriends;
    this.linUserInfoData = linUserInfoData;
    this.recyclerViewAvatar = recyclerViewAvatar;
    this.textInputName = textInputName;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  /**
   * Returns the root passed to bind(), typed as LinearLayout because bind() casts it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attach; the caller is responsible for placing
   * getRoot() into a window or container.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attachToRoot false still lets LayoutInflater size the root's layout
    // params for that parent, while the attach happens below under this method's own flag.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // A null parent with attachToParent true ends in a NullPointerException from addView, before
    // any binding work.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a failed lookup leaves the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Order here only decides which id the error names: if btnDone and textTitle are both
      // absent, btnDone is reported, since the block exits at the first null.
      id = R.id.bannerView_bottom;
      CASBannerView bannerViewBottom = ViewBindings.findChildViewById(rootView, id);
      if (bannerViewBottom == null) {
        break missingId;
      }

      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnWhatsMySign;
      Button btnWhatsMySign = ViewBindings.findChildViewById(rootView, id);
      if (btnWhatsMySign == null) {
        break missingId;
      }

      id = R.id.cardViewFriends;
      CardView cardViewFriends = ViewBindings.findChildViewById(rootView, id);
      if (cardViewFriends == null) {
        break missingId;
      }

      id = R.id.checkBoxTheme0;
      CheckBox checkBoxTheme0 = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxTheme0 == null) {
        break missingId;
      }

      id = R.id.checkBoxTheme1;
      CheckBox checkBoxTheme1 = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxTheme1 == null) {
        break missingId;
      }

      id = R.id.checkBoxTheme2;
      CheckBox checkBoxTheme2 = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxTheme2 == null) {
        break missingId;
      }

      id = R.id.checkBoxTheme3;
      CheckBox checkBoxTheme3 = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxTheme3 == null) {
        break missingId;
      }

      id = R.id.checkBoxTheme4;
      CheckBox checkBoxTheme4 = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxTheme4 == null) {
        break missingId;
      }

      id = R.id.checkBoxTheme5;
      CheckBox checkBoxTheme5 = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxTheme5 == null) {
        break missingId;
      }

      id = R.id.editName;
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.fl_adplaceholder;
      FrameLayout flAdplaceholder = ViewBindings.findChildViewById(rootView, id);
      if (flAdplaceholder == null) {
        break missingId;
      }

      id = R.id.gridView;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.linAllBannerAds;
      LinearLayout linAllBannerAds = ViewBindings.findChildViewById(rootView, id);
      if (linAllBannerAds == null) {
        break missingId;
      }

      // The cast sits mid-sequence but does not update id; a root of another type throws
      // ClassCastException, not the missing-view error.
      LinearLayout linBackground = (LinearLayout) rootView;

      id = R.id.linFriends;
      LinearLayout linFriends = ViewBindings.findChildViewById(rootView, id);
      if (linFriends == null) {
        break missingId;
      }

      id = R.id.linUserInfoData;
      LinearLayout linUserInfoData = ViewBindings.findChildViewById(rootView, id);
      if (linUserInfoData == null) {
        break missingId;
      }

      id = R.id.recyclerViewAvatar;
      RecyclerView recyclerViewAvatar = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewAvatar == null) {
        break missingId;
      }

      id = R.id.textInputName;
      TextInputLayout textInputName = ViewBindings.findChildViewById(rootView, id);
      if (textInputName == null) {
        break missingId;
      }

      id = R.id.textSubtitle;
      TextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Only reached when none of the twenty lookups broke out, so every argument is non-null.
      return new ActivityMainBinding((LinearLayout) rootView, bannerViewBottom, btnDone,
          btnWhatsMySign, cardViewFriends, checkBoxTheme0, checkBoxTheme1, checkBoxTheme2,
          checkBoxTheme3, checkBoxTheme4, checkBoxTheme5, editName, flAdplaceholder, gridView,
          linAllBannerAds, linBackground, linFriends, linUserInfoData, recyclerViewAvatar,
          textInputName, textSubtitle, textTitle);
    }
    // id holds the last id tried, which is the one that came back null; getResourceName gives its
    // symbolic name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
