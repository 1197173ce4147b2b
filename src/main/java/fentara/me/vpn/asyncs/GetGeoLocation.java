/*
 * Background task that asks the API for the public-IP location and shows it on a SelectCountry
 * screen. link(SelectCountry) must be called before execute, because onPreExecute and every later
 * step dereference the linked screen. The background step only fetches and parses. All view
 * updates run in onPostExecute on the UI thread: the address text, country name, flag, and the
 * slider button's label and colors. That overload is the only link that stores anything; the other
 * MyAsync overloads are empty.
 */
package fentara.me.vpn.asyncs;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import fentara.me.vpn.MyAsync;
import fentara.me.vpn.R;
import fentara.me.vpn.activities.MainActivity;
import fentara.me.vpn.activities.RegisterActivity;
import fentara.me.vpn.activities.SignIn;
import fentara.me.vpn.activities.subscription.SubscriptionActivity;
import fentara.me.vpn.fragments.PaymentsActivity;
import fentara.me.vpn.fragments.ProfileActivity;
import fentara.me.vpn.fragments.SelectCountry;
import me.fentara.vpn.ui.fragments.SliderFragment;
import fentara.me.vpn.util.APiUrlHelper;

public class GetGeoLocation extends AsyncTask<String, Void, Void> implements MyAsync {

    String asynk = "GetGeoLocation";
    SelectCountry activity = null;
    String iploc, ipFlag;
    String status = "";

    @Override
    public String getAsynk() {
        return asynk;
    }

    public void link(SelectCountry t) {
        activity = t;
    }

    public void unLink() {
        activity = null;
    }

    protected void onPreExecute() {
        activity.btnSlider.setText("Getting IP");
    }

    protected Void doInBackground(String... params) {
        try {
            // The first argument is the label later shown on the slider button, for example
            // "Connected".
            status = params[0];
            DefaultHttpClient httpClient1 = new DefaultHttpClient();
            String url = APiUrlHelper.getInstance(activity.getActivity()).getUrl() + "/query/getgeoip/list/please/iploc/yes/secure/yes.json";

            String strResponse;
            BasicResponseHandler drh = new BasicResponseHandler();
            HttpUriRequest httpget1 = new HttpGet(url);
            try {
                strResponse = httpClient1.execute(httpget1, drh);
            } finally {
                // Shutting down in finally releases the connection whether or not the request
                // throws.
                httpClient1.getConnectionManager().shutdown();
            }
            JSONObject appResponseJSONObject = new JSONObject(strResponse);
            // The data field holds JSON as a string, so it is parsed a second time.
            strResponse = appResponseJSONObject.getString("data");
            JSONObject jsonObject = new JSONObject(strResponse);

            // The "ip" value is lowercased below and matched against countryPrefix and drawable
            // names; "iploc" is shown as the address text.
            ipFlag = jsonObject.getString("ip");
            iploc = jsonObject.getString("iploc");

        } catch (Exception e) {
            // On any failure ipFlag stays null, so onPostExecute throws at ipFlag.toLowerCase and
            // its catch shows the trouble message.
            Log.e("TAG", "GetGeoLocation doInBackground=" + e.getStackTrace() + " " + e);
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        try {
            activity.tvIPAddress.setText(iploc);
            String country = "";
            // Linear search through the parallel countryPrefix and countryName arrays; with no
            // match the name stays empty.
            for (int i = 0; i < activity.countryPrefix.length; i++) {
                if (activity.countryPrefix[i].equals(ipFlag.toLowerCase())) {
                    country = activity.countryName[i];
                    break;
                }
            }

            // The lowercase code also serves as the drawable name, so a code such as "us" is
            // looked up as a drawable named "us".
            activity.ivCountrySlide.setImageResource(activity.getResources()
                    .getIdentifier(ipFlag.toLowerCase(), "drawable",
                            activity.getActivity().getPackageName()));
            activity.tvCountrySlide.setText(country);

            activity.btnSlider.setText(status);
            // Only the exact string "Connected" gets the connected colors and icon; any other
            // status gets the other colors.
            if (status.equals("Connected")){
                activity.btnSlider.setBackgroundColor(activity.getResources().getColor(R.color.light_blue_300));
                activity.btnSlider.setTextColor(activity.getResources().getColor(R.color.grayHeader));

                activity.ivPublicIP.setImageResource(R.drawable.icon);
            } else {
                activity.btnSlider.setBackgroundColor(activity.getResources().getColor(R.color.old));
                activity.btnSlider.setTextColor(activity.getResources().getColor(R.color.white));
            }
            // MyAsync is cleared only on success, while atGetGeoLocation below is cleared on both
            // paths.
            activity.MyAsync = null;
        } catch (Exception e) {
            Log.e("TAG", "GetGeoLocation PostExecut=" + e.getStackTrace() + " " + e);
            activity.btnSlider.setText("Trouble accessing the internet");
        }
        activity.atGetGeoLocation = null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }

    @Override
    public void link(MainActivity t) {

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
    public void link(SliderFragment t) {

    }
}
