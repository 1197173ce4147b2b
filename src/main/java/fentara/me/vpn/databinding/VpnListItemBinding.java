/*
 * Binds one row of the vpn_list_item layout: a title and subtitle, a settings icon, a left-hand
 * container and a widget frame, all under a LinearLayout root. The inflate overloads create a row
 * and pass its root to bind, and bind can also be called on a row view that already exists. bind
 * resolves the five children in a fixed order and fails on the first one that is absent with a
 * NullPointerException naming it. The widget frame is looked up by a platform id, not by an id
 * from the app's own resources.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

public final class VpnListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView quickeditSettings;

  @NonNull
  public final TextView vpnItemSubtitle;

  @NonNull
  public final TextView vpnItemTitle;

  @NonNull
  public final LinearLayout vpnListItemLeft;

  @NonNull
  public final LinearLayout widgetFrame;

  private VpnListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView quickeditSettings, @NonNull TextView vpnItemSubtitle,
      @NonNull TextView vpnItemTitle, @NonNull LinearLayout vpnListItemLeft,
      @NonNull LinearLayout widgetFrame) {
    this.rootView = rootView;
    this.quickeditSettings = quickeditSettings;
    this.vpnItemSubtitle = vpnItemSubtitle;
    this.vpnItemTitle = vpnItemTitle;
    this.vpnListItemLeft = vpnListItemLeft;
    this.widgetFrame = widgetFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VpnListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VpnListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching stays off during inflation so that root is the row itself. When attachToParent is
    // true the row is added afterwards, and a null parent then throws at addView.
    View root = inflater.inflate(R.layout.vpn_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VpnListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each missing child breaks out of this block with id set to that child's id, and the message
    // is built from it below.
    missingId: {
      id = R.id.quickedit_settings;
      ImageView quickeditSettings = ViewBindings.findChildViewById(rootView, id);
      if (quickeditSettings == null) {
        break missingId;
      }

      id = R.id.vpn_item_subtitle;
      TextView vpnItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (vpnItemSubtitle == null) {
        break missingId;
      }

      id = R.id.vpn_item_title;
      TextView vpnItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (vpnItemTitle == null) {
        break missingId;
      }

      id = R.id.vpn_list_item_left;
      LinearLayout vpnListItemLeft = ViewBindings.findChildViewById(rootView, id);
      if (vpnListItemLeft == null) {
        break missingId;
      }

      // android.R.id.widget_frame belongs to the platform's resources, so the layout must give
      // this view that platform id. A missing frame is reported under the android package name
      // rather than the app's.
      id = android.R.id.widget_frame;
      LinearLayout widgetFrame = ViewBindings.findChildViewById(rootView, id);
      if (widgetFrame == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new VpnListItemBinding((LinearLayout) rootView, quickeditSettings, vpnItemSubtitle,
          vpnItemTitle, vpnListItemLeft, widgetFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
