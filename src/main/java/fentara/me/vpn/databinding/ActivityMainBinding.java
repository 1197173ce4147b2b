package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import fentara.me.vpn.R;

/**
 * Typed handles for R.layout.activity_main: the drawer, its navigation view, the fragment
 * container and the two included layouts (toolbar and loading overlay), each reached through its
 * own binding. Every field is non-null once bind returns.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LoadingOverlayBinding loadingOverlay;

  @NonNull
  public final FrameLayout navHostFragment;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final ToolbarBinding toolbarActionbar;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull LoadingOverlayBinding loadingOverlay, @NonNull FrameLayout navHostFragment,
      @NonNull NavigationView navView, @NonNull ToolbarBinding toolbarActionbar) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.loadingOverlay = loadingOverlay;
    this.navHostFragment = navHostFragment;
    this.navView = navView;
    this.toolbarActionbar = toolbarActionbar;
  }

  /**
   * This is the same object as drawerLayout.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only and attaching is done separately; attachToParent true
    // with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // drawerLayout is the root itself, not a child lookup. A root that is not a DrawerLayout
      // throws ClassCastException here instead of the missing-view error.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.loading_overlay;
      // loading_overlay is an included layout; it is fetched as a plain View and then wrapped in
      // its own binding.
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }
      LoadingOverlayBinding binding_loadingOverlay = LoadingOverlayBinding.bind(loadingOverlay);

      id = R.id.nav_host_fragment;
      FrameLayout navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.navView;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.toolbar_actionbar;
      // The toolbar include: its root is the Toolbar, which the nested binding exposes as
      // toolbarActionbar.
      View toolbarActionbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarActionbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarActionbar = ToolbarBinding.bind(toolbarActionbar);

      return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout,
          binding_loadingOverlay, navHostFragment, navView, binding_toolbarActionbar);
    }
    // id still holds the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
