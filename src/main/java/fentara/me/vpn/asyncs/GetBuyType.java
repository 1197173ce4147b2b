/*
 * Background request for the shop options: it reads the base URL from APiUrlHelper, appends
 * "/query/shopoptions/true.json", and parses the "data" string of the response as a JSON object.
 * The parsed keys are not kept and nothing is returned. Any error is caught and logged. As a
 * MyAsync it offers link overloads for many screens, and all of them are empty.
 */
package fentara.me.vpn.asyncs;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import fentara.me.vpn.MyAsync;
import fentara.me.vpn.activitys.MyActivity;
import fentara.me.vpn.activitys.RegisterActivity;
import fentara.me.vpn.activitys.SignIn;
import fentara.me.vpn.activities.MainActivity;
import fentara.me.vpn.fragments.BuyNowActivity;
import fentara.me.vpn.fragments.PaymentsActivity;
import fentara.me.vpn.fragments.ProfileActivity;
import fentara.me.vpn.fragments.SelectCountry;
import me.fentara.vpn.ui.fragments.SliderFragment;
import fentara.me.vpn.util.APiUrlHelper;

public class GetBuyType extends AsyncTask<Void,Void,Void> implements MyAsync {

    /**
     * The screen whose getActivity() supplies the Context for the URL helper; unLink sets it to
     * null.
     */
    BuyNowActivity activity;

    /**
     * Empty link overloads: linking this task to any screen has no effect.
     */
    @Override
    public void link(MyActivity activity) {

    }

    @Override
    public void link(RegisterActivity activity) {

    }

    @Override
    public void link(BuyNowActivity activity) {

    }

    @Override
    public void link(MainActivity activity) {

    }

    @Override
    public void link(SignIn activity) {

    }

    @Override
    public void link(PaymentsActivity activity) {

    }

    @Override
    public void link(ProfileActivity activity) {

    }

    @Override
    public void link(SliderFragment activity) {

    }

    @Override
    public void link(SelectCountry activity) {

    }

    @Override
    public void unLink() {
        activity = null;
    }

    @Override
    public String getAsynk() {
        return null;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            DefaultHttpClient hc = new DefaultHttpClient();
            ResponseHandler<String> res = new BasicResponseHandler();
            HttpGet getMethod = new HttpGet(APiUrlHelper.getInstance(activity.getActivity()).getUrl()+"/query/shopoptions/true.json");
            String response = hc.execute(getMethod, res);
            String data = new JSONObject(response).getString("data");
            JSONObject json = new JSONObject(data);
            json.keys();
        } catch (Exception e) {
            Log.e("TAG", "GetGeoLocation doInBackground="+e.getStackTrace()+" "+e );
        }
        return null;
    }
}
