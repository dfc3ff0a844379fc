/*
 * Connects the activity_preloader layout to typed fields so callers reach its views without
 * repeated lookups. Both inflate overloads build the view tree and pass its root to bind. bind
 * finds six child views by id in a fixed order and calls the private constructor only once all are
 * present. bind can also be called directly on a tree inflated elsewhere. The fields are final, so
 * an instance always describes the tree it was built from, whose root getRoot returns.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.zentenix.horoscope.R;

public final class ActivityPreloaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNotInternetRepeat;

  @NonNull
  public final LinearLayout linNotInternet;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final ImageView quoteImageView;

  @NonNull
  public final TextView quoteTextView;

  @NonNull
  public final RelativeLayout relProgressBar;

  @NonNull
  public final ConstraintLayout relativeLayout;

  /**
   * Reached only from bind, after each looked-up view has been found non-null.
   */
  private ActivityPreloaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnNotInternetRepeat, @NonNull LinearLayout linNotInternet,
      @NonNull ProgressBar progressBar1, @NonNull ImageView quoteImageView,
      @NonNull TextView quoteTextView, @NonNull RelativeLayout relProgressBar,
      @NonNull ConstraintLayout relativeLayout) {
    this.rootView = rootView;
    this.btnNotInternetRepeat = btnNotInternetRepeat;
    this.linNotInternet = linNotInternet;
    this.progressBar1 = progressBar1;
    this.quoteImageView = quoteImageView;
    this.quoteTextView = quoteTextView;
    this.relProgressBar = relProgressBar;
    this.relativeLayout = relativeLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreloaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is left detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreloaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can build fitting layout params. Attaching by
    // hand afterwards keeps root pointing at the inflated view, which bind needs. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_preloader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreloaderBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.btnNotInternetRepeat;
      // The typed assignment casts the found view, so a view with this id but another class throws
      // ClassCastException instead of reaching the message below.
      Button btnNotInternetRepeat = ViewBindings.findChildViewById(rootView, id);
      if (btnNotInternetRepeat == null) {
        break missingId;
      }

      id = R.id.linNotInternet;
      LinearLayout linNotInternet = ViewBindings.findChildViewById(rootView, id);
      if (linNotInternet == null) {
        break missingId;
      }

      id = R.id.progressBar1;
      ProgressBar progressBar1 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.quoteImageView;
      ImageView quoteImageView = ViewBindings.findChildViewById(rootView, id);
      if (quoteImageView == null) {
        break missingId;
      }

      id = R.id.quoteTextView;
      TextView quoteTextView = ViewBindings.findChildViewById(rootView, id);
      if (quoteTextView == null) {
        break missingId;
      }

      id = R.id.relProgressBar;
      RelativeLayout relProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (relProgressBar == null) {
        break missingId;
      }

      // The root itself fills this field, so rootView and relativeLayout are the same object; a
      // root that is not a ConstraintLayout fails here with ClassCastException.
      ConstraintLayout relativeLayout = (ConstraintLayout) rootView;

      return new ActivityPreloaderBinding((ConstraintLayout) rootView, btnNotInternetRepeat,
          linNotInternet, progressBar1, quoteImageView, quoteTextView, relProgressBar,
          relativeLayout);
    }
    // Example: if btnNotInternetRepeat is found but linNotInternet is not, id holds
    // R.id.linNotInternet and only that name is reported, even if later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
