package me.fentara.vpn.ui.activities;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import me.fentara.vpn.VPNApplication;

/** Hilt's base for MainActivity: its view models come from the application's graph. */
public abstract class Hilt_MainActivity extends AppCompatActivity {
  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ((VPNApplication) getApplication()).getViewModelFactory();
  }
}
