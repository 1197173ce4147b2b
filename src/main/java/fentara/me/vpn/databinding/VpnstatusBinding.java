/*
 * Binds the three text views of the vpnstatus layout, which is inflated straight into a
 * caller-supplied parent rather than under a root of its own. The parent therefore becomes the
 * binding's root. There is no inflate overload without a parent, and no choice about attaching.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

public final class VpnstatusBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView speedDown;

  @NonNull
  public final TextView speedStatus;

  @NonNull
  public final TextView speedUp;

  private VpnstatusBinding(@NonNull View rootView, @NonNull TextView speedDown,
      @NonNull TextView speedStatus, @NonNull TextView speedUp) {
    this.rootView = rootView;
    this.speedDown = speedDown;
    this.speedStatus = speedStatus;
    this.speedUp = speedUp;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VpnstatusBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not stop a null at runtime, so null is rejected here before the inflater
    // or bind can use it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, the inflater adds the inflated views into parent.
    inflater.inflate(R.layout.vpnstatus, parent);
    // Binding against parent rather than the inflated result makes getRoot return the parent. The
    // three ids are then searched among all of the parent's descendants.
    return bind(parent);
  }

  @NonNull
  public static VpnstatusBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.speedDown;
      TextView speedDown = ViewBindings.findChildViewById(rootView, id);
      if (speedDown == null) {
        break missingId;
      }

      id = R.id.speedStatus;
      TextView speedStatus = ViewBindings.findChildViewById(rootView, id);
      if (speedStatus == null) {
        break missingId;
      }

      id = R.id.speedUp;
      TextView speedUp = ViewBindings.findChildViewById(rootView, id);
      if (speedUp == null) {
        break missingId;
      }

      return new VpnstatusBinding(rootView, speedDown, speedStatus, speedUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
