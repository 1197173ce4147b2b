/*
 * Binds the drawer_spinner layout, a LinearLayout root that contains one ExpandableListView.
 * inflate builds the tree and hands it to bind. bind requires that list view to be present and
 * otherwise throws with its resource name.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

public final class DrawerSpinnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableListView elvDrawer;

  private DrawerSpinnerBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableListView elvDrawer) {
    this.rootView = rootView;
    this.elvDrawer = elvDrawer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout parameters at this point; attaching happens afterwards, and it
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.drawer_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerSpinnerBinding bind(@NonNull View rootView) {
    int id;
    // A single lookup: if elvDrawer is missing, the break lands on the throw with id still equal
    // to R.id.elvDrawer.
    missingId: {
      id = R.id.elvDrawer;
      ExpandableListView elvDrawer = ViewBindings.findChildViewById(rootView, id);
      if (elvDrawer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new DrawerSpinnerBinding((LinearLayout) rootView, elvDrawer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
