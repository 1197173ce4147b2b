package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import fentara.me.vpn.R;

/**
 * Binding for toolbar, whose root view is the Toolbar itself. toolbarActionbar and getRoot return
 * the same object; activity_main reaches it through its include of this layout.
 */
public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbarActionbar;

  private ToolbarBinding(@NonNull Toolbar rootView, @NonNull Toolbar toolbarActionbar) {
    this.rootView = rootView;
    this.toolbarActionbar = toolbarActionbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only and attaching is done separately; attachToParent true
    // with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // There are no children to look up, so the only checks are this null test and the cast below.
    // The cast throws ClassCastException if the root is not a Toolbar.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    Toolbar toolbarActionbar = (Toolbar) rootView;

    return new ToolbarBinding((Toolbar) rootView, toolbarActionbar);
  }
}
