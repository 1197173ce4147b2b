/*
 * Actions the subscription view can ask its presenter for; SubscriptionPresenter implements every
 * one.
 */
package fentara.me.vpn.activities.subscription.presenter;

public interface SubscriptionPresenterConnector {
    void startSubscription();
    void getPrice();
    void restorePurchase();
    void login(String username, String password);
    void retrieveServers(String appUsername, String appPass);
}
