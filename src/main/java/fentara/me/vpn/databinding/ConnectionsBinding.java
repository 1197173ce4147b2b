/*
 * Wraps the connections layout with typed references to a RecyclerView, two TextViews, a Switch
 * and a RelativeLayout. inflate creates the view tree, attaches it only if asked, and passes its
 * root to bind. bind fetches five views by ID in a fixed order and throws on the first one that is
 * absent, so a returned binding never holds a null field.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

public final class ConnectionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView connectionRecyclerView;

  @NonNull
  public final TextView defaultAllowText;

  @NonNull
  public final TextView noserverActiveWarning;

  @NonNull
  public final Switch remoteRandom;

  @NonNull
  public final RelativeLayout switchBar;

  /**
   * Private; bind is the only caller, and it passes only views it has checked for null.
   */
  private ConnectionsBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView connectionRecyclerView, @NonNull TextView defaultAllowText,
      @NonNull TextView noserverActiveWarning, @NonNull Switch remoteRandom,
      @NonNull RelativeLayout switchBar) {
    this.rootView = rootView;
    this.connectionRecyclerView = connectionRecyclerView;
    this.defaultAllowText = defaultAllowText;
    this.noserverActiveWarning = noserverActiveWarning;
    this.remoteRandom = remoteRandom;
    this.switchBar = switchBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView gives the same result as letting
    // the inflater attach, but keeps the root as the returned view.
    View root = inflater.inflate(R.layout.connections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectionsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, and the first miss breaks here to the throw. For example,
    // if remote_random is missing, id holds R.id.remote_random, and switchBar is never looked up.
    missingId: {
      id = R.id.connection_recycler_view;
      RecyclerView connectionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (connectionRecyclerView == null) {
        break missingId;
      }

      id = R.id.default_allow_text;
      TextView defaultAllowText = ViewBindings.findChildViewById(rootView, id);
      if (defaultAllowText == null) {
        break missingId;
      }

      id = R.id.noserver_active_warning;
      TextView noserverActiveWarning = ViewBindings.findChildViewById(rootView, id);
      if (noserverActiveWarning == null) {
        break missingId;
      }

      id = R.id.remote_random;
      Switch remoteRandom = ViewBindings.findChildViewById(rootView, id);
      if (remoteRandom == null) {
        break missingId;
      }

      id = R.id.switchBar;
      RelativeLayout switchBar = ViewBindings.findChildViewById(rootView, id);
      if (switchBar == null) {
        break missingId;
      }

      // The cast requires the connections layout root to be a RelativeLayout; any other root class
      // throws ClassCastException.
      return new ConnectionsBinding((RelativeLayout) rootView, connectionRecyclerView,
          defaultAllowText, noserverActiveWarning, remoteRandom, switchBar);
    }
    // Reached only through a break; getResourceName maps the failed ID to its resource name for
    // the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
