/*
 * Binds the horoscope item layout, whose root is a LinearLayout, to ten typed fields. These cover
 * the three category image buttons, the horoscope and natal-chart texts, the scroll view and the
 * full-profile button. The inflate overloads create the view tree and delegate to bind. bind can
 * also be called on an existing tree from the same layout. bind resolves the views one at a time,
 * in a fixed order, and stops at the first missing one. So either every field is set or an
 * exception names the view that was absent.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.zentenix.horoscope.R;

/**
 * Only holds references. Reading or changing the views' content is left to whoever owns the
 * binding.
 */
public final class FragmentHoroscopeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnGetFullProfile;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageButton imgBtnCategoryGeneral;

  @NonNull
  public final ImageButton imgBtnCategoryLove;

  @NonNull
  public final ImageButton imgBtnCategoryMoney;

  @NonNull
  public final LinearLayout linCategories;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView textHoroscope;

  @NonNull
  public final TextView textNatalChart;

  /**
   * Typed as plain View, so whatever view class the layout uses for viewLine is accepted without a
   * narrowing cast.
   */
  @NonNull
  public final View viewLine;

  /**
   * Private, so bind is the only way in. That guarantees each argument was checked before it gets
   * here.
   */
  private FragmentHoroscopeItemBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnGetFullProfile, @NonNull CardView cardView,
      @NonNull ImageButton imgBtnCategoryGeneral, @NonNull ImageButton imgBtnCategoryLove,
      @NonNull ImageButton imgBtnCategoryMoney, @NonNull LinearLayout linCategories,
      @NonNull ScrollView scrollView, @NonNull TextView textHoroscope,
      @NonNull TextView textNatalChart, @NonNull View viewLine) {
    this.rootView = rootView;
    this.btnGetFullProfile = btnGetFullProfile;
    this.cardView = cardView;
    this.imgBtnCategoryGeneral = imgBtnCategoryGeneral;
    this.imgBtnCategoryLove = imgBtnCategoryLove;
    this.imgBtnCategoryMoney = imgBtnCategoryMoney;
    this.linCategories = linCategories;
    this.scrollView = scrollView;
    this.textHoroscope = textHoroscope;
    this.textNatalChart = textNatalChart;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHoroscopeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching. The root's layout parameters are therefore left
    // unresolved until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHoroscopeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only so it can build matching layout parameters.
    // Attaching is never done by the inflater itself.
    View root = inflater.inflate(R.layout.fragment_horoscope_item, parent, false);
    // A true attachToParent with a null parent fails at addView. Callers asking to attach must
    // supply a container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHoroscopeItemBinding bind(@NonNull View rootView) {
    int id;
    // The block label doubles as the exit for every failed lookup. Code after the block runs only
    // when some view was not found.
    missingId: {
      id = R.id.btnGetFullProfile;
      Button btnGetFullProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnGetFullProfile == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.imgBtnCategoryGeneral;
      ImageButton imgBtnCategoryGeneral = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnCategoryGeneral == null) {
        break missingId;
      }

      id = R.id.imgBtnCategoryLove;
      ImageButton imgBtnCategoryLove = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnCategoryLove == null) {
        break missingId;
      }

      id = R.id.imgBtnCategoryMoney;
      ImageButton imgBtnCategoryMoney = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnCategoryMoney == null) {
        break missingId;
      }

      id = R.id.linCategories;
      LinearLayout linCategories = ViewBindings.findChildViewById(rootView, id);
      if (linCategories == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.textHoroscope;
      TextView textHoroscope = ViewBindings.findChildViewById(rootView, id);
      if (textHoroscope == null) {
        break missingId;
      }

      id = R.id.textNatalChart;
      TextView textNatalChart = ViewBindings.findChildViewById(rootView, id);
      if (textNatalChart == null) {
        break missingId;
      }

      id = R.id.viewLine;
      // No cast narrows the result here, so any view carrying the viewLine id satisfies the check.
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. A tree with another root type throws
      // ClassCastException at this point.
      return new FragmentHoroscopeItemBinding((LinearLayout) rootView, btnGetFullProfile, cardView,
          imgBtnCategoryGeneral, imgBtnCategoryLove, imgBtnCategoryMoney, linCategories, scrollView,
          textHoroscope, textNatalChart, viewLine);
    }
    // Only the first gap in lookup order is reported. If both imgBtnCategoryLove and textHoroscope
    // are missing, the loop stops at imgBtnCategoryLove, so only that name reaches the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
