/*
 * Gives typed access to the profile list screen's layout: a ListView, an empty-state container and
 * two hint texts inside a FrameLayout root. The inflate overloads create the layout and forward
 * its root to bind, which finds the four children by id. Two of those ids, list and empty, come
 * from android.R and not from the app. If any child is missing, bind throws a NullPointerException
 * naming the first missing id.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

public final class VpnProfileListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView addNewVpnHint;

  @NonNull
  public final LinearLayout empty;

  @NonNull
  public final TextView importVpnHint;

  @NonNull
  public final ListView list;

  private VpnProfileListBinding(@NonNull FrameLayout rootView, @NonNull TextView addNewVpnHint,
      @NonNull LinearLayout empty, @NonNull TextView importVpnHint, @NonNull ListView list) {
    this.rootView = rootView;
    this.addNewVpnHint = addNewVpnHint;
    this.empty = empty;
    this.importVpnHint = importVpnHint;
    this.list = list;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VpnProfileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VpnProfileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching stays off during inflation so that bind receives the FrameLayout itself. The
    // optional addView afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.vpn_profile_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VpnProfileListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.add_new_vpn_hint;
      TextView addNewVpnHint = ViewBindings.findChildViewById(rootView, id);
      if (addNewVpnHint == null) {
        break missingId;
      }

      // empty and list use platform ids, so the layout must declare these views with @android:id
      // values. A missing one is reported under the android package name.
      id = android.R.id.empty;
      LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.import_vpn_hint;
      TextView importVpnHint = ViewBindings.findChildViewById(rootView, id);
      if (importVpnHint == null) {
        break missingId;
      }

      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new VpnProfileListBinding((FrameLayout) rootView, addNewVpnHint, empty, importVpnHint,
          list);
    }
    // id holds whichever lookup failed last, so the message names exactly one missing view even
    // when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
