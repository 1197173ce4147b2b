/*
 * Binds the config_converter layout, whose root is a RelativeLayout, to six typed view fields.
 * inflate builds the layout, adds it to a parent if asked, and then delegates to bind. bind
 * resolves each ID in declaration order. It either returns a fully populated binding or throws,
 * naming the first ID it could not find. The fields are final, so one instance always refers to
 * one view tree.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

public final class ConfigConverterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout configConvertRoot;

  @NonNull
  public final Space fabFooterspace;

  @NonNull
  public final TextView filesMissingHint;

  @NonNull
  public final CheckBox importpkcs12;

  @NonNull
  public final TextView permssionHint;

  @NonNull
  public final EditText profilename;

  /**
   * Only bind calls this, after checking that every argument is non-null.
   */
  private ConfigConverterBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout configConvertRoot, @NonNull Space fabFooterspace,
      @NonNull TextView filesMissingHint, @NonNull CheckBox importpkcs12,
      @NonNull TextView permssionHint, @NonNull EditText profilename) {
    this.rootView = rootView;
    this.configConvertRoot = configConvertRoot;
    this.fabFooterspace = fabFooterspace;
    this.filesMissingHint = filesMissingHint;
    this.importpkcs12 = importpkcs12;
    this.permssionHint = permssionHint;
    this.profilename = profilename;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfigConverterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfigConverterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters for the root even though attaching is deferred; it must be
    // non-null when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.config_converter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfigConverterBinding bind(@NonNull View rootView) {
    int id;
    // Any missing view breaks to the throw with id still set to the failed lookup. For example, a
    // layout without files_missing_hint reports that name, even though config_convert_root and
    // fab_footerspace were found.
    missingId: {
      id = R.id.config_convert_root;
      LinearLayout configConvertRoot = ViewBindings.findChildViewById(rootView, id);
      if (configConvertRoot == null) {
        break missingId;
      }

      id = R.id.fab_footerspace;
      Space fabFooterspace = ViewBindings.findChildViewById(rootView, id);
      if (fabFooterspace == null) {
        break missingId;
      }

      id = R.id.files_missing_hint;
      TextView filesMissingHint = ViewBindings.findChildViewById(rootView, id);
      if (filesMissingHint == null) {
        break missingId;
      }

      id = R.id.importpkcs12;
      CheckBox importpkcs12 = ViewBindings.findChildViewById(rootView, id);
      if (importpkcs12 == null) {
        break missingId;
      }

      id = R.id.permssion_hint;
      TextView permssionHint = ViewBindings.findChildViewById(rootView, id);
      if (permssionHint == null) {
        break missingId;
      }

      id = R.id.profilename;
      EditText profilename = ViewBindings.findChildViewById(rootView, id);
      if (profilename == null) {
        break missingId;
      }

      // The cast assumes the root of config_converter is a RelativeLayout.
      return new ConfigConverterBinding((RelativeLayout) rootView, configConvertRoot,
          fabFooterspace, filesMissingHint, importpkcs12, permssionHint, profilename);
    }
    // getResourceName converts the numeric ID into a readable resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
