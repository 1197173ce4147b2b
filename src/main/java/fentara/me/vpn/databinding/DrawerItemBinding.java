/*
 * Binds the drawer_item layout, a LinearLayout root holding an ImageView and a TextView. bind
 * finds ivDrawer and tvDrawer by ID, and llDrawerItem and getRoot refer to one and the same
 * object. If either lookup fails, bind throws, naming the first missing ID.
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

public final class DrawerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDrawer;

  /**
   * The same object as rootView, assigned from the cast in bind rather than found by ID.
   */
  @NonNull
  public final LinearLayout llDrawerItem;

  @NonNull
  public final TextView tvDrawer;

  private DrawerItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDrawer,
      @NonNull LinearLayout llDrawerItem, @NonNull TextView tvDrawer) {
    this.rootView = rootView;
    this.ivDrawer = ivDrawer;
    this.llDrawerItem = llDrawerItem;
    this.tvDrawer = tvDrawer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.drawer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivDrawer;
      // findChildViewById searches only the descendants of the root, which is why llDrawerItem
      // comes from a cast and not from a lookup.
      ImageView ivDrawer = ViewBindings.findChildViewById(rootView, id);
      if (ivDrawer == null) {
        break missingId;
      }

      // The root layout itself is the drawer item.
      LinearLayout llDrawerItem = (LinearLayout) rootView;

      // id changes only for lookups, so a miss here reports tvDrawer by name.
      id = R.id.tvDrawer;
      TextView tvDrawer = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawer == null) {
        break missingId;
      }

      return new DrawerItemBinding((LinearLayout) rootView, ivDrawer, llDrawerItem, tvDrawer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
