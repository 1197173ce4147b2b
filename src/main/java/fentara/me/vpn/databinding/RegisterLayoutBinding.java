/*
 * Binds the views of register_layout to typed fields. inflate creates the layout and hands its
 * root to bind, adding it to a parent only when asked. bind looks up each required child by id in
 * a fixed order and wraps the included loading overlay in its own LoadingOverlayBinding. It builds
 * the binding only after every lookup succeeds; otherwise it throws, naming the first view that
 * was not found.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

/**
 * Typed handles for R.layout.register_layout. The two buttons also call the activity's
 * clickRegister and clickHaveAcc through android:onClick. Every field is non-null once bind
 * returns.
 */
public final class RegisterLayoutBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; it is the same view that was passed to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnHaveAcc;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final EditText etRegisterConfirmPassword;

  @NonNull
  public final EditText etRegisterEmail;

  @NonNull
  public final EditText etRegisterPassword;

  @NonNull
  public final EditText etRegisterUsername;

  /**
   * A nested binding rather than a view, so the overlay's parts are reached through it, as in
   * loadingOverlay.loadingOverlayTextview.
   */
  @NonNull
  public final LoadingOverlayBinding loadingOverlay;

  private RegisterLayoutBinding(@NonNull FrameLayout rootView, @NonNull Button btnHaveAcc,
      @NonNull Button btnRegister, @NonNull EditText etRegisterConfirmPassword,
      @NonNull EditText etRegisterEmail, @NonNull EditText etRegisterPassword,
      @NonNull EditText etRegisterUsername, @NonNull LoadingOverlayBinding loadingOverlay) {
    this.rootView = rootView;
    this.btnHaveAcc = btnHaveAcc;
    this.btnRegister = btnRegister;
    this.etRegisterConfirmPassword = etRegisterConfirmPassword;
    this.etRegisterEmail = etRegisterEmail;
    this.etRegisterPassword = etRegisterPassword;
    this.etRegisterUsername = etRegisterUsername;
    this.loadingOverlay = loadingOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only and attaching is done separately; attachToParent true
    // with a null parent throws NullPointerException. The inflater's context must be the activity
    // for the buttons' android:onClick handlers to be found.
    View root = inflater.inflate(R.layout.register_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order of these lookups decides which id the error reports: if btnHaveAcc and
      // btnRegister are both missing, only btnHaveAcc is named.
      id = R.id.btnHaveAcc;
      Button btnHaveAcc = ViewBindings.findChildViewById(rootView, id);
      if (btnHaveAcc == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      Button btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.etRegisterConfirmPassword;
      EditText etRegisterConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterConfirmPassword == null) {
        break missingId;
      }

      id = R.id.etRegisterEmail;
      EditText etRegisterEmail = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterEmail == null) {
        break missingId;
      }

      id = R.id.etRegisterPassword;
      EditText etRegisterPassword = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterPassword == null) {
        break missingId;
      }

      id = R.id.etRegisterUsername;
      EditText etRegisterUsername = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterUsername == null) {
        break missingId;
      }

      // The include is found by the id it has in this layout, and its root is handed to
      // LoadingOverlayBinding.bind, which throws its own missing-view error if the overlay's text
      // view is absent.
      id = R.id.loading_overlay;
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }
      LoadingOverlayBinding binding_loadingOverlay = LoadingOverlayBinding.bind(loadingOverlay);

      // The root is cast to FrameLayout only here, after all lookups succeed, so a root of another
      // type throws ClassCastException rather than the missing-view error.
      return new RegisterLayoutBinding((FrameLayout) rootView, btnHaveAcc, btnRegister,
          etRegisterConfirmPassword, etRegisterEmail, etRegisterPassword, etRegisterUsername,
          binding_loadingOverlay);
    }
    // getResourceName turns the failed id into its full name in the form package:type/entry, so
    // the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
