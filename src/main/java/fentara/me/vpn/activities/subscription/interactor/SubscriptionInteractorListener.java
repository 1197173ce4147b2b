/*
 * Callbacks through which SubscriptionInteractor returns billing results and the server list with
 * membership details.
 */
package fentara.me.vpn.activities.subscription.interactor;

import java.util.ArrayList;

import me.fentara.vpn.items.Country;
import fentara.me.vpn.network.models.ValidationResponse;

public interface SubscriptionInteractorListener {

    void receiptValidated(ValidationResponse response);

    void onPriceRetrieved(String price);

    /**
     * On a failed server-list request, countryList, daysLeft and membershipType are null and
     * mStatus is 0.
     */
    void serverListResponse(ArrayList<Country> countryList, String username, String password, String daysLeft, String membershipType, int mStatus);
}
