/*
 * Binds select_fragment_new, whose CoordinatorLayout root holds nine required children: a Button,
 * two ImageViews, a ListView, a LinearLayout and four TextViews. inflate builds the tree and
 * always routes it through bind. bind looks the children up in a fixed order and stops at the
 * first one absent, putting its resource name into a NullPointerException. A returned binding
 * therefore has all nine fields set, and callers need not null-check them.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

public final class SelectFragmentNewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnSliderBottom;

  @NonNull
  public final ImageView ivCountrySlide;

  @NonNull
  public final ImageView ivPublicIP;

  @NonNull
  public final ListView lvRecentServers;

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

  /**
   * Takes the nine children in the same order bind finds them. The root is passed separately,
   * after its cast.
   */
  private SelectFragmentNewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnSliderBottom, @NonNull ImageView ivCountrySlide,
      @NonNull ImageView ivPublicIP, @NonNull ListView lvRecentServers,
      @NonNull LinearLayout slideFragmentId, @NonNull TextView tvCountrySlide,
      @NonNull TextView tvIPAddress, @NonNull TextView tvMembershipType,
      @NonNull TextView tvRemainingDays) {
    this.rootView = rootView;
    this.btnSliderBottom = btnSliderBottom;
    this.ivCountrySlide = ivCountrySlide;
    this.ivPublicIP = ivPublicIP;
    this.lvRecentServers = lvRecentServers;
    this.slideFragmentId = slideFragmentId;
    this.tvCountrySlide = tvCountrySlide;
    this.tvIPAddress = tvIPAddress;
    this.tvMembershipType = tvMembershipType;
    this.tvRemainingDays = tvRemainingDays;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectFragmentNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false). The root gets no layout params from a container and
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectFragmentNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true. The view attached below is therefore
    // the layout root, and bind always receives that root rather than the parent.
    View root = inflater.inflate(R.layout.select_fragment_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectFragmentNewBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // The checks run top to bottom. With ivPublicIP and tvIPAddress both missing, the message
    // names ivPublicIP, and tvIPAddress is never searched.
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

      id = R.id.lvRecentServers;
      ListView lvRecentServers = ViewBindings.findChildViewById(rootView, id);
      if (lvRecentServers == null) {
        break missingId;
      }

      id = R.id.slideFragmentId;
      LinearLayout slideFragmentId = ViewBindings.findChildViewById(rootView, id);
      if (slideFragmentId == null) {
        break missingId;
      }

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

      // The CoordinatorLayout cast runs only after all nine lookups succeed. A wrong root type
      // therefore surfaces as ClassCastException rather than as a missing-id error.
      return new SelectFragmentNewBinding((CoordinatorLayout) rootView, btnSliderBottom,
          ivCountrySlide, ivPublicIP, lvRecentServers, slideFragmentId, tvCountrySlide, tvIPAddress,
          tvMembershipType, tvRemainingDays);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view, not a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
