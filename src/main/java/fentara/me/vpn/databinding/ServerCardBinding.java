/*
 * Binds server_card, whose FrameLayout root holds sixteen required children. These are EditTexts
 * with their TextView labels, a SeekBar, a Switch, an ImageButton, a CheckBox, a LinearLayout, a
 * RadioGroup and two RadioButtons. Both inflate overloads end in bind, which resolves every child
 * in a fixed order. bind throws NullPointerException with the resource name of the first absent
 * child. So a returned binding has every field set, and no binding is ever built for a partial
 * tree.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

public final class ServerCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SeekBar connectSilder;

  @NonNull
  public final EditText connectTimeout;

  @NonNull
  public final TextView connectTimeoutLabel;

  @NonNull
  public final LinearLayout customOptionsLayout;

  @NonNull
  public final EditText customoptions;

  @NonNull
  public final TextView portLabel;

  @NonNull
  public final EditText portnumber;

  @NonNull
  public final TextView protocol;

  @NonNull
  public final Switch remoteSwitch;

  @NonNull
  public final ImageButton removeConnection;

  @NonNull
  public final TextView serverLabel;

  @NonNull
  public final EditText servername;

  @NonNull
  public final RadioButton tcpProto;

  @NonNull
  public final RadioButton udpProto;

  @NonNull
  public final RadioGroup udptcpradiogroup;

  @NonNull
  public final CheckBox useCustomoptions;

  /**
   * Parameter order matches bind's lookup order, which sorts the fields by name in plain character
   * order. That is why customOptionsLayout comes before customoptions and portLabel before
   * portnumber: an upper-case letter sorts ahead of a lower-case one.
   */
  private ServerCardBinding(@NonNull FrameLayout rootView, @NonNull SeekBar connectSilder,
      @NonNull EditText connectTimeout, @NonNull TextView connectTimeoutLabel,
      @NonNull LinearLayout customOptionsLayout, @NonNull EditText customoptions,
      @NonNull TextView portLabel, @NonNull EditText portnumber, @NonNull TextView protocol,
      @NonNull Switch remoteSwitch, @NonNull ImageButton removeConnection,
      @NonNull TextView serverLabel, @NonNull EditText servername, @NonNull RadioButton tcpProto,
      @NonNull RadioButton udpProto, @NonNull RadioGroup udptcpradiogroup,
      @NonNull CheckBox useCustomoptions) {
    this.rootView = rootView;
    this.connectSilder = connectSilder;
    this.connectTimeout = connectTimeout;
    this.connectTimeoutLabel = connectTimeoutLabel;
    this.customOptionsLayout = customOptionsLayout;
    this.customoptions = customoptions;
    this.portLabel = portLabel;
    this.portnumber = portnumber;
    this.protocol = protocol;
    this.remoteSwitch = remoteSwitch;
    this.removeConnection = removeConnection;
    this.serverLabel = serverLabel;
    this.servername = servername;
    this.tcpProto = tcpProto;
    this.udpProto = udpProto;
    this.udptcpradiogroup = udptcpradiogroup;
    this.useCustomoptions = useCustomoptions;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false). It yields a detached card whose root receives no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true. The parent only shapes the
    // root's layout params, and addView below does the attaching. bind still gets the card root,
    // not the parent. attachToParent set to true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.server_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerCardBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // The lookups run in field-name order. A card missing both servername and portnumber reports
    // portnumber, because it is searched earlier, and servername is never reached.
    missingId: {
      id = R.id.connect_silder;
      SeekBar connectSilder = ViewBindings.findChildViewById(rootView, id);
      if (connectSilder == null) {
        break missingId;
      }

      id = R.id.connect_timeout;
      EditText connectTimeout = ViewBindings.findChildViewById(rootView, id);
      if (connectTimeout == null) {
        break missingId;
      }

      id = R.id.connect_timeout_label;
      TextView connectTimeoutLabel = ViewBindings.findChildViewById(rootView, id);
      if (connectTimeoutLabel == null) {
        break missingId;
      }

      id = R.id.custom_options_layout;
      LinearLayout customOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (customOptionsLayout == null) {
        break missingId;
      }

      id = R.id.customoptions;
      EditText customoptions = ViewBindings.findChildViewById(rootView, id);
      if (customoptions == null) {
        break missingId;
      }

      id = R.id.port_label;
      TextView portLabel = ViewBindings.findChildViewById(rootView, id);
      if (portLabel == null) {
        break missingId;
      }

      id = R.id.portnumber;
      EditText portnumber = ViewBindings.findChildViewById(rootView, id);
      if (portnumber == null) {
        break missingId;
      }

      id = R.id.protocol;
      TextView protocol = ViewBindings.findChildViewById(rootView, id);
      if (protocol == null) {
        break missingId;
      }

      id = R.id.remoteSwitch;
      Switch remoteSwitch = ViewBindings.findChildViewById(rootView, id);
      if (remoteSwitch == null) {
        break missingId;
      }

      id = R.id.remove_connection;
      ImageButton removeConnection = ViewBindings.findChildViewById(rootView, id);
      if (removeConnection == null) {
        break missingId;
      }

      id = R.id.server_label;
      TextView serverLabel = ViewBindings.findChildViewById(rootView, id);
      if (serverLabel == null) {
        break missingId;
      }

      id = R.id.servername;
      EditText servername = ViewBindings.findChildViewById(rootView, id);
      if (servername == null) {
        break missingId;
      }

      id = R.id.tcp_proto;
      RadioButton tcpProto = ViewBindings.findChildViewById(rootView, id);
      if (tcpProto == null) {
        break missingId;
      }

      id = R.id.udp_proto;
      RadioButton udpProto = ViewBindings.findChildViewById(rootView, id);
      if (udpProto == null) {
        break missingId;
      }

      id = R.id.udptcpradiogroup;
      RadioGroup udptcpradiogroup = ViewBindings.findChildViewById(rootView, id);
      if (udptcpradiogroup == null) {
        break missingId;
      }

      id = R.id.use_customoptions;
      CheckBox useCustomoptions = ViewBindings.findChildViewById(rootView, id);
      if (useCustomoptions == null) {
        break missingId;
      }

      // The FrameLayout cast comes last, so a wrong root type shows up as ClassCastException only
      // once all sixteen children were found.
      return new ServerCardBinding((FrameLayout) rootView, connectSilder, connectTimeout,
          connectTimeoutLabel, customOptionsLayout, customoptions, portLabel, portnumber, protocol,
          remoteSwitch, removeConnection, serverLabel, servername, tcpProto, udpProto,
          udptcpradiogroup, useCustomoptions);
    }
    // getResourceName maps the stored id to its full resource name, so the message identifies
    // which of the sixteen views is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
