/*
 * Shows progress while a purchase is verified, or while the free plan is activated, then logs the
 * user out and returns to the sign-in screen. onCreate builds the request URL from intent extras
 * and, on a fresh start only, runs MyTask. MyTask fetches the URL, waits two seconds and turns the
 * JSON status into messages in processView through publishProgress. The OK button shows a notice,
 * and closing it runs Logout, which ends the saved session and starts SignIn in a fresh task. Both
 * tasks use the nested MyAsync interface: onRetainCustomNonConfigurationInstance unlinks the
 * running task and onCreate links it to the new instance.
 */
package fentara.me.vpn.asyncs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import fentara.me.vpn.R;
import fentara.me.vpn.activitys.MyActivity;
import fentara.me.vpn.activitys.SignIn;
import fentara.me.vpn.util.APiUrlHelper;

public class GetApprovedPayment extends AppCompatActivity {
    /**
     * Path-segment prefixes; onCreate appends the extras, e.g. cookie "abc", payment "t1" and vpn
     * "5" give base + "/input/verifytxn/cookie_id/abc/txn_id/t1/vpn_id/5.json".
     */
    String cookie = "/cookie_id/", payment_id = "/txn_id/", vpn_id = "/vpn_id/", username = "/username/";

    String vpnId;
    ProgressDialog dialog;
    TextView processView;
    ProgressBar progressBar;
    Button button1;
    /**
     * Logout task started from the OK dialog; MyAsync points to whichever task is running.
     */
    Logout logout;
    MyAsync MyAsync = null;
    MyTask mt;
    private String freeUrl;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String baseUrl = APiUrlHelper.getInstance(this).getUrl();
        // The free-plan URL uses the username segment where the verify URL uses the transaction
        // id.
        url = baseUrl + "/input/verifytxn";
        freeUrl = baseUrl + "/input/activatefreevpn";

        setContentView(R.layout.payment_processing);

	      Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setLogo(R.drawable.ic_actionbar_logo);
        ab.setDisplayShowTitleEnabled(false);
        ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_dark_up));
        ab.setDisplayShowCustomEnabled(true);

        Intent intent = getIntent();
        String tempCookie = intent.getStringExtra("cookie");
        String tempPayment_id = intent.getStringExtra("payment_id");
        String tempVpn_id = intent.getStringExtra("vpn_id");
        String tempUsername = intent.getStringExtra("username");

        // A missing extra is null, and string concatenation appends the text "null" to the
        // segment.
        cookie += tempCookie;
        payment_id += tempPayment_id;
        vpn_id += tempVpn_id;
        username += tempUsername;
        vpnId = intent.getStringExtra("vpn_id");
        url += cookie + payment_id + vpn_id + ".json";
        freeUrl += cookie + username + vpn_id + ".json";

        // vpn_id 119 activates the free plan instead of verifying a payment
        if(vpnId!=null) {
            if (vpnId.equals("119"))
                url = freeUrl;
        }

        // Logs the URL with the cookie segment replaced, since cookie now holds
        // "/cookie_id/<value>".
        Log.v("ButNowas", url.replace(cookie, "/cookie_id/***"));

        processView = (TextView) findViewById(R.id.processView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        button1 = (Button) findViewById(R.id.okButton);

        MyAsync = (MyAsync) getLastCustomNonConfigurationInstance();
        // A retained task is still running, so the spinner stays and the OK button stays hidden;
        // the status text comes from the saved bundle.
        if (MyAsync != null) {
            MyAsync.link(this);
            progressBar.setVisibility(View.VISIBLE);
            button1.setVisibility(View.INVISIBLE);
            processView.setText(savedInstanceState.getString("processView"));
        } else if (savedInstanceState != null) {
            processView.setText(savedInstanceState.getString("processView"));
            progressBar.setVisibility(View.INVISIBLE);
            button1.setVisibility(View.VISIBLE);
        }
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(GetApprovedPayment.this);
                builder.setTitle("VPN Secure").setMessage("Allow 5 minutes before connecting, we need to create and activate your account in our systems. Please login to the application again.").setIcon(R.drawable.icon).setCancelable(false).setNegativeButton("Ok - I know i need to wait 5 minutes!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        logout = new Logout();
                        MyAsync = logout;
                        logout.link(GetApprovedPayment.this);
                        logout.execute();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        // Starts the request only on a fresh creation, so a rotation does not send a second
        // verification.
        if (savedInstanceState == null) {
            mt = new MyTask();
            MyAsync = mt;
            mt.link(this);
            mt.execute(url);
        }
        // A second lookup of the retained task links it again and opens the "Logout from
        // service..." progress dialog.
        MyAsync = (MyAsync) getLastCustomNonConfigurationInstance();
        if(MyAsync!=null) {
            MyAsync.link(this);
            showDialog();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the status text lets both restore branches in onCreate show the last message.
        outState.putString("processView", processView.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The task is unlinked before being returned so it holds no reference to the instance
        // being destroyed; the next instance gets it back from
        // getLastCustomNonConfigurationInstance.
        if (MyAsync != null) {
            MyAsync.unLink();
            return MyAsync;
        } else {
            return super.onRetainCustomNonConfigurationInstance();
        }

    }

    /**
     * Progress messages are chosen by the counter cnt, not by the published value. Each update
     * advances cnt from -1 and shows status[cnt]; the values 9 and 10 then overwrite the text.
     * Trace: onPreExecute shows index 0, doInBackground index 1, onPostExecute index 2, then
     * publishProgress(3) or (4) advances to index 3, which shows the success text. For 9 or 10 the
     * index 3 text appears and is then replaced.
     */
    class MyTask extends AsyncTask<String, Integer, String> implements MyAsync {
        GetApprovedPayment activity;
        String response = null;
        int cnt = -1;
        String[] status = {"Verifying payment..", "Retrieving response from server.. ", "Response retrieved!", "Successful payment via PayPal", "Failed attempt to pay via PayPal", "Successful! You activated free 30 days"};
        String error = "Failed. Because Your account is ";

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            cnt++;
            activity.processView.setText(status[cnt]);
            if (values[0] == 10) {
                activity.processView.setText(error);
            }
            if(values[0] == 9) {
                activity.processView.setText("Successfully activated Free account, please click the button");
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            publishProgress(cnt);
        }

        /**
         * An IOException leaves response null. The two-second sleep runs either way before the
         * result reaches onPostExecute.
         */
        @Override
        protected String doInBackground(String... arg) {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(arg[0]);
            ResponseHandler<String> res = new BasicResponseHandler();

            publishProgress(cnt);

            try {
                Log.v("sadasdassa", arg[0].replace(cookie, "/cookie_id/***"));
                response = client.execute(get, res);

            } catch (IOException e) {
                e.printStackTrace();
                Log.v("sadasdassa", "error");
            }
            try {
                TimeUnit.SECONDS.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            publishProgress(cnt);

            try {
                // The status is read from the "data" string parsed as its own JSON object; "1"
                // means success.
                String data = new JSONObject(result).getString("data");
                String status = new JSONObject(data).getString("status");

                // The paid-payment branch runs only when no vpn_id extra was given. With any
                // vpn_id the button is shown, and only "119" also reads the free-plan result.
                if (vpnId != null) {
                    if (vpnId.equals("119")) {
                        activity.progressBar.setVisibility(View.INVISIBLE);
                        if (new JSONObject(data).getString("status").equals("1")) {
                            publishProgress(9);
                        } else {
                            // The failure reason is appended to the fixed prefix, e.g. freevpn
                            // "expired" gives "Failed. Because Your account is expired".
                            error += new JSONObject(data).getString("freevpn");
                            publishProgress(10);
                        }
                    }
                    activity.button1.setVisibility(View.VISIBLE);
                } else {
                    Log.v("eawdsa", data + "\nstatus=" + status);
                    if ("1".equals(status)) {
                        activity.progressBar.setVisibility(View.INVISIBLE);
                        publishProgress(3);
                        activity.button1.setVisibility(View.VISIBLE);
                    } else {
                        activity.progressBar.setVisibility(View.INVISIBLE);
                        publishProgress(4);
                        activity.button1.setVisibility(View.VISIBLE);
                    }
                }
                // Clearing MyAsync means a later rotation retains nothing and onCreate takes the
                // finished-state branch.
                activity.MyAsync = null;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void link(GetApprovedPayment activity) {
            this.activity = activity;
        }

        @Override
        public void unLink() {
            activity = null;
        }
    }

    /**
     * Ends the stored session on the server, then restarts at SignIn.
     */
    class Logout extends AsyncTask<String, Integer, String> implements MyAsync {

        GetApprovedPayment activity;
        SharedPreferences mSettings;
        String session;

        public Logout() {
            this.session = "";
        }

        @Override
        protected void onPreExecute() {
            // Preferences are opened in onPreExecute on the main thread; this needs a linked
            // activity, so link must be called before execute.
            mSettings = activity.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE);
            activity.showDialog();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Username and cookie come from the saved preferences, with empty strings when absent;
            // any failure leaves session as "".
            String link = APiUrlHelper.getInstance(GetApprovedPayment.this).getUrl() +
                    "/query/logoutsession/username/" + mSettings.getString("username", "") + "/cookie_id/" +
                    mSettings.getString("cookie", "") + ".json";
            try {
                DefaultHttpClient hc = new DefaultHttpClient();
                ResponseHandler<String> res = new BasicResponseHandler();
                HttpGet getMethod = new HttpGet(link);
                String response = hc.execute(getMethod, res);
                session = new JSONObject(response).getString("data").toString();
                session = new JSONObject(session).getString("session").toString();
            } catch (Exception e) {
            }

            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            // Only a session value of "logout" sets the exit flag; otherwise a toast is shown and
            // this activity finishes.
            if (session.equals("logout")) {
                Intent main = new Intent(activity, MyActivity.class);
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putBoolean("exit", true);
                editor.apply();
                activity.hideDialog();
            } else {
                Toast.makeText(activity, "Logout Error", Toast.LENGTH_SHORT).show();
                activity.hideDialog();
                activity.finish();
            }
            // In both cases SignIn is started with CLEAR_TASK and NEW_TASK, which removes every
            // activity of the current task from the back stack.
            activity.startActivity(new Intent(GetApprovedPayment.this, SignIn.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        @Override
        public void link(GetApprovedPayment activity) {
            this.activity = activity;
        }

        @Override
        public void unLink() {
            activity = null;
        }
    }

    /**
     * Builds a new non-cancelable dialog on every call; hideDialog dismisses it and drops the
     * reference.
     */
    public void showDialog() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Logout from service...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void hideDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Lets a task be linked to a new GetApprovedPayment instance after a configuration change and
     * unlinked while none exists.
     */
    public interface MyAsync {
        void link(GetApprovedPayment activity);
        void unLink();
    }

}
