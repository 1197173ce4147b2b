/*
 * Binds the config_item layout: a LinearLayout root that holds an ImageButton and a TextView.
 * inflate builds the layout, attaches it if asked, and then calls bind. bind looks up both views
 * and throws if either is missing.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

public final class ConfigItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibDeleteConfig;

  @NonNull
  public final TextView tvConfig;

  private ConfigItemBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibDeleteConfig,
      @NonNull TextView tvConfig) {
    this.rootView = rootView;
    this.ibDeleteConfig = ibDeleteConfig;
    this.tvConfig = tvConfig;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfigItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfigItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only shapes the root's layout parameters here; attaching happens below,
    // and it needs a non-null parent.
    View root = inflater.inflate(R.layout.config_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfigItemBinding bind(@NonNull View rootView) {
    int id;
    // Both lookups must succeed. A failure breaks out with id set to the missing view's ID, for
    // example R.id.tvConfig when only the text view is absent.
    missingId: {
      id = R.id.ibDeleteConfig;
      ImageButton ibDeleteConfig = ViewBindings.findChildViewById(rootView, id);
      if (ibDeleteConfig == null) {
        break missingId;
      }

      id = R.id.tvConfig;
      TextView tvConfig = ViewBindings.findChildViewById(rootView, id);
      if (tvConfig == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout root must be one.
      return new ConfigItemBinding((LinearLayout) rootView, ibDeleteConfig, tvConfig);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
