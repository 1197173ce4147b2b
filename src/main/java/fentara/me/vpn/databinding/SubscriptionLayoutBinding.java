/*
 * Binds the views of subscription_layout to typed fields: buttons, text views, a RelativeLayout,
 * LinearLayouts, and a nested binding for the included loading overlay. Callers obtain it from
 * inflate, which creates the layout and hands its root to bind, or from bind on an existing
 * hierarchy. Most views are required, and the first missing one aborts bind with a
 * NullPointerException naming its id. bottomLayout, logoLayout and tvAlreadyAccount are stored as
 * null when absent, so callers must check them before use.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

public final class SubscriptionLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Null whenever the bound hierarchy has no view with this id. The same holds for logoLayout and
   * tvAlreadyAccount.
   */
  @Nullable
  public final LinearLayout bottomLayout;

  @NonNull
  public final Button existingMemberLoginButton;

  /**
   * Wraps the overlay's own views; reach them through this nested binding.
   */
  @NonNull
  public final LoadingOverlayBinding loadingOverlay;

  @NonNull
  public final RelativeLayout loggedInView;

  @Nullable
  public final LinearLayout logoLayout;

  @NonNull
  public final LinearLayout logoLayout2;

  @NonNull
  public final Button privacyPolicyButton;

  @NonNull
  public final Button restorePurchaseButton;

  @NonNull
  public final Button startSubscriptionButton;

  @NonNull
  public final Button termsAndConditionsButton;

  @Nullable
  public final TextView tvAlreadyAccount;

  @NonNull
  public final TextView tvCancelDetails;

  @NonNull
  public final TextView tvSubScribe;

  @NonNull
  public final TextView tvSubscriptionDetails;

  private SubscriptionLayoutBinding(@NonNull View rootView, @Nullable LinearLayout bottomLayout,
      @NonNull Button existingMemberLoginButton, @NonNull LoadingOverlayBinding loadingOverlay,
      @NonNull RelativeLayout loggedInView, @Nullable LinearLayout logoLayout,
      @NonNull LinearLayout logoLayout2, @NonNull Button privacyPolicyButton,
      @NonNull Button restorePurchaseButton, @NonNull Button startSubscriptionButton,
      @NonNull Button termsAndConditionsButton, @Nullable TextView tvAlreadyAccount,
      @NonNull TextView tvCancelDetails, @NonNull TextView tvSubScribe,
      @NonNull TextView tvSubscriptionDetails) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.existingMemberLoginButton = existingMemberLoginButton;
    this.loadingOverlay = loadingOverlay;
    this.loggedInView = loggedInView;
    this.logoLayout = logoLayout;
    this.logoLayout2 = logoLayout2;
    this.privacyPolicyButton = privacyPolicyButton;
    this.restorePurchaseButton = restorePurchaseButton;
    this.startSubscriptionButton = startSubscriptionButton;
    this.termsAndConditionsButton = termsAndConditionsButton;
    this.tvAlreadyAccount = tvAlreadyAccount;
    this.tvCancelDetails = tvCancelDetails;
    this.tvSubScribe = tvSubScribe;
    this.tvSubscriptionDetails = tvSubscriptionDetails;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Typed as plain View, because bind passes the root on without casting it to a layout class.
    return rootView;
  }

  @NonNull
  public static SubscriptionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters here; attaching is done by addView below. That
    // call throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.subscription_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing;
    // bottomLayout, logoLayout and tvAlreadyAccount are optional.
    int id;
    missingId: {
      // Optional lookup that leaves id untouched, so a null result can never trigger the
      // missing-view exception and is stored as null.
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, R.id.bottomLayout);

      id = R.id.existingMemberLoginButton;
      Button existingMemberLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (existingMemberLoginButton == null) {
        break missingId;
      }

      id = R.id.loading_overlay;
      // The overlay is first found as an ordinary view, so a missing overlay is reported here
      // under loading_overlay before LoadingOverlayBinding.bind runs on it.
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }
      LoadingOverlayBinding binding_loadingOverlay = LoadingOverlayBinding.bind(loadingOverlay);

      id = R.id.loggedInView;
      RelativeLayout loggedInView = ViewBindings.findChildViewById(rootView, id);
      if (loggedInView == null) {
        break missingId;
      }

      // Optional like bottomLayout; a null result passes through to the constructor.
      LinearLayout logoLayout = ViewBindings.findChildViewById(rootView, R.id.logoLayout);

      id = R.id.logoLayout2;
      LinearLayout logoLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (logoLayout2 == null) {
        break missingId;
      }

      id = R.id.privacyPolicyButton;
      Button privacyPolicyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyButton == null) {
        break missingId;
      }

      id = R.id.restorePurchaseButton;
      Button restorePurchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (restorePurchaseButton == null) {
        break missingId;
      }

      id = R.id.startSubscriptionButton;
      Button startSubscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (startSubscriptionButton == null) {
        break missingId;
      }

      id = R.id.termsAndConditionsButton;
      Button termsAndConditionsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionsButton == null) {
        break missingId;
      }

      // Optional as well; a missing view simply leaves the field null.
      TextView tvAlreadyAccount = ViewBindings.findChildViewById(rootView, R.id.tvAlreadyAccount);

      id = R.id.tvCancelDetails;
      TextView tvCancelDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelDetails == null) {
        break missingId;
      }

      id = R.id.tvSubScribe;
      TextView tvSubScribe = ViewBindings.findChildViewById(rootView, id);
      if (tvSubScribe == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionDetails;
      TextView tvSubscriptionDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionDetails == null) {
        break missingId;
      }

      // The root is passed without a cast, so any View type is accepted as the root of this
      // layout.
      return new SubscriptionLayoutBinding(rootView, bottomLayout, existingMemberLoginButton,
          binding_loadingOverlay, loggedInView, logoLayout, logoLayout2, privacyPolicyButton,
          restorePurchaseButton, startSubscriptionButton, termsAndConditionsButton,
          tvAlreadyAccount, tvCancelDetails, tvSubScribe, tvSubscriptionDetails);
    }
    // id is the last required id assigned before the break. If privacyPolicyButton is the first
    // absent required view, the message names it even when tvSubScribe is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
