/*
 * Gives typed access to the views of the tlsremote layout: a text field, a note and a Spinner
 * inside a ScrollView root. inflate creates the layout and hands its root to bind, which looks up
 * the three children by id in order. The holder is built only if all three exist. Otherwise bind
 * throws a NullPointerException that names the first missing id, using the resource name instead
 * of the raw number.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

public final class TlsremoteBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText tlsremotecn;

  @NonNull
  public final TextView tlsremotenote;

  @NonNull
  public final Spinner x509verifytype;

  private TlsremoteBinding(@NonNull ScrollView rootView, @NonNull EditText tlsremotecn,
      @NonNull TextView tlsremotenote, @NonNull Spinner x509verifytype) {
    this.rootView = rootView;
    this.tlsremotecn = tlsremotecn;
    this.tlsremotenote = tlsremotenote;
    this.x509verifytype = x509verifytype;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TlsremoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TlsremoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false means root is the layout's own ScrollView rather than the
    // parent, which is what bind and its cast expect. When attachToParent is true, addView does
    // the attaching afterwards, and a null parent would throw there.
    View root = inflater.inflate(R.layout.tlsremote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TlsremoteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so after a break it identifies exactly the child that
    // was not found.
    missingId: {
      id = R.id.tlsremotecn;
      EditText tlsremotecn = ViewBindings.findChildViewById(rootView, id);
      if (tlsremotecn == null) {
        break missingId;
      }

      id = R.id.tlsremotenote;
      TextView tlsremotenote = ViewBindings.findChildViewById(rootView, id);
      if (tlsremotenote == null) {
        break missingId;
      }

      id = R.id.x509verifytype;
      Spinner x509verifytype = ViewBindings.findChildViewById(rootView, id);
      if (x509verifytype == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ScrollView.
      return new TlsremoteBinding((ScrollView) rootView, tlsremotecn, tlsremotenote,
          x509verifytype);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
