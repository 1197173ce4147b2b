/*
 * Presenter for the subscription screen, sitting between a view listener that is also its Activity
 * and a SubscriptionInteractor. Each user action first checks network availability, then either
 * shows a toast or passes the call on with the activity as context. Login instead builds the
 * session, server-list and membership URLs and runs a SignInSystem task. Price and receipt results
 * pass straight to the listener, while a server list opens MainActivity and closes this screen.
 * Failures show dialogs whose OK button repeats the server fetch or the whole login with the same
 * credentials.
 */
package fentara.me.vpn.activities.subscription.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import me.fentara.vpn.CountryList;
import fentara.me.vpn.R;
import fentara.me.vpn.activities.MainActivity;
import fentara.me.vpn.activities.subscription.interactor.SubscriptionInteractor;
import fentara.me.vpn.activities.subscription.interactor.SubscriptionInteractorListener;
import fentara.me.vpn.asyncs.SignInSystem;
import me.fentara.vpn.items.Country;
import fentara.me.vpn.network.models.ValidationResponse;
import fentara.me.vpn.util.APiUrlHelper;
import fentara.me.vpn.util.UiHelper;
import fentara.me.vpn.util.Util;

public class SubscriptionPresenter implements SubscriptionPresenterConnector,
                                              SubscriptionInteractorListener,
                                              SignInSystem.SignInSystemListener {

    /**
     * The same object as listener, cast once so the Android calls below need no further casts.
     */
    private Activity activity;
    private SubscriptionPresenterListener listener;
    private SubscriptionInteractor interactor;
    /**
     * Holds the most recent sign-in task; each doLogin replaces it with a new one, since an
     * AsyncTask can execute only once.
     */
    private SignInSystem signIn;

    public SubscriptionPresenter(SubscriptionPresenterListener listener) {
        this.listener = listener;
        // Precondition: the listener must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) listener;
        // The interactor reports back to this presenter through SubscriptionInteractorListener.
        interactor = new SubscriptionInteractor(this);
    }

    @Override
    public void startSubscription() {
        // Offline, the request is dropped after the toast; nothing is queued or repeated later.
        if (!Util.getInstance(activity).isNetworkAvailable())
            Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT)
                    .show();
        else
            interactor.startSubscription(activity);
    }

    @Override
    public void getPrice() {
        if (!Util.getInstance(activity).isNetworkAvailable())
            Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT)
                    .show();
        else
            interactor.getPrice(activity);
    }

    @Override
    public void login(String username, String password) {
        if (!Util.getInstance(activity).isNetworkAvailable()) {
            Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT)
                    .show();
        }
        else
            doLogin(username, password);
    }

    /**
     * Has no network check of its own, so retry reaches it directly. Builds three URLs from the
     * same API base: a session check, the server list and the membership query.
     */
    private void doLogin(String username, String password) {
        // The password is URL-encoded so characters such as '/' or '&' stay inside one path
        // segment; for example, "a/b" becomes "a%2Fb".
        String checkUrl = APiUrlHelper.getInstance(activity).getUrl() + "/query/checksession/username/" +
                username + "/password/" + URLEncoder.encode(password) + ".json";

        String baseURL = APiUrlHelper.getInstance(activity).getUrl() + activity.getString(R.string.servers_link);
        // The servers_link resource is a format string, filled in order with the brand variant,
        // the username and the encoded password.
        String serversURL = String.format(baseURL, activity.getString(R.string.brandVariant),
                username, URLEncoder.encode(password));

        String membershipUrl = APiUrlHelper.getInstance(activity).getUrl()
                + activity.getString(R.string.membership_link);
        // The membership format takes the username and then the encoded password.
        membershipUrl = String.format(membershipUrl, username, URLEncoder.encode(password));

        // The progress dialog opens before the task starts; the success path in serverListResponse
        // dismisses it.
        UiHelper.getInstance(activity).displayProgressDialog("Please wait");

        signIn = new SignInSystem(this);
        // The task is linked to the activity before execute, so it has a context when it runs.
        signIn.link(activity);
        // Passes five arguments in this order: check URL, raw username, raw password, servers URL,
        // membership URL.
        signIn.execute(checkUrl, username, password, serversURL, membershipUrl);
    }

    @Override
    public void retrieveServers(String appUsername, String appPass) {
        if (!Util.getInstance(activity).isNetworkAvailable())
            Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT)
                    .show();
        else
            interactor.retrieveServers(activity, appUsername, appPass);
    }

    @Override
    public void restorePurchase() {
        if (!Util.getInstance(activity).isNetworkAvailable())
            Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT)
                    .show();
        else
            interactor.restorePurchase(activity);
    }

    @Override
    public void receiptValidated(ValidationResponse response) {
        listener.receiptValidated(response);
    }

    @Override
    public void serverListResponse(ArrayList<Country> serverList,
                                   String mUsername,
                                   String mPassword,
                                   String cookie,
                                   String hoursLeft,
                                   int subscriptionPaid) {
        // A null list marks a failed fetch; the user gets a dialog instead of moving on.
        if (serverList == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("");
            builder.setMessage("Failed. Please retry");
            builder.setCancelable(true);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    listener.showLogin();
                    dialog.cancel();
                    // OK first asks the view to show its login, then fetches the servers again
                    // with the same credentials through retrieveServers, which repeats the network
                    // check.
                    retrieveServers(mUsername, mPassword);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            return;
        }

        // Util.packToParceble bundles the list with the cookie, hours left and paid flag into one
        // CountryList extra for MainActivity.
        CountryList country = Util.packToParceble(serverList, cookie, hoursLeft, subscriptionPaid);
        Intent slideit = new Intent(activity, MainActivity.class);
        slideit.putExtra("username", mUsername);
        slideit.putExtra("password", mPassword);
        slideit.putExtra("CountryList", country);
        // The "newuser" extra is always "no" on this path.
        slideit.putExtra("newuser", "no");
        UiHelper.getInstance(activity).dismissProgress();
        activity.startActivity(slideit);
        // Finishing removes this screen from the back stack, so Back from MainActivity doesn't
        // return here.
        activity.finish();
    }

    @Override
    public void onPriceRetrieved(String price) {
        listener.onPriceRetrieved(price);
    }

    @Override
    public void retry(final String mUsername, final String mPassword) {
        // Shown when configuration download fails; the user can choose between retrying and
        // cancelling.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("");
        builder.setMessage("Configuration failed to download. Please retry.");
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // OK repeats the full login, building fresh URLs and a new SignInSystem from the
                // same credentials.
                doLogin(mUsername, mPassword);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel only closes the dialog; no request follows.
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
