/*
 * Maps the weekly horoscope item layout onto seven typed fields. These are a card, three category
 * image buttons, their container, a scroll view and the LinearLayout inside it. Each inflate
 * overload inflates the layout and hands the result to bind, which can also wrap a tree inflated
 * elsewhere. bind checks the children one by one in declaration order and throws on the first
 * missing one. The object therefore only exists with every field filled.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.zentenix.horoscope.R;

/**
 * The fields are final and assigned once. Swapping in a different tree means building a new
 * binding through bind.
 */
public final class FragmentHoroscopeWeeklyItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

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

  /**
   * Camel-case counterpart of the scroll_container id looked up in bind. It is a LinearLayout,
   * unlike the ScrollView held in scrollView.
   */
  @NonNull
  public final LinearLayout scrollContainer;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Reachable only from bind, which passes it views it has already checked against null.
   */
  private FragmentHoroscopeWeeklyItemBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardView, @NonNull ImageButton imgBtnCategoryGeneral,
      @NonNull ImageButton imgBtnCategoryLove, @NonNull ImageButton imgBtnCategoryMoney,
      @NonNull LinearLayout linCategories, @NonNull LinearLayout scrollContainer,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.imgBtnCategoryGeneral = imgBtnCategoryGeneral;
    this.imgBtnCategoryLove = imgBtnCategoryLove;
    this.imgBtnCategoryMoney = imgBtnCategoryMoney;
    this.linCategories = linCategories;
    this.scrollContainer = scrollContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHoroscopeWeeklyItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false. The resulting root has no container-specific layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHoroscopeWeeklyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the parent, if given, only shapes the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.fragment_horoscope_weekly_item, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHoroscopeWeeklyItemBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the view just searched for. The code after the block uses that
    // id to build the error text.
    missingId: {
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

      // This id is in snake_case, while the others are in camelCase. A rename in the layout has to
      // be matched here and in the field.
      id = R.id.scroll_container;
      LinearLayout scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a LinearLayout. A tree from a different
      // layout can get past the child checks and still fail here.
      return new FragmentHoroscopeWeeklyItemBinding((LinearLayout) rootView, cardView,
          imgBtnCategoryGeneral, imgBtnCategoryLove, imgBtnCategoryMoney, linCategories,
          scrollContainer, scrollView);
    }
    // Reports the first missing view in lookup order. For example, with cardView present but
    // imgBtnCategoryGeneral absent, the message ends with that button's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
