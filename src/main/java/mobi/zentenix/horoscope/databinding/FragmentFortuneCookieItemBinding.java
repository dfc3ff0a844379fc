/*
 * Gives typed, non-null access to the seven child views of the fortune-cookie item layout, plus
 * its LinearLayout root. An instance comes from one of two paths. Either inflate overload builds
 * the view tree and passes it to bind, or a caller runs bind on a tree already inflated from the
 * same layout. bind looks up each required child in a fixed order and either builds the object or
 * throws, so a finished binding never holds a null view.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cleversolutions.ads.android.CASBannerView;

import mobi.zentenix.horoscope.R;

/**
 * Keeps no state beyond the views found at bind time. Each instance stays tied to the one inflated
 * tree it was built from.
 */
public final class FragmentFortuneCookieItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CASBannerView bannerView;

  @NonNull
  public final Button btnMoreCookies;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imageLoader;

  @NonNull
  public final LinearLayout linPrepareFortune;

  @NonNull
  public final TextView textItemFortuneCookie;

  @NonNull
  public final TextView textWillBeAvailableSoon;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private FragmentFortuneCookieItemBinding(@NonNull LinearLayout rootView,
      @NonNull CASBannerView bannerView, @NonNull Button btnMoreCookies,
      @NonNull CardView cardView, @NonNull ImageView imageLoader,
      @NonNull LinearLayout linPrepareFortune, @NonNull TextView textItemFortuneCookie,
      @NonNull TextView textWillBeAvailableSoon) {
    this.rootView = rootView;
    this.bannerView = bannerView;
    this.btnMoreCookies = btnMoreCookies;
    this.cardView = cardView;
    this.imageLoader = imageLoader;
    this.linPrepareFortune = linPrepareFortune;
    this.textItemFortuneCookie = textItemFortuneCookie;
    this.textWillBeAvailableSoon = textWillBeAvailableSoon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFortuneCookieItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout parameters are not resolved against any container.
    // Callers that know the eventual parent should use the three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFortuneCookieItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the parent only supplies layout parameters; any attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.fragment_fortune_cookie_item, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFortuneCookieItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path, with id still
    // holding the identifier that was not found.
    missingId: {
      id = R.id.bannerView;
      CASBannerView bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.btnMoreCookies;
      Button btnMoreCookies = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreCookies == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.imageLoader;
      ImageView imageLoader = ViewBindings.findChildViewById(rootView, id);
      if (imageLoader == null) {
        break missingId;
      }

      id = R.id.linPrepareFortune;
      LinearLayout linPrepareFortune = ViewBindings.findChildViewById(rootView, id);
      if (linPrepareFortune == null) {
        break missingId;
      }

      id = R.id.textItemFortuneCookie;
      TextView textItemFortuneCookie = ViewBindings.findChildViewById(rootView, id);
      if (textItemFortuneCookie == null) {
        break missingId;
      }

      id = R.id.textWillBeAvailableSoon;
      TextView textWillBeAvailableSoon = ViewBindings.findChildViewById(rootView, id);
      if (textWillBeAvailableSoon == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout. Any other root type fails here with
      // a ClassCastException rather than the missing-view error.
      return new FragmentFortuneCookieItemBinding((LinearLayout) rootView, bannerView,
          btnMoreCookies, cardView, imageLoader, linPrepareFortune, textItemFortuneCookie,
          textWillBeAvailableSoon);
    }
    // Reached only through a break, so id names the first absent view in lookup order. For
    // example, if bannerView is present but btnMoreCookies is not, id is R.id.btnMoreCookies.
    // getResourceName then turns it into a package:id/btnMoreCookies style name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
