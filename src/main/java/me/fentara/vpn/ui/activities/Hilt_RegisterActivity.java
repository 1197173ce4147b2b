package me.fentara.vpn.ui.activities;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import me.fentara.vpn.VPNApplication;

/** Hilt's base for RegisterActivity: its view models come from the application's graph. */
public abstract class Hilt_RegisterActivity extends ThemeMenuActivity {
  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ((VPNApplication) getApplication()).getViewModelFactory();
  }
}
