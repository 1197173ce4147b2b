/*
 * Declares the typed view fields and the LoginViewModel variable shared by the sign-in layout's
 * binding implementations, plus static factories that inflate or bind that layout through the data
 * binding runtime. Subclasses such as SignInLayoutBindingImpl and SignInLayoutBindingLandImpl fill
 * the fields from their own view tree and implement setViewModel, which stores the model and
 * schedules a rebind. Fields marked @Nullable are ones a subclass may leave null:
 * SignInLayoutBindingLandImpl passes null for all six, so callers must check before use.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import me.fentara.vpn.ui.viewmodels.LoginViewModel;

import fentara.me.vpn.R;

public abstract class SignInLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final Button btnForgot;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final Button btnRestorePurchases;

  @NonNull
  public final Button btnSignIn;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUsername;

  @Nullable
  public final RelativeLayout formLayout;

  /**
   * Nested binding for the loading overlay, built by subclasses from the overlay view with
   * LoadingOverlayBinding.bind.
   */
  @NonNull
  public final LoadingOverlayBinding loadingOverlay;

  @Nullable
  public final LinearLayout registerLayout;

  @Nullable
  public final LinearLayout restorePurchaseLayout;

  @Nullable
  public final RelativeLayout toolbar;

  @Nullable
  public final ImageView topImageView;

  @Nullable
  public final TextView tvRegisterDetails;

  @NonNull
  public final TextView tvSubscriptionDetails;

  /**
   * Current model; written through setViewModel in subclasses and read both by the text bindings
   * and by the inverse listeners that push edited text back.
   */
  @Bindable
  protected LoginViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; both subclasses pass
   * 0, so no property of the model is observed for change.
   */
  protected SignInLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnClose, Button btnForgot, Button btnRegister, Button btnRestorePurchases,
      Button btnSignIn, EditText etPassword, EditText etUsername, RelativeLayout formLayout,
      LoadingOverlayBinding loadingOverlay, LinearLayout registerLayout,
      LinearLayout restorePurchaseLayout, RelativeLayout toolbar, ImageView topImageView,
      TextView tvRegisterDetails, TextView tvSubscriptionDetails) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnForgot = btnForgot;
    this.btnRegister = btnRegister;
    this.btnRestorePurchases = btnRestorePurchases;
    this.btnSignIn = btnSignIn;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.formLayout = formLayout;
    this.loadingOverlay = loadingOverlay;
    this.registerLayout = registerLayout;
    this.restorePurchaseLayout = restorePurchaseLayout;
    this.toolbar = toolbar;
    this.topImageView = topImageView;
    this.tvRegisterDetails = tvRegisterDetails;
    this.tvSubscriptionDetails = tvSubscriptionDetails;
  }

  /**
   * Implementations store the model, mark it dirty and request a rebind; passing null clears both
   * text fields on the next rebind.
   */
  public abstract void setViewModel(@Nullable LoginViewModel viewModel);

  @Nullable
  public LoginViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default DataBindingComponent set through DataBindingUtil, which is null when none has
   * been registered.
   */
  @NonNull
  public static SignInLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SignInLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates sign_in_layout and returns whichever concrete binding the data
    // binding runtime maps to the inflated tree, which is why the result is typed as this abstract
    // class.
    return ViewDataBinding.<SignInLayoutBinding>inflateInternal(inflater, R.layout.sign_in_layout, root, attachToRoot, component);
  }

  @NonNull
  public static SignInLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SignInLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and no attachment.
    return ViewDataBinding.<SignInLayoutBinding>inflateInternal(inflater, R.layout.sign_in_layout, null, false, component);
  }

  /**
   * Binds an already inflated sign_in_layout tree using the default component.
   */
  public static SignInLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SignInLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of a sign_in_layout tree.
    return (SignInLayoutBinding)bind(component, view, R.layout.sign_in_layout);
  }
}
