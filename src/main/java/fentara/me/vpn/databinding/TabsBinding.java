/*
 * Gives access to the sliding_tabs child of the tabs layout, which is inflated straight into a
 * parent that the caller supplies. Unlike the holders that inflate with a separate root, inflate
 * here attaches the layout's contents to the parent and then runs bind on that parent. The parent
 * itself therefore becomes the root this holder keeps.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

public final class TabsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View slidingTabs;

  private TabsBinding(@NonNull View rootView, @NonNull View slidingTabs) {
    this.rootView = rootView;
    this.slidingTabs = slidingTabs;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TabsBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Checking early fails with the name "parent" instead of letting inflation or the later child
    // search fail with a less clear error.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.tabs, parent);
    return bind(parent);
  }

  @NonNull
  public static TabsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.sliding_tabs;
      View slidingTabs = ViewBindings.findChildViewById(rootView, id);
      if (slidingTabs == null) {
        break missingId;
      }

      // rootView is stored as a plain View without a cast, so any parent type is accepted.
      return new TabsBinding(rootView, slidingTabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
