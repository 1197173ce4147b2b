/*
 * Wraps an inflated settings layout, looking up each child view it needs by resource id once and
 * keeping typed references to them so callers avoid repeated findViewById calls. Views enter
 * through inflate, which inflates the layout and delegates to bind, or directly through bind on an
 * existing view tree. bind checks each required view in a fixed order and throws on the first one
 * absent, so a constructed instance never holds a null reference. The root is a LinearLayout that
 * also serves as the scrollView field.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fentara.me.vpn.R;

/**
 * All view references are final and set once by the private constructor, which only bind calls.
 */
public final class SettingsLayoutBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; bind throws ClassCastException if the root is
   * any other type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton bRedirectSettings;

  @NonNull
  public final Button btnChooseSound;

  @NonNull
  public final Button btnClearServers;

  @NonNull
  public final Button btnOpenVPNSettings;

  @NonNull
  public final CheckBox cbAndroidTvNotification;

  @NonNull
  public final View cbAndroidTvNotificationView;

  @NonNull
  public final CheckBox cbConnectionSound;

  @NonNull
  public final LinearLayout favoriteServer;

  @NonNull
  public final ImageView ivFavoriteServer;

  @NonNull
  public final View redirectSettingsEmptyView;

  @NonNull
  public final RelativeLayout redirectSettingsView;

  /**
   * Same object as rootView; bind assigns the root itself here rather than searching for a child.
   */
  @NonNull
  public final LinearLayout scrollView;

  @NonNull
  public final TextView tbRedirectSettings;

  @NonNull
  public final TextView tvFavoriteServer;

  /**
   * Private so instances only come from bind, after every argument has been checked non-null.
   */
  private SettingsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton bRedirectSettings, @NonNull Button btnChooseSound,
      @NonNull Button btnClearServers, @NonNull Button btnOpenVPNSettings,
      @NonNull CheckBox cbAndroidTvNotification, @NonNull View cbAndroidTvNotificationView,
      @NonNull CheckBox cbConnectionSound, @NonNull LinearLayout favoriteServer,
      @NonNull ImageView ivFavoriteServer, @NonNull View redirectSettingsEmptyView,
      @NonNull RelativeLayout redirectSettingsView, @NonNull LinearLayout scrollView,
      @NonNull TextView tbRedirectSettings, @NonNull TextView tvFavoriteServer) {
    this.rootView = rootView;
    this.bRedirectSettings = bRedirectSettings;
    this.btnChooseSound = btnChooseSound;
    this.btnClearServers = btnClearServers;
    this.btnOpenVPNSettings = btnOpenVPNSettings;
    this.cbAndroidTvNotification = cbAndroidTvNotification;
    this.cbAndroidTvNotificationView = cbAndroidTvNotificationView;
    this.cbConnectionSound = cbConnectionSound;
    this.favoriteServer = favoriteServer;
    this.ivFavoriteServer = ivFavoriteServer;
    this.redirectSettingsEmptyView = redirectSettingsEmptyView;
    this.redirectSettingsView = redirectSettingsView;
    this.scrollView = scrollView;
    this.tbRedirectSettings = tbRedirectSettings;
    this.tvFavoriteServer = tvFavoriteServer;
  }

  /**
   * Returns the top-level view; for inflate(inflater) this view has no parent yet and the caller
   * must add it somewhere.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root element's layout params are not resolved against any
   * container.
   */
  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the view is added with
   * parent.addView after inflation.
   */
  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards still lets parent supply layout params,
    // while the returned view is the inflated root rather than parent.
    View root = inflater.inflate(R.layout.settings_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks for each id among rootView's children, not at rootView itself.
   */
  @NonNull
  public static SettingsLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump past the return to the error path with id
    // still holding the id that failed; for example, if btnClearServers is absent, id is
    // R.id.btnClearServers when the break happens.
    missingId: {
      id = R.id.bRedirectSettings;
      FloatingActionButton bRedirectSettings = ViewBindings.findChildViewById(rootView, id);
      if (bRedirectSettings == null) {
        break missingId;
      }

      id = R.id.btnChooseSound;
      Button btnChooseSound = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseSound == null) {
        break missingId;
      }

      id = R.id.btnClearServers;
      Button btnClearServers = ViewBindings.findChildViewById(rootView, id);
      if (btnClearServers == null) {
        break missingId;
      }

      id = R.id.btnOpenVPNSettings;
      Button btnOpenVPNSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenVPNSettings == null) {
        break missingId;
      }

      id = R.id.cbAndroidTvNotification;
      CheckBox cbAndroidTvNotification = ViewBindings.findChildViewById(rootView, id);
      if (cbAndroidTvNotification == null) {
        break missingId;
      }

      id = R.id.cbAndroidTvNotificationView;
      View cbAndroidTvNotificationView = ViewBindings.findChildViewById(rootView, id);
      if (cbAndroidTvNotificationView == null) {
        break missingId;
      }

      id = R.id.cbConnectionSound;
      CheckBox cbConnectionSound = ViewBindings.findChildViewById(rootView, id);
      if (cbConnectionSound == null) {
        break missingId;
      }

      id = R.id.favoriteServer;
      LinearLayout favoriteServer = ViewBindings.findChildViewById(rootView, id);
      if (favoriteServer == null) {
        break missingId;
      }

      id = R.id.ivFavoriteServer;
      ImageView ivFavoriteServer = ViewBindings.findChildViewById(rootView, id);
      if (ivFavoriteServer == null) {
        break missingId;
      }

      id = R.id.redirectSettingsEmptyView;
      View redirectSettingsEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (redirectSettingsEmptyView == null) {
        break missingId;
      }

      id = R.id.redirectSettingsView;
      RelativeLayout redirectSettingsView = ViewBindings.findChildViewById(rootView, id);
      if (redirectSettingsView == null) {
        break missingId;
      }

      // No lookup here: scrollView is the root itself, so it can never be missing, and a root that
      // is not a LinearLayout fails with ClassCastException instead.
      LinearLayout scrollView = (LinearLayout) rootView;

      id = R.id.tbRedirectSettings;
      TextView tbRedirectSettings = ViewBindings.findChildViewById(rootView, id);
      if (tbRedirectSettings == null) {
        break missingId;
      }

      id = R.id.tvFavoriteServer;
      TextView tvFavoriteServer = ViewBindings.findChildViewById(rootView, id);
      if (tvFavoriteServer == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded.
      return new SettingsLayoutBinding((LinearLayout) rootView, bRedirectSettings, btnChooseSound,
          btnClearServers, btnOpenVPNSettings, cbAndroidTvNotification,
          cbAndroidTvNotificationView, cbConnectionSound, favoriteServer, ivFavoriteServer,
          redirectSettingsEmptyView, redirectSettingsView, scrollView, tbRedirectSettings,
          tvFavoriteServer);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // and throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
