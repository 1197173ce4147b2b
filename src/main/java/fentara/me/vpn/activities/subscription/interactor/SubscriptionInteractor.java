/*
 * Connects a SubscriptionInteractorListener to PlayBillingHelper and to the REST API. Each billing
 * method fetches the helper, makes itself the delegate, then starts a connection or a restore; the
 * helper's results come back through receiptValidated and onPriceRetrieved and are passed straight
 * to the listener. retrieveServers loads the server list, turns it into Country objects sorted by
 * key, and on success chains into getMembershipDetails, which delivers list and membership data
 * together through serverListResponse. Parse errors show a retry dialog and do not call the
 * listener.
 */
package fentara.me.vpn.activities.subscription.interactor;

import android.app.Activity;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fentara.me.vpn.activities.subscription.SubscriptionActivity;
import fentara.me.vpn.billing.PlayBillingHelper;
import me.fentara.vpn.items.Country;
import fentara.me.vpn.network.ApiUtils;
import fentara.me.vpn.network.models.ValidationResponse;
import fentara.me.vpn.util.PreferenceManager;
import fentara.me.vpn.util.UiHelper;
import fentara.me.vpn.util.Util;

public class SubscriptionInteractor implements PlayBillingHelper.PlayBillingHelperCallback {
    private static final String TAG = "SubscriptionInteractor";

    /**
     * Receives every result; it is used without a null check, so it must not be null.
     */
    private SubscriptionInteractorListener listener;

    public SubscriptionInteractor(SubscriptionInteractorListener listener) {
        this.listener = listener;
    }

    public void startSubscription(Activity activity) {
        PlayBillingHelper playBillingHelper = PlayBillingHelper.getInstance(activity);
        // The delegate is set before the connection starts so results from it reach this
        // interactor.
        playBillingHelper.setDelegate(this);
        // The flag is the only difference from getPrice, which passes true.
        playBillingHelper.startConnection(false);
    }

    public void getPrice(Activity activity) {
        PlayBillingHelper playBillingHelper = PlayBillingHelper.getInstance(activity);
        playBillingHelper.setDelegate(this);
        playBillingHelper.startConnection(true);
    }

    @Override
    public void receiptValidated(ValidationResponse response) {
        listener.receiptValidated(response);
    }

    @Override
    public void onPriceRetrieved(String price) {
        listener.onPriceRetrieved(price);
    }

    public void restorePurchase(Activity activity) {
        PlayBillingHelper playBillingHelper = PlayBillingHelper.getInstance(activity);
        playBillingHelper.setDelegate(this);
        playBillingHelper.restorePurchase();
    }

    public void retrieveServers(Activity context, final String mUsername, String mPassword) {
        UiHelper.getInstance(context).displayProgressDialog("Getting servers list");
        // Encoded only for this call; the raw mPassword is passed on to getMembershipDetails,
        // which encodes it again itself.
        final String encodedPassword = URLEncoder.encode(mPassword);
        ApiUtils.getAPIService(context).getServerList(mUsername, encodedPassword).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.d("", "getServerList");
                try {
                    // A null body or a missing "data" entry throws here and ends in the catch
                    // block's retry dialog.
                    JsonObject result = (JsonObject) response.body();
                    // Re-parsed with org.json so its keys can be iterated.
                    JSONObject jObject1 = new JSONObject(result.get("data").toString());

                    Map<String, String> data = new HashMap<>();
                    ArrayList<Country> countryList = new ArrayList<>();
                    // Filled in iteration order and then sorted, so servers come out in ascending
                    // key order, e.g. "us1", "de2" becomes "de2", "us1".
                    String[] allKeys = new String[jObject1.length()];

                    int i = 0;
                    Iterator<String> iter = jObject1.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        allKeys[i] = key;
                        data.put(key, jObject1.get(key).toString());
                        i++;
                    }
                    Arrays.sort(allKeys);
                    for (i = 0; i < allKeys.length; i++) {
                        String key = allKeys[i];
                        // A bad login arrives as a key; the login is reset and the method returns
                        // before the membership call. The cast requires context to be a
                        // SubscriptionActivity.
                        if (key.equals("incorrect username or password")) {
                            Util.getInstance(context).resetUserLogin();
                            UiHelper.getInstance(context).displayDialog("Username/password incorrect. Please re-login.");
                            ((SubscriptionActivity) context).hideOverlay();
                            return;
                        }
                        // "status" and empty keys are skipped because they hold no server object.
                        if (key.equals("status") || key.equals(""))
                            continue;
                        // Each remaining value must be an object with country, address, port and
                        // proto; one missing entry throws and drops the whole list.
                        JSONObject ipData = new JSONObject(data.get(key));
                        countryList.add(new Country(key, ipData.getString("country"), ipData.getString("address"), ipData.getString("port"), ipData.getString("proto")));
                    }
                    // Membership is requested only after the complete list is built; the listener
                    // hears about it from there.
                    getMembershipDetails(context, countryList, mUsername, mPassword);
                } catch (final Exception e) {
                    Log.e(TAG, "getServerList onFailure", e);
                    UiHelper.getInstance(context).displayDialog("Failed. Please retry");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("", "getServerList onFailure " );
                // A network failure reaches the listener with a null list, null details and status
                // 0, while parse failures above only show a dialog.
                listener.serverListResponse(null, mUsername, mPassword, null, null, 0);
            }
        });
    }

    public void getMembershipDetails(Activity context, final ArrayList<Country> countryList, final String mUsername, String mPassword) {
        // The stored cookie_id is sent with the membership request.
        String cookieId = PreferenceManager.getInstance(context).getStringFromMSettings("cookie_id");
        String url2 = URLEncoder.encode(mPassword);
        ApiUtils.getAPIService(context).getMemberShip(mUsername, url2, cookieId).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.d("", "getServerList");
                try {
                    JsonObject result = ((JsonObject)response.body());
                    JSONObject jObject1 = new JSONObject(result.get("data").toString());

                    String daysLeft = jObject1.getString("daysleft");
                    String membershipType = jObject1.getString("membership");
                    // Status is read as an int; days left and membership type stay strings.
                    int mStatus = jObject1.getInt("status");
                    listener.serverListResponse(countryList, mUsername, mPassword, daysLeft, membershipType, mStatus);
                } catch (final Exception e) {
                    UiHelper.getInstance(context).displayDialog("Failed. Please retry");
                    Log.d("", "getServerList onFailure " );
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("", "getServerList onFailure " );
                UiHelper.getInstance(context).displayDialog("Failed. Please retry");
            }
        });
    }
}
