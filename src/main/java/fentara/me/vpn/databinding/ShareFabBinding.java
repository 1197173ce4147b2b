/*
 * Binds a layout that is inflated straight into a caller-supplied parent, so the binding's root is
 * that parent rather than a view of its own. The one required child, share_config, is looked up
 * below the parent, and a missing one raises a NullPointerException with its resource name.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

public final class ShareFabBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton shareConfig;

  private ShareFabBinding(@NonNull View rootView, @NonNull ImageButton shareConfig) {
    this.rootView = rootView;
    this.shareConfig = shareConfig;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * No parentless overload exists here: parent is required and explicitly null-checked before
   * inflation.
   */
  @NonNull
  public static ShareFabBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent; its return value is not
    // kept, and the lookup below runs against parent.
    inflater.inflate(R.layout.share_fab, parent);
    // bind(parent) makes parent the root, so share_config may be found among any of parent's
    // children, not only the ones just inflated.
    return bind(parent);
  }

  @NonNull
  public static ShareFabBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.share_config;
      ImageButton shareConfig = ViewBindings.findChildViewById(rootView, id);
      if (shareConfig == null) {
        break missingId;
      }

      return new ShareFabBinding(rootView, shareConfig);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
