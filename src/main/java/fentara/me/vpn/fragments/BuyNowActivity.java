package fentara.me.vpn.fragments;

import androidx.fragment.app.Fragment;

/**
 * The old drawer's "Buy Now" screen, a fragment like the profile and payments ones. Its shop
 * options are loaded by GetBuyType; nothing else is read from it.
 */
public class BuyNowActivity extends Fragment {
}
