/*
 * Wraps the views of the fragment_compatibility layout in one object with a typed field for each
 * view that has an ID, so callers can reach them without their own findViewById calls. The inflate
 * overloads build the view tree and hand its root to bind, and bind can also be called directly on
 * a tree that already exists. bind looks up every ID under the root, and only when all of them are
 * found does it call the private constructor, which stores each reference in a final field. When
 * any view is missing, no binding is returned; an exception naming that view's resource ID is
 * thrown.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import mobi.zentenix.horoscope.R;

/**
 * Instances cannot change after construction because every field is final and the constructor is
 * private, so the static bind method is the only way to create one and each instance reflects
 * exactly one inflated view tree.
 */
public final class FragmentCompatibilityBinding implements ViewBinding {
  /**
   * The layout's top-level view. bind casts whatever view it receives to LinearLayout, so a root
   * of any other type fails there with a ClassCastException. It is kept private and handed out
   * only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public view field here, this is set once in the constructor and holds whatever view
   * was found under the root for the matching R.id entry.
   */
  @NonNull
  public final CardView cardView;

  /**
   * First of seven CircleImageView fields, numbered 1 through 7, each bound to its own ID in the
   * same numeric order.
   */
  @NonNull
  public final CircleImageView imageViewInviteFriends1;

  @NonNull
  public final CircleImageView imageViewInviteFriends2;

  @NonNull
  public final CircleImageView imageViewInviteFriends3;

  @NonNull
  public final CircleImageView imageViewInviteFriends4;

  @NonNull
  public final CircleImageView imageViewInviteFriends5;

  @NonNull
  public final CircleImageView imageViewInviteFriends6;

  @NonNull
  public final CircleImageView imageViewInviteFriends7;

  /**
   * Start of the first block of seven ImageButton fields, imgBtnSign11 through imgBtnSign17. A
   * second block of seven, numbered from 21, follows.
   */
  @NonNull
  public final ImageButton imgBtnSign11;

  @NonNull
  public final ImageButton imgBtnSign12;

  @NonNull
  public final ImageButton imgBtnSign13;

  @NonNull
  public final ImageButton imgBtnSign14;

  @NonNull
  public final ImageButton imgBtnSign15;

  @NonNull
  public final ImageButton imgBtnSign16;

  @NonNull
  public final ImageButton imgBtnSign17;

  /**
   * Second block of seven ImageButton fields, imgBtnSign21 through imgBtnSign27. They are looked
   * up after the entire first block, so a missing ID from this block is reported only when all of
   * 11 through 17 were found.
   */
  @NonNull
  public final ImageButton imgBtnSign21;

  @NonNull
  public final ImageButton imgBtnSign22;

  @NonNull
  public final ImageButton imgBtnSign23;

  @NonNull
  public final ImageButton imgBtnSign24;

  @NonNull
  public final ImageButton imgBtnSign25;

  @NonNull
  public final ImageButton imgBtnSign26;

  @NonNull
  public final ImageButton imgBtnSign27;

  /**
   * Eight ProgressBar fields follow in alphabetical order. This class only holds them and never
   * sets their progress or range.
   */
  @NonNull
  public final ProgressBar progressBarCommunication;

  @NonNull
  public final ProgressBar progressBarEmotions;

  /**
   * The only ProgressBar without a matching trio of plain, Percent and Title TextView fields. Each
   * of the other seven bars has one.
   */
  @NonNull
  public final ProgressBar progressBarMain;

  @NonNull
  public final ProgressBar progressBarSexual;

  @NonNull
  public final ProgressBar progressBarShared;

  @NonNull
  public final ProgressBar progressBarSummary;

  @NonNull
  public final ProgressBar progressBarTrust;

  @NonNull
  public final ProgressBar progressBarValues;

  /**
   * Stored as RelativeLayout, so bind's lookup with this field's declared type requires the view
   * with this ID to be a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout progressLayout;

  /**
   * Only the reference is stored here; no adapter or layout manager is attached by this class, so
   * the code that uses it must set those up.
   */
  @NonNull
  public final RecyclerView recyclerViewFriends;

  @NonNull
  public final ScrollView scrollView;

  /**
   * The first of seven trios of TextView fields: a plain one, a Percent one and a Title one for
   * each name that also has a ProgressBar.
   */
  @NonNull
  public final TextView textCommunication;

  @NonNull
  public final TextView textCommunicationPercent;

  @NonNull
  public final TextView textCommunicationTitle;

  @NonNull
  public final TextView textEmotions;

  @NonNull
  public final TextView textEmotionsPercent;

  @NonNull
  public final TextView textEmotionsTitle;

  /**
   * The one TextView outside the seven trios, which gives 22 TextView fields in all.
   */
  @NonNull
  public final TextView textInviteFriend;

  @NonNull
  public final TextView textSexual;

  @NonNull
  public final TextView textSexualPercent;

  @NonNull
  public final TextView textSexualTitle;

  @NonNull
  public final TextView textShared;

  @NonNull
  public final TextView textSharedPercent;

  @NonNull
  public final TextView textSharedTitle;

  @NonNull
  public final TextView textSummary;

  @NonNull
  public final TextView textSummaryPercent;

  @NonNull
  public final TextView textSummaryTitle;

  @NonNull
  public final TextView textTrust;

  @NonNull
  public final TextView textTrustPercent;

  @NonNull
  public final TextView textTrustTitle;

  @NonNull
  public final TextView textValues;

  @NonNull
  public final TextView textValuesPercent;

  @NonNull
  public final TextView textValuesTitle;

  /**
   * Private, so only bind calls it, and only once every reference has been found. The parameter
   * order matches both the field declarations and the order of lookups in bind.
   */
  private FragmentCompatibilityBinding(@NonNull LinearLayout rootView, @NonNull CardView cardView,
      @NonNull CircleImageView imageViewInviteFriends1,
      @NonNull CircleImageView imageViewInviteFriends2,
      @NonNull CircleImageView imageViewInviteFriends3,
      @NonNull CircleImageView imageViewInviteFriends4,
      @NonNull CircleImageView imageViewInviteFriends5,
      @NonNull CircleImageView imageViewInviteFriends6,
      @NonNull CircleImageView imageViewInviteFriends7, @NonNull ImageButton imgBtnSign11,
      @NonNull ImageButton imgBtnSign12, @NonNull ImageButton imgBtnSign13,
      @NonNull ImageButton imgBtnSign14, @NonNull ImageButton imgBtnSign15,
      @NonNull ImageButton imgBtnSign16, @NonNull ImageButton imgBtnSign17,
      @NonNull ImageButton imgBtnSign21, @NonNull ImageButton imgBtnSign22,
      @NonNull ImageButton imgBtnSign23, @NonNull ImageButton imgBtnSign24,
      @NonNull ImageButton imgBtnSign25, @NonNull ImageButton imgBtnSign26,
      @NonNull ImageButton imgBtnSign27, @NonNull ProgressBar progressBarCommunication,
      @NonNull ProgressBar progressBarEmotions, @NonNull ProgressBar progressBarMain,
      @NonNull ProgressBar progressBarSexual, @NonNull ProgressBar progressBarShared,
      @NonNull ProgressBar progressBarSummary, @NonNull ProgressBar progressBarTrust,
      @NonNull ProgressBar progressBarValues, @NonNull RelativeLayout progressLayout,
      @NonNull RecyclerView recyclerViewFriends, @NonNull ScrollView scrollView,
      @NonNull TextView textCommunication, @NonNull TextView textCommunicationPercent,
      @NonNull TextView textCommunicationTitle, @NonNull TextView textEmotions,
      @NonNull TextView textEmotionsPercent, @NonNull TextView textEmotionsTitle,
      @NonNull TextView textInviteFriend, @NonNull TextView textSexual,
      @NonNull TextView textSexualPercent, @NonNull TextView textSexualTitle,
      @NonNull TextView textShared, @NonNull TextView textSharedPercent,
      @NonNull TextView textSharedTitle, @NonNull TextView textSummary,
      @NonNull TextView textSummaryPercent, @NonNull TextView textSummaryTitle,
      @NonNull TextView textTrust, @NonNull TextView textTrustPercent,
      @NonNull TextView textTrustTitle, @NonNull TextView textValues,
      @NonNull TextView textValuesPercent, @NonNull TextView textValuesTitle) {
    // Plain field assignments with no checks; the non-null guarantee comes entirely from the
    // lookups bind has already done.
    this.rootView = rootView;
    this.cardView = cardView;
    this.imageViewInviteFriends1 = imageViewInviteFriends1;
    this.imageViewInviteFriends2 = imageViewInviteFriends2;
    this.imageViewInviteFriends3 = imageViewInviteFriends3;
    this.imageViewInviteFriends4 = imageViewInviteFriends4;
    this.imageViewInviteFriends5 = imageViewInviteFriends5;
    this.imageViewInviteFriends6 = imageViewInviteFriends6;
    this.imageViewInviteFriends7 = imageViewInviteFriends7;
    this.imgBtnSign11 = imgBtnSign11;
    this.imgBtnSign12 = imgBtnSign12;
    this.imgBtnSign13 = imgBtnSign13;
    this.imgBtnSign14 = imgBtnSign14;
    this.imgBtnSign15 = imgBtnSign15;
    this.imgBtnSign16 = imgBtnSign16;
    this.imgBtnSign17 = imgBtnSign17;
    this.imgBtnSign21 = imgBtnSign21;
    this.imgBtnSign22 = imgBtnSign22;
    this.imgBtnSign23 = imgBtnSign23;
    this.imgBtnSign24 = imgBtnSign24;
    this.imgBtnSign25 = imgBtnSign25;
    this.imgBtnSign26 = imgBtnSign26;
    this.imgBtnSign27 = imgBtnSign27;
    this.progressBarCommunication = progressBarCommunication;
    this.progressBarEmotions = progressBarEmotions;
    this.progressBarMain = progressBarMain;
    this.progressBarSexual = progressBarSexual;
    this.progressBarShared = progressBarShared;
    this.progressBarSummary = progressBarSummary;
    this.progressBarTrust = progressBarTrust;
    this.progressBarValues = progressBarValues;
    this.progressLayout = progressLayout;
    this.recyclerViewFriends = recyclerViewFriends;
    this.scrollView = scrollView;
    this.textCommunication = textCommunication;
    this.textCommunicationPercent = textCommunicationPercent;
    this.textCommunicationTitle = textCommunicationTitle;
    this.textEmotions = textEmotions;
    this.textEmotionsPercent = textEmotionsPercent;
    this.textEmotionsTitle = textEmotionsTitle;
    this.textInviteFriend = textInviteFriend;
    this.textSexual = textSexual;
    this.textSexualPercent = textSexualPercent;
    this.textSexualTitle = textSexualTitle;
    this.textShared = textShared;
    this.textSharedPercent = textSharedPercent;
    this.textSharedTitle = textSharedTitle;
    this.textSummary = textSummary;
    this.textSummaryPercent = textSummaryPercent;
    this.textSummaryTitle = textSummaryTitle;
    this.textTrust = textTrust;
    this.textTrustPercent = textTrustPercent;
    this.textTrustTitle = textTrustTitle;
    this.textValues = textValues;
    this.textValuesPercent = textValuesPercent;
    this.textValuesTitle = textValuesTitle;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, which is also the view inflate added to
   * the parent when asked to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and without attaching. Without a parent, the inflater
   * has no container from which to build layout parameters for the root.
   */
  @NonNull
  public static FragmentCompatibilityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one call. When attachToParent is true, parent must not be
   * null, because addView is then called on it.
   */
  @NonNull
  public static FragmentCompatibilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is requested. The parent still lets
    // the inflater give the root layout parameters, and attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_compatibility, parent, false);
    // Attaching here, after inflation, keeps root as the inflated layout root. Had the inflater
    // attached it, inflate would have returned the parent instead, and bind would then have cast
    // that parent to LinearLayout.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any failure in bind happens after the root has already been added to the parent when
    // attachToParent was true, so the parent keeps that view even though the exception means no
    // binding is returned.
    return bind(root);
  }

  /**
   * Binds an existing view tree whose root must be a LinearLayout holding all the IDs below. It
   * returns a binding or throws; it never returns null.
   */
  @NonNull
  public static FragmentCompatibilityBinding bind(@NonNull View rootView) {
    // Looks up every required view in turn; the first one missing aborts with its ID.
    int id;
    // A labeled block used as a forward jump. Each break leaves the block at once and skips the
    // return, so control falls through to the error lines after it, and the lookups after the
    // break never run.
    missingId: {
      // id is set before every lookup, so whenever a break happens it holds the ID that just
      // failed. For example, if cardView is found but imageViewInviteFriends1 is not, id is
      // R.id.imageViewInviteFriends1 when the block exits.
      id = R.id.cardView;
      // The result is assigned to the declared local type, so a view with this ID that is not a
      // CardView fails with a ClassCastException rather than through the missing-view path.
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.imageViewInviteFriends1;
      CircleImageView imageViewInviteFriends1 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewInviteFriends1 == null) {
        break missingId;
      }

      id = R.id.imageViewInviteFriends2;
      CircleImageView imageViewInviteFriends2 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewInviteFriends2 == null) {
        break missingId;
      }

      id = R.id.imageViewInviteFriends3;
      CircleImageView imageViewInviteFriends3 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewInviteFriends3 == null) {
        break missingId;
      }

      id = R.id.imageViewInviteFriends4;
      CircleImageView imageViewInviteFriends4 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewInviteFriends4 == null) {
        break missingId;
      }

      id = R.id.imageViewInviteFriends5;
      CircleImageView imageViewInviteFriends5 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewInviteFriends5 == null) {
        break missingId;
      }

      id = R.id.imageViewInviteFriends6;
      CircleImageView imageViewInviteFriends6 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewInviteFriends6 == null) {
        break missingId;
      }

      id = R.id.imageViewInviteFriends7;
      CircleImageView imageViewInviteFriends7 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewInviteFriends7 == null) {
        break missingId;
      }

      // Lookups go in the same order as the constructor parameters, so the view reported when
      // several are missing is always the first one in this sequence.
      id = R.id.imgBtnSign11;
      ImageButton imgBtnSign11 = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnSign11 == null) {
        break missingId;
      }

      id = R.id.imgBtnSign12;
      ImageButton imgBtnSign12 = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnSign12 == null) {
        break missingId;
      }

      id = R.id.imgBtnSign13;
      ImageButton imgBtnSign13 = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnSign13 == null) {
        break missingId;
      }

      id = R.id.imgBtnSign14;
      ImageButton imgBtnSign14 = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnSign14 == null) {
        break missingId;
      }

      id = R.id.imgBtnSign15;
      ImageButton imgBtnSign15 = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnSign15 == null) {
        break missingId;
      }

      id = R.id.imgBtnSign16;
      ImageButton imgBtnSign16 = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnSign16 == null) {
        break missingId;
      }

      id = R.id.imgBtnSign17;
      ImageButton imgBtnSign17 = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnSign17 == null) {
        break missingId;
      }

      id = R.id.imgBtnSign21;
      ImageButton imgBtnSign21 = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnSign21 == null) {
        break missingId;
      }

      id = R.id.imgBtnSign22;
      ImageButton imgBtnSign22 = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnSign22 == null) {
        break missingId;
      }

      id = R.id.imgBtnSign23;
      ImageButton imgBtnSign23 = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnSign23 == null) {
        break missingId;
      }

      id = R.id.imgBtnSign24;
      ImageButton imgBtnSign24 = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnSign24 == null) {
        break missingId;
      }

      id = R.id.imgBtnSign25;
      ImageButton imgBtnSign25 = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnSign25 == null) {
        break missingId;
      }

      id = R.id.imgBtnSign26;
      ImageButton imgBtnSign26 = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnSign26 == null) {
        break missingId;
      }

      id = R.id.imgBtnSign27;
      ImageButton imgBtnSign27 = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnSign27 == null) {
        break missingId;
      }

      // The eight ProgressBar lookups come after all fourteen ImageButton lookups. Renaming or
      // removing any ID here changes which view gets reported first when the layout is incomplete.
      id = R.id.progressBarCommunication;
      ProgressBar progressBarCommunication = ViewBindings.findChildViewById(rootView, id);
      if (progressBarCommunication == null) {
        break missingId;
      }

      id = R.id.progressBarEmotions;
      ProgressBar progressBarEmotions = ViewBindings.findChildViewById(rootView, id);
      if (progressBarEmotions == null) {
        break missingId;
      }

      id = R.id.progressBarMain;
      ProgressBar progressBarMain = ViewBindings.findChildViewById(rootView, id);
      if (progressBarMain == null) {
        break missingId;
      }

      id = R.id.progressBarSexual;
      ProgressBar progressBarSexual = ViewBindings.findChildViewById(rootView, id);
      if (progressBarSexual == null) {
        break missingId;
      }

      id = R.id.progressBarShared;
      ProgressBar progressBarShared = ViewBindings.findChildViewById(rootView, id);
      if (progressBarShared == null) {
        break missingId;
      }

      id = R.id.progressBarSummary;
      ProgressBar progressBarSummary = ViewBindings.findChildViewById(rootView, id);
      if (progressBarSummary == null) {
        break missingId;
      }

      id = R.id.progressBarTrust;
      ProgressBar progressBarTrust = ViewBindings.findChildViewById(rootView, id);
      if (progressBarTrust == null) {
        break missingId;
      }

      id = R.id.progressBarValues;
      ProgressBar progressBarValues = ViewBindings.findChildViewById(rootView, id);
      if (progressBarValues == null) {
        break missingId;
      }

      // Because the local is declared as RelativeLayout, this ID must belong to a RelativeLayout
      // in the layout file.
      id = R.id.progressLayout;
      RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.recyclerViewFriends;
      RecyclerView recyclerViewFriends = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFriends == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The TextView lookups go in alphabetical order, so each trio is checked as plain, then
      // Percent, then Title.
      id = R.id.textCommunication;
      TextView textCommunication = ViewBindings.findChildViewById(rootView, id);
      if (textCommunication == null) {
        break missingId;
      }

      id = R.id.textCommunicationPercent;
      TextView textCommunicationPercent = ViewBindings.findChildViewById(rootView, id);
      if (textCommunicationPercent == null) {
        break missingId;
      }

      id = R.id.textCommunicationTitle;
      TextView textCommunicationTitle = ViewBindings.findChildViewById(rootView, id);
      if (textCommunicationTitle == null) {
        break missingId;
      }

      id = R.id.textEmotions;
      TextView textEmotions = ViewBindings.findChildViewById(rootView, id);
      if (textEmotions == null) {
        break missingId;
      }

      id = R.id.textEmotionsPercent;
      TextView textEmotionsPercent = ViewBindings.findChildViewById(rootView, id);
      if (textEmotionsPercent == null) {
        break missingId;
      }

      id = R.id.textEmotionsTitle;
      TextView textEmotionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (textEmotionsTitle == null) {
        break missingId;
      }

      id = R.id.textInviteFriend;
      TextView textInviteFriend = ViewBindings.findChildViewById(rootView, id);
      if (textInviteFriend == null) {
        break missingId;
      }

      id = R.id.textSexual;
      TextView textSexual = ViewBindings.findChildViewById(rootView, id);
      if (textSexual == null) {
        break missingId;
      }

      id = R.id.textSexualPercent;
      TextView textSexualPercent = ViewBindings.findChildViewById(rootView, id);
      if (textSexualPercent == null) {
        break missingId;
      }

      id = R.id.textSexualTitle;
      TextView textSexualTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSexualTitle == null) {
        break missingId;
      }

      id = R.id.textShared;
      TextView textShared = ViewBindings.findChildViewById(rootView, id);
      if (textShared == null) {
        break missingId;
      }

      id = R.id.textSharedPercent;
      TextView textSharedPercent = ViewBindings.findChildViewById(rootView, id);
      if (textSharedPercent == null) {
        break missingId;
      }

      id = R.id.textSharedTitle;
      TextView textSharedTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSharedTitle == null) {
        break missingId;
      }

      id = R.id.textSummary;
      TextView textSummary = ViewBindings.findChildViewById(rootView, id);
      if (textSummary == null) {
        break missingId;
      }

      id = R.id.textSummaryPercent;
      TextView textSummaryPercent = ViewBindings.findChildViewById(rootView, id);
      if (textSummaryPercent == null) {
        break missingId;
      }

      id = R.id.textSummaryTitle;
      TextView textSummaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSummaryTitle == null) {
        break missingId;
      }

      id = R.id.textTrust;
      TextView textTrust = ViewBindings.findChildViewById(rootView, id);
      if (textTrust == null) {
        break missingId;
      }

      id = R.id.textTrustPercent;
      TextView textTrustPercent = ViewBindings.findChildViewById(rootView, id);
      if (textTrustPercent == null) {
        break missingId;
      }

      id = R.id.textTrustTitle;
      TextView textTrustTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTrustTitle == null) {
        break missingId;
      }

      id = R.id.textValues;
      TextView textValues = ViewBindings.findChildViewById(rootView, id);
      if (textValues == null) {
        break missingId;
      }

      id = R.id.textValuesPercent;
      TextView textValuesPercent = ViewBindings.findChildViewById(rootView, id);
      if (textValuesPercent == null) {
        break missingId;
      }

      // Last lookup. Reaching the code below means every one of the 58 views besides the root was
      // found and is non-null.
      id = R.id.textValuesTitle;
      TextView textValuesTitle = ViewBindings.findChildViewById(rootView, id);
      if (textValuesTitle == null) {
        break missingId;
      }

      // The only successful exit. The root is cast here, after every child lookup has passed, so a
      // root of the wrong type fails only once all the IDs were found.
      return new FragmentCompatibilityBinding((LinearLayout) rootView, cardView,
          imageViewInviteFriends1, imageViewInviteFriends2, imageViewInviteFriends3,
          imageViewInviteFriends4, imageViewInviteFriends5, imageViewInviteFriends6,
          imageViewInviteFriends7, imgBtnSign11, imgBtnSign12, imgBtnSign13, imgBtnSign14,
          imgBtnSign15, imgBtnSign16, imgBtnSign17, imgBtnSign21, imgBtnSign22, imgBtnSign23,
          imgBtnSign24, imgBtnSign25, imgBtnSign26, imgBtnSign27, progressBarCommunication,
          progressBarEmotions, progressBarMain, progressBarSexual, progressBarShared,
          progressBarSummary, progressBarTrust, progressBarValues, progressLayout,
          recyclerViewFriends, scrollView, textCommunication, textCommunicationPercent,
          textCommunicationTitle, textEmotions, textEmotionsPercent, textEmotionsTitle,
          textInviteFriend, textSexual, textSexualPercent, textSexualTitle, textShared,
          textSharedPercent, textSharedTitle, textSummary, textSummaryPercent, textSummaryTitle,
          textTrust, textTrustPercent, textTrustTitle, textValues, textValuesPercent,
          textValuesTitle);
    }
    // Turns the numeric ID of the failed lookup into its resource name, in Android's
    // package:type/entry form, for example one ending in id/cardView. An ID that the resources
    // cannot resolve makes this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message ends with the resource
    // name, so a crash log shows which ID the layout lacks instead of a bare number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
