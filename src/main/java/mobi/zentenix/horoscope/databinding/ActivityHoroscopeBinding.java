/*
 * Binds the activity_horoscope layout to typed view references. inflate() builds the tree from
 * R.layout.activity_horoscope, optionally adds it to a parent, and hands the root to bind().
 * bind() resolves nineteen child views by id and stores them, plus the root, in final fields of a
 * new binding. bind() can also be called directly on a tree inflated elsewhere. A binding is
 * created only after every lookup succeeds, so callers get either all fields non-null or an
 * exception naming the first absent id.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.cleversolutions.ads.android.CASBannerView;
import com.google.android.material.tabs.TabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import mobi.zentenix.horoscope.R;

public final class ActivityHoroscopeBinding implements ViewBinding {
  /**
   * Root of the tree passed to bind(); it is exposed only through getRoot(), and the same object
   * is also stored in linBackground.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Resolved from R.id.bannerView_bottom, not from an id spelled like the field, so searching the
   * layout for the field name will not find its entry.
   */
  @NonNull
  public final CASBannerView bannerViewBottom;

  @NonNull
  public final CardView cardViewFriends;

  @NonNull
  public final CircleImageView circleImageFortune;

  /**
   * Resolved from R.id.fl_adplaceholder; the field name drops the underscore.
   */
  @NonNull
  public final FrameLayout flAdplaceholder;

  @NonNull
  public final CircleImageView imageViewInviteFriends;

  @NonNull
  public final ImageButton imgBtnMore;

  @NonNull
  public final ImageButton imgBtnNotify;

  @NonNull
  public final ImageButton imgBtnShare;

  @NonNull
  public final LinearLayout linAllBannerAds;

  @NonNull
  public final LinearLayout linAreaWithNotify;

  /**
   * Not found by id: bind() assigns the root view itself here, so this field and getRoot() always
   * refer to one object.
   */
  @NonNull
  public final LinearLayout linBackground;

  @NonNull
  public final LinearLayout linFriends;

  @NonNull
  public final RecyclerView recyclerViewFriends;

  @NonNull
  public final RecyclerView recyclerViewSigns;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView textPreparing;

  @NonNull
  public final TextView textTitleHoroscope;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final View viewUnderFriends;

  @NonNull
  public final View viewUnderNotFriends;

  /**
   * Private, so instances come only from bind(), which passes an argument here only after its
   * lookup returned non-null.
   */
  private ActivityHoroscopeBinding(@NonNull LinearLayout rootView,
      @NonNull CASBannerView bannerViewBottom, @NonNull CardView cardViewFriends,
      @NonNull CircleImageView circleImageFortune, @NonNull FrameLayout flAdplaceholder,
      @NonNull CircleImageView imageViewInviteFriends, @NonNull ImageButton imgBtnMore,
      @NonNull ImageButton imgBtnNotify, @NonNull ImageButton imgBtnShare,
      @NonNull LinearLayout linAllBannerAds, @NonNull LinearLayout linAreaWithNotify,
      @NonNull LinearLayout linBackground, @NonNull LinearLayout linFriends,
      @NonNull RecyclerView recyclerViewFriends, @NonNull RecyclerView recyclerViewSigns,
      @NonNull TabLayout tabLayout, @NonNull TextView textPreparing,
      @NonNull TextView textTitleHoroscope, @NonNull ViewPager viewPager,
      @NonNull View viewUnderFriends, @NonNull View viewUnderNotFriends) {
    this.rootView = rootView;
    this.bannerViewBottom = bannerViewBottom;
    this.cardViewFriends = cardViewFriends;
    this.circleImageFortune = circleImageFortune;
    this.flAdplaceholder = flAdplaceholder;
    this.imageViewInviteFriends = imageViewInviteFriends;
    this.imgBtnMore = imgBtnMore;
    this.imgBtnNotify = imgBtnNotify;
    this.imgBtnShare = imgBtnShare;
    this.linAllBannerAds = linAllBannerAds;
    this.linAreaWithNotify = linAreaWithNotify;
    this.linBackground = linBackground;
    this.linFriends = linFriends;
    this.recyclerViewFriends = recyclerViewFriends;
    this.recyclerViewSigns = recyclerViewSigns;
    this.tabLayout = tabLayout;
    this.textPreparing = textPreparing;
    this.textTitleHoroscope = textTitleHoroscope;
    this.viewPager = viewPager;
    this.viewUnderFriends = viewUnderFriends;
    this.viewUnderNotFriends = viewUnderNotFriends;
  }

  /**
   * Returns the root given to bind(); after inflate() that root is attached to a parent only if
   * attachToParent was true.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params derived from a container and stays
   * detached until the caller adds getRoot() somewhere.
   */
  @NonNull
  public static ActivityHoroscopeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHoroscopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build layout params that suit
    // that parent, while leaving the attach decision to the step below.
    View root = inflater.inflate(R.layout.activity_horoscope, parent, false);
    // attachToParent true requires a non-null parent; with null, addView is called on null and
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind() runs after the attach, so if a required view is missing the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityHoroscopeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Lookups run in this fixed order, and only the first failure is reported: a layout lacking
      // both tabLayout and viewPager reports tabLayout, because viewPager is never reached.
      id = R.id.bannerView_bottom;
      CASBannerView bannerViewBottom = ViewBindings.findChildViewById(rootView, id);
      if (bannerViewBottom == null) {
        break missingId;
      }

      id = R.id.cardViewFriends;
      CardView cardViewFriends = ViewBindings.findChildViewById(rootView, id);
      if (cardViewFriends == null) {
        break missingId;
      }

      id = R.id.circleImageFortune;
      CircleImageView circleImageFortune = ViewBindings.findChildViewById(rootView, id);
      if (circleImageFortune == null) {
        break missingId;
      }

      id = R.id.fl_adplaceholder;
      FrameLayout flAdplaceholder = ViewBindings.findChildViewById(rootView, id);
      if (flAdplaceholder == null) {
        break missingId;
      }

      id = R.id.imageViewInviteFriends;
      CircleImageView imageViewInviteFriends = ViewBindings.findChildViewById(rootView, id);
      if (imageViewInviteFriends == null) {
        break missingId;
      }

      id = R.id.imgBtnMore;
      ImageButton imgBtnMore = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnMore == null) {
        break missingId;
      }

      id = R.id.imgBtnNotify;
      ImageButton imgBtnNotify = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnNotify == null) {
        break missingId;
      }

      id = R.id.imgBtnShare;
      ImageButton imgBtnShare = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnShare == null) {
        break missingId;
      }

      id = R.id.linAllBannerAds;
      LinearLayout linAllBannerAds = ViewBindings.findChildViewById(rootView, id);
      if (linAllBannerAds == null) {
        break missingId;
      }

      id = R.id.linAreaWithNotify;
      LinearLayout linAreaWithNotify = ViewBindings.findChildViewById(rootView, id);
      if (linAreaWithNotify == null) {
        break missingId;
      }

      // No lookup and no change to id here: the root itself is cast. A root that is not a
      // LinearLayout fails with ClassCastException instead of the missing-view message.
      LinearLayout linBackground = (LinearLayout) rootView;

      id = R.id.linFriends;
      LinearLayout linFriends = ViewBindings.findChildViewById(rootView, id);
      if (linFriends == null) {
        break missingId;
      }

      id = R.id.recyclerViewFriends;
      RecyclerView recyclerViewFriends = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFriends == null) {
        break missingId;
      }

      id = R.id.recyclerViewSigns;
      RecyclerView recyclerViewSigns = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSigns == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.textPreparing;
      TextView textPreparing = ViewBindings.findChildViewById(rootView, id);
      if (textPreparing == null) {
        break missingId;
      }

      id = R.id.textTitleHoroscope;
      TextView textTitleHoroscope = ViewBindings.findChildViewById(rootView, id);
      if (textTitleHoroscope == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewUnderFriends;
      View viewUnderFriends = ViewBindings.findChildViewById(rootView, id);
      if (viewUnderFriends == null) {
        break missingId;
      }

      id = R.id.viewUnderNotFriends;
      View viewUnderNotFriends = ViewBindings.findChildViewById(rootView, id);
      if (viewUnderNotFriends == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned non-null, which is what lets every field
      // keep its @NonNull promise.
      return new ActivityHoroscopeBinding((LinearLayout) rootView, bannerViewBottom, cardViewFriends,
          circleImageFortune, flAdplaceholder, imageViewInviteFriends, imgBtnMore, imgBtnNotify,
          imgBtnShare, linAllBannerAds, linAreaWithNotify, linBackground, linFriends,
          recyclerViewFriends, recyclerViewSigns, tabLayout, textPreparing, textTitleHoroscope,
          viewPager, viewUnderFriends, viewUnderNotFriends);
    }
    // id still holds the value set just before the failed lookup; getResourceName turns it into a
    // readable name, e.g. one ending in id/tabLayout, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning a partial binding means no caller can receive a binding with a
    // null view field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
