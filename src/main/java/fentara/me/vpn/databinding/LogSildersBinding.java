/*
 * Wraps the log_silders layout so callers reach its views as typed final fields. inflate builds
 * the view tree and always passes it to bind. bind looks up each required child by id and then
 * calls the private constructor. A binding therefore never exists for a tree that lacks one of its
 * looked-up or cast views. Any gap ends in a NullPointerException that names the first missing id.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.blinkt.openvpn.views.SeekBarTicks;

import fentara.me.vpn.R;

public final class LogSildersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeekBarTicks LogLevelSlider;

  @NonNull
  public final CheckBox clearlogconnect;

  @NonNull
  public final LinearLayout logOptionsLayout;

  @NonNull
  public final RadioButton radioISO;

  @NonNull
  public final RadioButton radioNone;

  @NonNull
  public final RadioButton radioShort;

  @NonNull
  public final RadioGroup timeFormatRadioGroup;

  /**
   * Receives only views that bind has already null-checked, and stores them without further
   * checks.
   */
  private LogSildersBinding(@NonNull LinearLayout rootView, @NonNull SeekBarTicks LogLevelSlider,
      @NonNull CheckBox clearlogconnect, @NonNull LinearLayout logOptionsLayout,
      @NonNull RadioButton radioISO, @NonNull RadioButton radioNone, @NonNull RadioButton radioShort,
      @NonNull RadioGroup timeFormatRadioGroup) {
    this.rootView = rootView;
    this.LogLevelSlider = LogLevelSlider;
    this.clearlogconnect = clearlogconnect;
    this.logOptionsLayout = logOptionsLayout;
    this.radioISO = radioISO;
    this.radioNone = radioNone;
    this.radioShort = radioShort;
    this.timeFormatRadioGroup = timeFormatRadioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogSildersBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false). With no parent, the root's layout attributes get no
    // container to turn them into layout params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogSildersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed here only so the inflater can build fitting layout params for the root.
    // Attaching happens on the next lines instead. So attachToParent set to true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.log_silders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogSildersBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.LogLevelSlider;
      SeekBarTicks LogLevelSlider = ViewBindings.findChildViewById(rootView, id);
      if (LogLevelSlider == null) {
        break missingId;
      }

      id = R.id.clearlogconnect;
      CheckBox clearlogconnect = ViewBindings.findChildViewById(rootView, id);
      if (clearlogconnect == null) {
        break missingId;
      }

      // The root itself serves as logOptionsLayout, so no lookup is needed. A root that is not a
      // LinearLayout throws ClassCastException here, after the first two lookups have already
      // passed.
      LinearLayout logOptionsLayout = (LinearLayout) rootView;

      id = R.id.radioISO;
      RadioButton radioISO = ViewBindings.findChildViewById(rootView, id);
      if (radioISO == null) {
        break missingId;
      }

      id = R.id.radioNone;
      RadioButton radioNone = ViewBindings.findChildViewById(rootView, id);
      if (radioNone == null) {
        break missingId;
      }

      id = R.id.radioShort;
      RadioButton radioShort = ViewBindings.findChildViewById(rootView, id);
      if (radioShort == null) {
        break missingId;
      }

      id = R.id.timeFormatRadioGroup;
      RadioGroup timeFormatRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (timeFormatRadioGroup == null) {
        break missingId;
      }

      return new LogSildersBinding((LinearLayout) rootView, LogLevelSlider, clearlogconnect,
          logOptionsLayout, radioISO, radioNone, radioShort, timeFormatRadioGroup);
    }
    // Only the first gap in lookup order is reported. If both radioISO and radioShort are absent,
    // the message names radioISO.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
