package me.fentara.vpn.ui.activities;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import me.fentara.vpn.VPNApplication;

/** Hilt's base for SubscriptionActivity: its view models come from the application's graph. */
public abstract class Hilt_SubscriptionActivity extends AppCompatActivity {
  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ((VPNApplication) getApplication()).getViewModelFactory();
  }
}
