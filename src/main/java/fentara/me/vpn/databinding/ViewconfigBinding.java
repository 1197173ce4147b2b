/*
 * Binds the viewconfig layout, a RelativeLayout root holding one required TextView, and exposes
 * that view as configview. inflate creates the layout and passes it to bind.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

public final class ViewconfigBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView configview;

  private ViewconfigBinding(@NonNull RelativeLayout rootView, @NonNull TextView configview) {
    this.rootView = rootView;
    this.configview = configview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewconfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewconfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters; attaching happens through addView below.
    View root = inflater.inflate(R.layout.viewconfig, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewconfigBinding bind(@NonNull View rootView) {
    // With a single required view there is no labeled block; a failed lookup throws at once,
    // naming configview by its resource name.
    int id = R.id.configview;
    TextView configview = ViewBindings.findChildViewById(rootView, id);
    if (configview == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast throws ClassCastException if the root is not a RelativeLayout.
    return new ViewconfigBinding((RelativeLayout) rootView, configview);
  }
}
