/*
 * Binds the views of the slide_fragment layout to typed final fields, so callers reach its button,
 * two images and four text views without their own id lookups. An instance comes either from
 * inflate, which creates the layout and passes its root to bind, or from bind on a hierarchy that
 * already exists. bind stops at the first required view it cannot find and throws, so a returned
 * binding has every field set.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

public final class SlideFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSliderBottom;

  @NonNull
  public final ImageView ivCountrySlide;

  @NonNull
  public final ImageView ivPublicIP;

  /**
   * Holds the same object as rootView, because bind casts the root itself rather than searching
   * for it.
   */
  @NonNull
  public final LinearLayout slideFragmentId;

  @NonNull
  public final TextView tvCountrySlide;

  @NonNull
  public final TextView tvIPAddress;

  @NonNull
  public final TextView tvMembershipType;

  @NonNull
  public final TextView tvRemainingDays;

  private SlideFragmentBinding(@NonNull LinearLayout rootView, @NonNull Button btnSliderBottom,
      @NonNull ImageView ivCountrySlide, @NonNull ImageView ivPublicIP,
      @NonNull LinearLayout slideFragmentId, @NonNull TextView tvCountrySlide,
      @NonNull TextView tvIPAddress, @NonNull TextView tvMembershipType,
      @NonNull TextView tvRemainingDays) {
    this.rootView = rootView;
    this.btnSliderBottom = btnSliderBottom;
    this.ivCountrySlide = ivCountrySlide;
    this.ivPublicIP = ivPublicIP;
    this.slideFragmentId = slideFragmentId;
    this.tvCountrySlide = tvCountrySlide;
    this.tvIPAddress = tvIPAddress;
    this.tvMembershipType = tvMembershipType;
    this.tvRemainingDays = tvRemainingDays;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlideFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout parameters for the root, so
    // the root's layout attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlideFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // parameters and the addView below does the attaching. If attachToParent is true, parent must
    // be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.slide_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlideFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in a fixed order, so when several ids are absent the exception names the
    // earliest one; for example, with ivPublicIP and tvRemainingDays both missing it reports
    // ivPublicIP.
    missingId: {
      id = R.id.btnSliderBottom;
      Button btnSliderBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnSliderBottom == null) {
        break missingId;
      }

      id = R.id.ivCountrySlide;
      ImageView ivCountrySlide = ViewBindings.findChildViewById(rootView, id);
      if (ivCountrySlide == null) {
        break missingId;
      }

      id = R.id.ivPublicIP;
      ImageView ivPublicIP = ViewBindings.findChildViewById(rootView, id);
      if (ivPublicIP == null) {
        break missingId;
      }

      // The root is reused instead of looked up, because findChildViewById searches under the root
      // and never returns the root itself. The cast throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout slideFragmentId = (LinearLayout) rootView;

      id = R.id.tvCountrySlide;
      TextView tvCountrySlide = ViewBindings.findChildViewById(rootView, id);
      if (tvCountrySlide == null) {
        break missingId;
      }

      id = R.id.tvIPAddress;
      TextView tvIPAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvIPAddress == null) {
        break missingId;
      }

      id = R.id.tvMembershipType;
      TextView tvMembershipType = ViewBindings.findChildViewById(rootView, id);
      if (tvMembershipType == null) {
        break missingId;
      }

      id = R.id.tvRemainingDays;
      TextView tvRemainingDays = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingDays == null) {
        break missingId;
      }

      return new SlideFragmentBinding((LinearLayout) rootView, btnSliderBottom, ivCountrySlide,
          ivPublicIP, slideFragmentId, tvCountrySlide, tvIPAddress, tvMembershipType,
          tvRemainingDays);
    }
    // Reached only through a break, so id still holds the resource id of the missing view.
    // getResourceName turns that id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
