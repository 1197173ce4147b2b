/*
 * Holds typed references to the views of the basic_settings layout, so callers can reach each
 * widget without looking it up themselves. inflate builds the view tree, attaches it to a parent
 * only if asked, and then hands the root to bind. bind can also be called alone on a root that is
 * already inflated. It looks up eighteen child views by ID in a fixed order and creates the
 * binding only when every lookup succeeds; otherwise it throws, naming the first ID it could not
 * find. All fields are final and set once, so one instance always refers to one view tree.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.blinkt.openvpn.views.FileSelectLayout;

import fentara.me.vpn.R;

public final class BasicSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The view fields are named after the XML IDs in camel case, as the lookups in bind show; for
   * example, auth_password becomes authPassword and key_password_layout becomes keyPasswordLayout.
   */
  @NonNull
  public final EditText authPassword;

  @NonNull
  public final EditText authUsername;

  @NonNull
  public final LinearLayout cacert;

  @NonNull
  public final FileSelectLayout caselect;

  @NonNull
  public final LinearLayout certs;

  @NonNull
  public final FileSelectLayout certselect;

  @NonNull
  public final EditText keyPassword;

  @NonNull
  public final LinearLayout keyPasswordLayout;

  @NonNull
  public final FileSelectLayout keyselect;

  @NonNull
  public final LinearLayout keystore;

  @NonNull
  public final CheckBox lzo;

  @NonNull
  public final LinearLayout pkcs12;

  @NonNull
  public final EditText pkcs12password;

  @NonNull
  public final FileSelectLayout pkcs12select;

  @NonNull
  public final EditText profilename;

  @NonNull
  public final LinearLayout statickeys;

  @NonNull
  public final Spinner type;

  @NonNull
  public final LinearLayout userpassword;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor just stores them.
   */
  private BasicSettingsBinding(@NonNull ScrollView rootView, @NonNull EditText authPassword,
      @NonNull EditText authUsername, @NonNull LinearLayout cacert, @NonNull FileSelectLayout caselect,
      @NonNull LinearLayout certs, @NonNull FileSelectLayout certselect,
      @NonNull EditText keyPassword, @NonNull LinearLayout keyPasswordLayout,
      @NonNull FileSelectLayout keyselect, @NonNull LinearLayout keystore, @NonNull CheckBox lzo,
      @NonNull LinearLayout pkcs12, @NonNull EditText pkcs12password,
      @NonNull FileSelectLayout pkcs12select, @NonNull EditText profilename,
      @NonNull LinearLayout statickeys, @NonNull Spinner type, @NonNull LinearLayout userpassword) {
    this.rootView = rootView;
    this.authPassword = authPassword;
    this.authUsername = authUsername;
    this.cacert = cacert;
    this.caselect = caselect;
    this.certs = certs;
    this.certselect = certselect;
    this.keyPassword = keyPassword;
    this.keyPasswordLayout = keyPasswordLayout;
    this.keyselect = keyselect;
    this.keystore = keystore;
    this.lzo = lzo;
    this.pkcs12 = pkcs12;
    this.pkcs12password = pkcs12password;
    this.pkcs12select = pkcs12select;
    this.profilename = profilename;
    this.statickeys = statickeys;
    this.type = type;
    this.userpassword = userpassword;
  }

  /**
   * The covariant return type lets callers use ScrollView methods on the root without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is
   * attached to nothing.
   */
  @NonNull
  public static BasicSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it.
   */
  @NonNull
  public static BasicSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout parameters for the
    // root from parent, while leaving the attaching to the step below.
    View root = inflater.inflate(R.layout.basic_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so the returned object wraps the same root that now sits in
    // parent.
    return bind(root);
  }

  @NonNull
  public static BasicSettingsBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so after a break it names the view that
    // was not found.
    int id;
    // Each failed lookup breaks out of this labelled block straight to the throw; reaching the
    // return means all eighteen views exist. For example, if auth_username is absent, id equals
    // R.id.auth_username when the break fires, and the message names that resource.
    missingId: {
      id = R.id.auth_password;
      // findChildViewById searches the descendants of rootView and returns null when no view with
      // this ID exists.
      EditText authPassword = ViewBindings.findChildViewById(rootView, id);
      if (authPassword == null) {
        break missingId;
      }

      id = R.id.auth_username;
      EditText authUsername = ViewBindings.findChildViewById(rootView, id);
      if (authUsername == null) {
        break missingId;
      }

      id = R.id.cacert;
      LinearLayout cacert = ViewBindings.findChildViewById(rootView, id);
      if (cacert == null) {
        break missingId;
      }

      id = R.id.caselect;
      FileSelectLayout caselect = ViewBindings.findChildViewById(rootView, id);
      if (caselect == null) {
        break missingId;
      }

      id = R.id.certs;
      LinearLayout certs = ViewBindings.findChildViewById(rootView, id);
      if (certs == null) {
        break missingId;
      }

      id = R.id.certselect;
      FileSelectLayout certselect = ViewBindings.findChildViewById(rootView, id);
      if (certselect == null) {
        break missingId;
      }

      id = R.id.key_password;
      EditText keyPassword = ViewBindings.findChildViewById(rootView, id);
      if (keyPassword == null) {
        break missingId;
      }

      id = R.id.key_password_layout;
      LinearLayout keyPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (keyPasswordLayout == null) {
        break missingId;
      }

      id = R.id.keyselect;
      FileSelectLayout keyselect = ViewBindings.findChildViewById(rootView, id);
      if (keyselect == null) {
        break missingId;
      }

      id = R.id.keystore;
      LinearLayout keystore = ViewBindings.findChildViewById(rootView, id);
      if (keystore == null) {
        break missingId;
      }

      id = R.id.lzo;
      CheckBox lzo = ViewBindings.findChildViewById(rootView, id);
      if (lzo == null) {
        break missingId;
      }

      id = R.id.pkcs12;
      LinearLayout pkcs12 = ViewBindings.findChildViewById(rootView, id);
      if (pkcs12 == null) {
        break missingId;
      }

      id = R.id.pkcs12password;
      EditText pkcs12password = ViewBindings.findChildViewById(rootView, id);
      if (pkcs12password == null) {
        break missingId;
      }

      id = R.id.pkcs12select;
      FileSelectLayout pkcs12select = ViewBindings.findChildViewById(rootView, id);
      if (pkcs12select == null) {
        break missingId;
      }

      id = R.id.profilename;
      EditText profilename = ViewBindings.findChildViewById(rootView, id);
      if (profilename == null) {
        break missingId;
      }

      id = R.id.statickeys;
      LinearLayout statickeys = ViewBindings.findChildViewById(rootView, id);
      if (statickeys == null) {
        break missingId;
      }

      id = R.id.type;
      Spinner type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.userpassword;
      LinearLayout userpassword = ViewBindings.findChildViewById(rootView, id);
      if (userpassword == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView; a root of another class makes it
      // throw ClassCastException.
      return new BasicSettingsBinding((ScrollView) rootView, authPassword, authUsername, cacert,
          caselect, certs, certselect, keyPassword, keyPasswordLayout, keyselect, keystore, lzo,
          pkcs12, pkcs12password, pkcs12select, profilename, statickeys, type, userpassword);
    }
    // Reached only after a break. getResourceName turns the numeric ID into its readable
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Stops a layout that lacks a required view before a partly filled binding can exist.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
