package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

/**
 * Typed handles for R.layout.loading_overlay. The layouts that include it bind the include's root
 * with bind(View); loadingOverlay is that root and is shown or hidden as a whole.
 */
public final class LoadingOverlayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout loadingOverlay;

  @NonNull
  public final TextView loadingOverlayTextview;

  private LoadingOverlayBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout loadingOverlay, @NonNull TextView loadingOverlayTextview) {
    this.rootView = rootView;
    this.loadingOverlay = loadingOverlay;
    this.loadingOverlayTextview = loadingOverlayTextview;
  }

  /**
   * This is the same object as loadingOverlay.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only and attaching is done separately; attachToParent true
    // with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.loading_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingOverlayBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // loadingOverlay is the root itself, not a child lookup: an include may give the root
      // another id, so it is taken by position. A root that is not a RelativeLayout throws
      // ClassCastException here instead of the missing-view error.
      RelativeLayout loadingOverlay = (RelativeLayout) rootView;

      id = R.id.loadingOverlayTextview;
      TextView loadingOverlayTextview = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlayTextview == null) {
        break missingId;
      }

      return new LoadingOverlayBinding((RelativeLayout) rootView, loadingOverlay,
          loadingOverlayTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
