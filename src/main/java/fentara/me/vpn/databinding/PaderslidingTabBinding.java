/*
 * Binds padersliding_tab, whose root is a single TextView that is also exposed as tabTitle. Both
 * fields therefore refer to the same view object.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fentara.me.vpn.R;

public final class PaderslidingTabBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tabTitle;

  private PaderslidingTabBinding(@NonNull TextView rootView, @NonNull TextView tabTitle) {
    this.rootView = rootView;
    this.tabTitle = tabTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PaderslidingTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaderslidingTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.padersliding_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaderslidingTabBinding bind(@NonNull View rootView) {
    // There is no child lookup that would fail on null input, so the root is checked by hand and
    // the exception carries the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tabTitle is the root itself, not a child. A root of any other type throws ClassCastException
    // here.
    TextView tabTitle = (TextView) rootView;
    return new PaderslidingTabBinding((TextView) rootView, tabTitle);
  }
}
