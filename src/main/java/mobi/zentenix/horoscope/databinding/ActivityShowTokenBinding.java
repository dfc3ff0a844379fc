/*
 * Binds the activity_show_token layout to seven typed fields, four Buttons and three TextViews,
 * under a LinearLayout root. inflate creates the tree and delegates to bind, which looks up each
 * id in turn and either builds the instance or throws, naming the first absent id. Fields are
 * final and only hold views; no listeners or text are set here.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.zentenix.horoscope.R;

public final class ActivityShowTokenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancelPurchase;

  @NonNull
  public final Button btnCopy;

  @NonNull
  public final Button btnCopyPurchase;

  @NonNull
  public final Button btnFakeSubscription;

  @NonNull
  public final TextView textInfoPurchase;

  @NonNull
  public final TextView textToken;

  @NonNull
  public final TextView textType;

  /**
   * Private; bind is the only caller and supplies only non-null views.
   */
  private ActivityShowTokenBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancelPurchase, @NonNull Button btnCopy,
      @NonNull Button btnCopyPurchase, @NonNull Button btnFakeSubscription,
      @NonNull TextView textInfoPurchase, @NonNull TextView textToken, @NonNull TextView textType) {
    this.rootView = rootView;
    this.btnCancelPurchase = btnCancelPurchase;
    this.btnCopy = btnCopy;
    this.btnCopyPurchase = btnCopyPurchase;
    this.btnFakeSubscription = btnFakeSubscription;
    this.textInfoPurchase = textInfoPurchase;
    this.textToken = textToken;
    this.textType = textType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShowTokenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller decides where getRoot() goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShowTokenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the inflated root for bind. A true
    // attachToParent then adds it here and requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_show_token, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShowTokenBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.btnCancelPurchase;
      // The findChildViewById result is cast to Button on assignment, so a view with this id but
      // another class throws ClassCastException rather than reaching the message below.
      Button btnCancelPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelPurchase == null) {
        break missingId;
      }

      id = R.id.btnCopy;
      Button btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btnCopyPurchase;
      Button btnCopyPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyPurchase == null) {
        break missingId;
      }

      id = R.id.btnFakeSubscription;
      Button btnFakeSubscription = ViewBindings.findChildViewById(rootView, id);
      if (btnFakeSubscription == null) {
        break missingId;
      }

      id = R.id.textInfoPurchase;
      TextView textInfoPurchase = ViewBindings.findChildViewById(rootView, id);
      if (textInfoPurchase == null) {
        break missingId;
      }

      id = R.id.textToken;
      TextView textToken = ViewBindings.findChildViewById(rootView, id);
      if (textToken == null) {
        break missingId;
      }

      id = R.id.textType;
      TextView textType = ViewBindings.findChildViewById(rootView, id);
      if (textType == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivityShowTokenBinding((LinearLayout) rootView, btnCancelPurchase, btnCopy,
          btnCopyPurchase, btnFakeSubscription, textInfoPurchase, textToken, textType);
    }
    // Example: if only textToken and textType are absent, lookups stop at R.id.textToken, so the
    // message names textToken and textType is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
