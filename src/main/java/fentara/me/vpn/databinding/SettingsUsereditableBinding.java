/*
 * Binds a layout with a single required TextView: inflate builds the view tree and passes it to
 * bind, which requires a messageUserEdit child and casts the root to LinearLayout. A missing child
 * ends in a NullPointerException naming the absent id.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

public final class SettingsUsereditableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageUserEdit;

  /**
   * Only bind calls this, after messageUserEdit has been found.
   */
  private SettingsUsereditableBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageUserEdit) {
    this.rootView = rootView;
    this.messageUserEdit = messageUserEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsUsereditableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsUsereditableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false and the view added by hand, so the returned root is the inflated
    // layout, not parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.settings_usereditable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsUsereditableBinding bind(@NonNull View rootView) {
    int id;
    // Same break-to-error pattern as the larger bindings, with only one lookup that can fail.
    missingId: {
      id = R.id.messageUserEdit;
      TextView messageUserEdit = ViewBindings.findChildViewById(rootView, id);
      if (messageUserEdit == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's root is not a LinearLayout.
      return new SettingsUsereditableBinding((LinearLayout) rootView, messageUserEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
