/*
 * Downloads the payment history from the URL passed to execute and shows it as pages on the
 * PaymentsActivity fragment. The background step parses the nested data JSON into four parallel
 * arrays with one slot per payment. onPostExecute copies them onto the fragment, fills the pager
 * adapter, and styles the page indicator when at least one complete payment exists. A progress
 * dialog opens in onPreExecute and closes on success, failure or cancel. link must be called
 * before execute.
 */
package fentara.me.vpn.asyncs;

import android.os.AsyncTask;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.Iterator;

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
import fentara.me.vpn.adapters.viewAdapter;
import fentara.me.vpn.fragments.PaymentsActivity;
import fentara.me.vpn.fragments.ProfileActivity;
import fentara.me.vpn.fragments.SelectCountry;
import me.fentara.vpn.ui.fragments.SliderFragment;

public class GetPayments extends AsyncTask<String, Void, Void> implements MyAsync {

    /**
     * Receives the results; every callback dereferences it, so it must stay linked until the task
     * ends.
     */
    PaymentsActivity activity = null;

    Animation animCircle;
    String[] title;
    String[] payment_type;
    String[] date;
    String[] amount;
    String email = "";
    String username = "";
    int status;

    public void link(PaymentsActivity t) {
        activity = t;
    }

    public void unLink() {
        activity = null;
    }

    protected void onPreExecute() {
        activity.showDialog();
    }

    protected Void doInBackground(String... params) {
        try {
            // Checked before and after the request, so a cancel skips the network call or the
            // parsing; AsyncTask then calls onCancelled instead of onPostExecute.
            if (isCancelled()) {
                return null;
            }
            DefaultHttpClient httpClient1 = new DefaultHttpClient();
            String url = params[0];

            String strResponse;
            BasicResponseHandler drh = new BasicResponseHandler();
            HttpUriRequest httpget1 = new HttpGet(url);
            try {
                strResponse = httpClient1.execute(httpget1, drh);
            } finally {
                httpClient1.getConnectionManager().shutdown();
            }
            JSONObject appResponseJSONObject;

            if (isCancelled()) {
                return null;
            }

            appResponseJSONObject = new JSONObject(strResponse);
            strResponse = appResponseJSONObject.getString("data");
            appResponseJSONObject = new JSONObject(strResponse);
            // getInt throws when status is missing, so after this line the key set always contains
            // "status".
            status = appResponseJSONObject.getInt("status");
            // every key except "status" is one payment
            Iterator<?> count = appResponseJSONObject.keys();
            int i = 0;
            while (count.hasNext()) {
                count.next();
                i++;
            }
            // Removes the status key from the count. For example, status plus three payment
            // objects gives 4 keys and arrays of length 3, while status alone gives length 0.
            i--;
            title = new String[i];
            payment_type = new String[i];
            date = new String[i];
            amount = new String[i];

            i = 0;

            // A second pass fills the arrays; i advances only on payment keys, so it ends equal to
            // the array length.
            Iterator<?> keys = appResponseJSONObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (!key.equals("status")) {
                    // Each payment value must be an object with title, payment_type, date and
                    // amount, or the catch below discards the whole result.
                    JSONObject jsonObject = appResponseJSONObject.getJSONObject(key);
                    title[i] = jsonObject.getString("title");
                    payment_type[i] = jsonObject.getString("payment_type");
                    date[i] = jsonObject.getString("date");
                    amount[i] = jsonObject.getString("amount");
                    i++;
                }
            }
        } catch (Exception e) {
            Log.e("TAG", "GetPayments DIB=" + e.getStackTrace() + " " + e);
            // A failed or malformed fetch leaves no payments; onPostExecute reports it.
            title = null;
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        activity.hideDialog();
        // On failure it shows a toast and releases the fragment's MyAsync reference without
        // touching the pager.
        if (title == null) {
            Toast.makeText(activity.getActivity(), "Error getting your payments", Toast.LENGTH_SHORT).show();
            activity.MyAsync = null;
            return;
        }

        // The fragment keeps references to the same arrays the adapter gets.
        activity.title = title;
        activity.payment_type = payment_type;
        activity.date = date;
        activity.amount = amount;

        ViewPager mPager = activity.getActivity().findViewById(R.id.pager);
        // With zero payments the adapter gets empty arrays, and the indicator setup below is
        // skipped.
        mPager.setAdapter(new viewAdapter(activity.getActivity(),
                title,
                payment_type,
                date,
                amount));

        if (title != null && title.length > 0
                && title[0] != null && payment_type[0]  != null && date[0] != null && amount[0] != null) {
            CirclePageIndicator mIndicator = activity.getActivity().findViewById(R.id.indicator);
            mIndicator.setViewPager(mPager);
            // Sizes scale with screen density: at density 2.0 the radius is 20 px and the stroke
            // is 2 px.
            final float density = activity.getResources().getDisplayMetrics().density;
            mIndicator.setBackgroundColor(activity.getResources().getColor(R.color.white));
            mIndicator.setRadius(10 * density);
            mIndicator.setPageColor(activity.getResources().getColor(R.color.white));
            mIndicator.setFillColor(activity.getResources().getColor(R.color.selectedDefault));
            mIndicator.setStrokeColor(activity.getResources().getColor(R.color.selectedDefault));
            mIndicator.setStrokeWidth(1 * density);
        }
        activity.MyAsync = null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // onPostExecute doesn't run after a cancel, so the dialog is closed here and the fragment
        // is popped off the back stack.
        activity.hideDialog();
        activity.getFragmentManager().popBackStack();
        Toast.makeText(activity.getActivity(), "Canceled", Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getAsynk() {
        // Returns an empty name, unlike GetGeoLocation and GetLogout, which return their own class
        // names.
        return "";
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
    public void link(ProfileActivity t) {

    }

    @Override
    public void link(SelectCountry t) {

    }

    @Override
    public void link(SliderFragment t) {

    }
}
