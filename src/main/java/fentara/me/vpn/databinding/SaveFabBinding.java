/*
 * Inflates save_fab straight into a required parent and binds against that parent. So the
 * binding's root is the container, and the button may be absent.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

public final class SaveFabBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final ImageButton fabSave;

  private SaveFabBinding(@NonNull View rootView, @Nullable ImageButton fabSave) {
    this.rootView = rootView;
    this.fabSave = fabSave;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SaveFabBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the new views to parent. That is why bind receives parent
    // rather than the returned view.
    inflater.inflate(R.layout.save_fab, parent);
    return bind(parent);
  }

  @NonNull
  public static SaveFabBinding bind(@NonNull View rootView) {
    // There is no null check here. If no child has id fab_save, fabSave stays null, as its
    // @Nullable field allows, and binding still succeeds.
    ImageButton fabSave = ViewBindings.findChildViewById(rootView, R.id.fab_save);
    return new SaveFabBinding(rootView, fabSave);
  }
}
