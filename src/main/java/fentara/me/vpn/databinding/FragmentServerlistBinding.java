/*
 * Wraps the inflated fragment_serverlist hierarchy in typed fields. inflate creates the views and
 * hands the root to bind, which finds each required child by id and either builds the binding or
 * throws with the first absent id. Callers use getRoot as the fragment's view and reach the
 * children through the public fields instead of calling findViewById.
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

/**
 * Typed handles for R.layout.fragment_serverlist: the server list and the bottom sheet
 * (slideFragmentId, a direct child of the CoordinatorLayout root) with its state button and the
 * public IP and membership views. Every field is non-null once bind returns.
 */
public final class FragmentServerlistBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot with its concrete CoordinatorLayout type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnSliderBottom;

  @NonNull
  public final ImageView ivCountrySlide;

  @NonNull
  public final ImageView ivPublicIP;

  @NonNull
  public final ListView mainList;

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
   * Private, so instances come only from bind, after every argument has been found.
   */
  private FragmentServerlistBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnSliderBottom, @NonNull ImageView ivCountrySlide,
      @NonNull ImageView ivPublicIP, @NonNull ListView mainList,
      @NonNull LinearLayout slideFragmentId, @NonNull TextView tvCountrySlide,
      @NonNull TextView tvIPAddress, @NonNull TextView tvMembershipType,
      @NonNull TextView tvRemainingDays) {
    this.rootView = rootView;
    this.btnSliderBottom = btnSliderBottom;
    this.ivCountrySlide = ivCountrySlide;
    this.ivPublicIP = ivPublicIP;
    this.mainList = mainList;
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
  public static FragmentServerlistBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to resolve against, so
    // whoever adds the root later must supply its params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServerlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only and attaching is done separately; attachToParent true
    // with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_serverlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view throws with the root already in the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentServerlistBinding bind(@NonNull View rootView) {
    // Lookups run in field order and stop at the first null, which is the one reported.
    int id;
    // The labelled block lets every failed lookup jump to one shared error path instead of
    // repeating the throw.
    missingId: {
      id = R.id.btnSliderBottom;
      // findChildViewById searches below the root and returns null when the id is absent. Its
      // result is cast to the declared type Button, so a view of another class under this id
      // throws ClassCastException, not the missing-view error.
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

      id = R.id.mainList;
      ListView mainList = ViewBindings.findChildViewById(rootView, id);
      if (mainList == null) {
        break missingId;
      }

      id = R.id.slideFragmentId;
      // slideFragmentId is fetched only as a LinearLayout. The views inside it are still found
      // through the root, because the search covers all of the root's descendants.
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

      // The root cast runs only after all children are found, so a missing child is reported
      // before a wrong root type.
      return new FragmentServerlistBinding((CoordinatorLayout) rootView, btnSliderBottom,
          ivCountrySlide, ivPublicIP, mainList, slideFragmentId, tvCountrySlide, tvIPAddress,
          tvMembershipType, tvRemainingDays);
    }
    // getResourceName gives the failed id in package:type/entry form, ending in id/tvIPAddress
    // when that lookup failed. It throws Resources.NotFoundException if the id is unknown to these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
