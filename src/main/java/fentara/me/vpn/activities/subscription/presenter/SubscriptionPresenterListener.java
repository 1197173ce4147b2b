/*
 * Callbacks the presenter sends to its view, which SubscriptionPresenter also requires to be an
 * Activity.
 */
package fentara.me.vpn.activities.subscription.presenter;

import fentara.me.vpn.network.models.ValidationResponse;

public interface SubscriptionPresenterListener {
    void onPriceRetrieved(String price);
    void receiptValidated(ValidationResponse response);
    void showLogin();
}
