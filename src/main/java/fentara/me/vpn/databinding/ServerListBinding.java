/*
 * Holds typed references to the panel, frame and buttons of the server_list layout, so callers
 * don't have to look views up repeatedly. An instance comes from one of the inflate overloads,
 * which inflate the layout and pass its root to bind, or from calling bind directly on a tree that
 * is already inflated. bind finds each required child by id in a fixed order and builds the holder
 * only when all of them are found. The first id that is missing stops the search and is named in a
 * NullPointerException. The root must be a RelativeLayout because bind casts it.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

/**
 * Every field is final and assigned once by the private constructor, so a holder always points at
 * the same views for as long as it lives.
 */
public final class ServerListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final Button buynow;

  @NonNull
  public final Button connection;

  @NonNull
  public final FrameLayout fragment2;

  @NonNull
  public final Button logout;

  @NonNull
  public final Button profile;

  @NonNull
  public final Button settings;

  @NonNull
  public final Button support;

  @NonNull
  public final Button yourPayments;

  private ServerListBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout buttonPanel,
      @NonNull Button buynow, @NonNull Button connection, @NonNull FrameLayout fragment2,
      @NonNull Button logout, @NonNull Button profile, @NonNull Button settings,
      @NonNull Button support, @NonNull Button yourPayments) {
    this.rootView = rootView;
    this.buttonPanel = buttonPanel;
    this.buynow = buynow;
    this.connection = connection;
    this.fragment2 = fragment2;
    this.logout = logout;
    this.profile = profile;
    this.settings = settings;
    this.support = support;
    this.yourPayments = yourPayments;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters suited to it, while attaching
    // stays false. That way inflate returns the layout's own root rather than the parent, and bind
    // searches the right tree. If attachToParent is true and parent is null, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.server_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id that failed. For
    // example, if buynow is absent, id equals R.id.buynow when control reaches the resource-name
    // lookup below.
    missingId: {
      id = R.id.buttonPanel;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.buynow;
      Button buynow = ViewBindings.findChildViewById(rootView, id);
      if (buynow == null) {
        break missingId;
      }

      id = R.id.connection;
      Button connection = ViewBindings.findChildViewById(rootView, id);
      if (connection == null) {
        break missingId;
      }

      id = R.id.fragment2;
      FrameLayout fragment2 = ViewBindings.findChildViewById(rootView, id);
      if (fragment2 == null) {
        break missingId;
      }

      id = R.id.logout;
      Button logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.profile;
      Button profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      id = R.id.settings;
      Button settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.support;
      Button support = ViewBindings.findChildViewById(rootView, id);
      if (support == null) {
        break missingId;
      }

      id = R.id.your_payments;
      Button yourPayments = ViewBindings.findChildViewById(rootView, id);
      if (yourPayments == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a root that is not a RelativeLayout.
      return new ServerListBinding((RelativeLayout) rootView, buttonPanel, buynow, connection,
          fragment2, logout, profile, settings, support, yourPayments);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
