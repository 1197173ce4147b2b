package me.fentara.vpn.ui.fragments;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import me.fentara.vpn.VPNApplication;

/** Hilt's base for SettingsFragment: its view models come from the application's graph. */
public abstract class Hilt_SettingsFragment extends Fragment {
  public Hilt_SettingsFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ((VPNApplication) requireActivity().getApplication()).getViewModelFactory();
  }
}
