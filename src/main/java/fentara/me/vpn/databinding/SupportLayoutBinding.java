/*
 * Binds the views of support_layout to typed fields: a submit button, a log checkbox, two text
 * inputs, a progress bar, a nested LinearLayout and a text view. inflate creates the layout and
 * hands its root to bind. bind can also be called on an existing hierarchy and throws on the first
 * required view it cannot find.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

public final class SupportLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final CheckBox cbSendLog;

  @NonNull
  public final EditText etContactEmail;

  @NonNull
  public final EditText etTextToSupport;

  @NonNull
  public final ProgressBar progressbar;

  /**
   * Found by id under the root, and the lookup never returns the root itself, so this is a
   * different view from rootView.
   */
  @NonNull
  public final LinearLayout supportParent;

  @NonNull
  public final TextView tvVisitSupportCentre;

  private SupportLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit,
      @NonNull CheckBox cbSendLog, @NonNull EditText etContactEmail,
      @NonNull EditText etTextToSupport, @NonNull ProgressBar progressbar,
      @NonNull LinearLayout supportParent, @NonNull TextView tvVisitSupportCentre) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.cbSendLog = cbSendLog;
    this.etContactEmail = etContactEmail;
    this.etTextToSupport = etTextToSupport;
    this.progressbar = progressbar;
    this.supportParent = supportParent;
    this.tvVisitSupportCentre = tvVisitSupportCentre;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SupportLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SupportLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; addView below does the attaching. That call
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.support_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupportLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Checks run in declaration order, so with both etContactEmail and progressbar missing the
    // exception names etContactEmail.
    missingId: {
      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.cbSendLog;
      CheckBox cbSendLog = ViewBindings.findChildViewById(rootView, id);
      if (cbSendLog == null) {
        break missingId;
      }

      id = R.id.etContactEmail;
      EditText etContactEmail = ViewBindings.findChildViewById(rootView, id);
      if (etContactEmail == null) {
        break missingId;
      }

      id = R.id.etTextToSupport;
      EditText etTextToSupport = ViewBindings.findChildViewById(rootView, id);
      if (etTextToSupport == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.supportParent;
      LinearLayout supportParent = ViewBindings.findChildViewById(rootView, id);
      if (supportParent == null) {
        break missingId;
      }

      id = R.id.tvVisitSupportCentre;
      TextView tvVisitSupportCentre = ViewBindings.findChildViewById(rootView, id);
      if (tvVisitSupportCentre == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even when every child was
      // found.
      return new SupportLayoutBinding((LinearLayout) rootView, btnSubmit, cbSendLog, etContactEmail,
          etTextToSupport, progressbar, supportParent, tvVisitSupportCentre);
    }
    // Only a break reaches here, with id set to the missing view's resource id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
