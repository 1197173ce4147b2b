package me.fentara.vpn.ui.activities;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import me.fentara.vpn.VPNApplication;

/** Hilt's base for LoginActivity: its view models come from the application's graph. */
public abstract class Hilt_LoginActivity extends FragmentActivity {
  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ((VPNApplication) getApplication()).getViewModelFactory();
  }
}
