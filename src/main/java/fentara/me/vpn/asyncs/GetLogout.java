/*
 * Ends the server session for the saved user and, on success, leaves MainActivity for
 * SubscriptionActivity. onPreExecute loads the SavedInformation preferences and shows the
 * activity's dialog. The background step sends the saved username and cookie to the logout
 * endpoint and reads the session value from the nested data JSON. onPostExecute hides the dialog
 * on both outcomes. link(MainActivity) must run before execute; the other link overloads do
 * nothing.
 */
package fentara.me.vpn.asyncs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import fentara.me.vpn.MyAsync;
import fentara.me.vpn.activities.MainActivity;
import fentara.me.vpn.activities.RegisterActivity;
import fentara.me.vpn.activities.SignIn;
import fentara.me.vpn.activities.subscription.SubscriptionActivity;
import fentara.me.vpn.fragments.PaymentsActivity;
import fentara.me.vpn.fragments.ProfileActivity;
import fentara.me.vpn.fragments.SelectCountry;
import me.fentara.vpn.ui.fragments.SliderFragment;
import fentara.me.vpn.util.APiUrlHelper;

public class GetLogout extends AsyncTask<String, String, String> implements MyAsync {

    MainActivity activity;
    String session = "";
    /**
     * Loaded on the UI thread in onPreExecute, before doInBackground reads it.
     */
    SharedPreferences mSettings;
    String asynk = "GetLogout";

    @Override
    public String getAsynk() {
        return asynk;
    }

    public void link(MainActivity t) {
        activity = t;
    }

    public void unLink() {
        activity = null;
    }

    protected void onPreExecute() {
        mSettings = activity.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE);
        activity.showDialog();
    }

    @Override
    protected String doInBackground(String... params) {

        // Missing preferences fall back to empty strings, so the URL is still built.
        String url = APiUrlHelper.getInstance(activity).getUrl() +
                "/query/logoutsession/username/" + mSettings.getString("username", "") +
                "/cookie_id/" + mSettings.getString("cookie", "") + ".json";

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            String strResponse;
            BasicResponseHandler drh = new BasicResponseHandler();

            HttpUriRequest httpGet = new HttpGet(url);
            try {
                strResponse = httpClient.execute(httpGet, drh);
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            JSONObject appResponseJSONObject = new JSONObject(strResponse);
            // The data field is itself a JSON string and is parsed again to reach "session".
            strResponse = appResponseJSONObject.getString("data");

            appResponseJSONObject = new JSONObject(strResponse);
            strResponse = appResponseJSONObject.getString("session");
            session = strResponse;
        } catch (Exception ex) {
        }
        return null;
    }

    protected void onPostExecute(String result) {
        // Only the exact value "logout" counts as success.
        if (session.equals("logout")) {
            Intent intent = new Intent(activity, SubscriptionActivity.class);
            SharedPreferences.Editor editor = mSettings.edit();
            // The exit flag is saved before leaving; apply writes it to disk asynchronously.
            editor.putBoolean("exit", true);
            editor.apply();
            activity.hideDialog();
            activity.startActivity(intent);
            // Finishing removes MainActivity from the back stack after SubscriptionActivity
            // starts.
            activity.finish();
        } else {
            Toast.makeText(activity, "Logout Error, please try again", Toast.LENGTH_SHORT).show();
            activity.hideDialog();
        }
    }

    @Override
    public void link(RegisterActivity t) {

    }

    @Override
    public void link(SignIn t) {

    }

    @Override
    public void link(SubscriptionActivity t) {

    }

    @Override
    public void link(PaymentsActivity t) {

    }

    @Override
    public void link(ProfileActivity t) {

    }

    @Override
    public void link(SelectCountry t) {

    }

    @Override
    public void link(SliderFragment t) {

    }
}
