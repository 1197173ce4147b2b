/*
 * Runs the sign-in screen: it checks for a network and non-blank fields, then builds three request
 * URLs (session check, server list and membership) from the typed credentials and hands them to a
 * SignInSystem task. The sign-in button stays disabled until that task's callback enables it
 * again. A confirmation dialog starts the inner ForgotPassword task, which asks the reset endpoint
 * for a result message and shows it in an alert. Running tasks are linked back to this activity
 * through link, kept in the MyAsync field, and picked up again in onCreate from
 * getLastCustomNonConfigurationInstance so the spinner resumes after a configuration change.
 */
package fentara.me.vpn.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.blinkt.openvpn.activities.BaseActivity;

import java.net.URLEncoder;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import fentara.me.vpn.MyAsync;
import fentara.me.vpn.R;
import fentara.me.vpn.activities.MainActivity;
import fentara.me.vpn.asyncs.SignInSystem;
import fentara.me.vpn.fragments.BuyNowActivity;
import fentara.me.vpn.fragments.PaymentsActivity;
import fentara.me.vpn.fragments.ProfileActivity;
import fentara.me.vpn.fragments.SelectCountry;
import me.fentara.vpn.ui.fragments.SliderFragment;
import fentara.me.vpn.util.APiUrlHelper;

public class SignIn extends BaseActivity {

    EditText username, password;
    public ImageView ivLoading;
    Animation animCircle;
    public Button btnSignIn, btnCancel;
    public TextView tvLoginStatus;
    /**
     * Task currently tied to this screen; clickForgotPassword sets it and
     * ForgotPassword.onPostExecute sets it back to null when it finishes.
     */
    public MyAsync MyAsync = null;
    /**
     * Sign-in task from the latest clickSignIn; clickCancel cancels it before leaving the screen.
     */
    SignInSystem signIn;
	SharedPreferences mSettings;

    /**
     * Normalised credentials: the username lowercased and trimmed, the password exactly as typed;
     * both feed the membership link.
     */
    String mUsername;
    String mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_layout);

	      Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        // The toolbar is still installed as the support action bar but hidden; the null check
        // allows a layout without that view.
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }

        username = (EditText) findViewById(R.id.etUsername);
        password = (EditText) findViewById(R.id.etPassword);
        ivLoading = (ImageView) findViewById(R.id.ivLoading);
        animCircle = AnimationUtils.loadAnimation(this, R.anim.circle_anim);
        btnSignIn = (Button) findViewById(R.id.btnSignIn);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        tvLoginStatus = (TextView) findViewById(R.id.tvLoginStatus);

        // Reattach a task that survived a configuration change
        MyAsync = (MyAsync) getLastCustomNonConfigurationInstance();
        // A retained task means a request is still in flight, so the loading animation is
        // restarted for the new instance.
        if (MyAsync != null) {
            MyAsync.link(this);
            ivLoading.startAnimation(animCircle);
        }
	    mSettings = getSharedPreferences("SavedInformation", Context.MODE_PRIVATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Cancelling the sign-in task first keeps it from delivering a result after this activity has
     * finished; AsyncTask then calls onCancelled instead of onPostExecute.
     */
    public void clickCancel(View v) {
        if(signIn!=null)
            signIn.cancel(true);
        Intent backToLogin = new Intent(this,MyActivity.class);
        startActivity(backToLogin);
        this.finish();
    }

    public void clickSignIn(View v) {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so both null and
        // not-connected fall through to the toast.
        if (networkInfo != null && networkInfo.isConnected()) {
            Log.d("MyLog", "start ");
            // Hides the soft keyboard so the toast or spinner below is not covered; with no
            // focused view there is nothing to hide.
            View focusView = getCurrentFocus();
            if (focusView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // The username is trimmed before the blank check but the password is not, so a
            // password of only spaces passes; with both empty the toast reads "Username field is
            // blank" and "Password field is blank" on two lines.
            if (username.getText().toString().trim().equals("") || password.getText().toString().equals("")) {
                String alert = "";
                if (username.getText().toString().trim().equals("")) {
                    alert = alert + "Username field is blank";
                }
                if (password.getText().toString().equals("")) {
                    if (!alert.equals(""))
                        alert = alert + "\n";
                    alert = alert + "Password field is blank";
                }
                Toast.makeText(this, alert, Toast.LENGTH_LONG).show();
            } else {
                ivLoading.startAnimation(animCircle);
                // Session-check URL with the lowercased, trimmed username and the raw password,
                // each URL-encoded so characters such as '/' or '&' cannot break the path.
                String link = "https://api.vpn-service.example/v1/API_KEY_PLACEHOLDER/query/checksession/username/"
                        + URLEncoder.encode(username.getText().toString().toLowerCase().trim()) + "/password/" + URLEncoder.encode(password.getText().toString()) + ".json";
                mUsername = username.getText().toString().toLowerCase().trim();
                mPassword = password.getText().toString();

                // Base URL from the helper; servers_link and membership_link are format strings
                // whose %s placeholders are filled in order. The server link uses the trimmed but
                // not lowercased username, unlike the other two links.
                String baseUrl = APiUrlHelper.getInstance(this).getUrl();
                String serversLink = String.format(
                        baseUrl + getString(R.string.servers_link),
                        "vpns".equals("vpnf") ? "vpnfunnel" : "fentara",
                        URLEncoder.encode(username.getText().toString().trim()),
                        URLEncoder.encode(password.getText().toString()));
                String linkMembership = String.format(
                        baseUrl + getString(R.string.membership_link),
                        URLEncoder.encode(mUsername),
                        URLEncoder.encode(mPassword));
                // The callback ignores its username and password arguments and only enables the
                // sign-in button again.
                signIn = new SignInSystem((retryUsername, retryPassword) -> btnSignIn.setEnabled(true));
                signIn.link(this);
                // Arguments go in this order: session link, username, password, servers link,
                // membership link.
                signIn.execute(link, username.getText().toString().trim(), password.getText().toString(), serversLink, linkMembership);
                // Disabling the button after starting the task stops a second tap from launching a
                // parallel sign-in.
                btnSignIn.setEnabled(false);
            }
        } else {
            Toast.makeText(this, "Trouble accessing the internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for confirmation before resetting the password; only the positive button starts the
     * network request.
     */
    public void clickForgotPassword(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name).setMessage("Are you sure you want to reset your password?").setIcon(R.drawable.icon).setCancelable(false).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).setPositiveButton("Reset mPassword", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    // The empty check uses the untrimmed text while the URL uses the trimmed one,
                    // so a username of only spaces passes and sends an empty path segment.
                    if (!username.getText().toString().equals("")) {
                        ForgotPassword resetPass = new ForgotPassword();
                        // Stored in MyAsync so the task is reachable for the retain-and-relink
                        // cycle; its onPostExecute clears it.
                        MyAsync = resetPass;
                        resetPass.link(SignIn.this);
                        String link = APiUrlHelper.getInstance(SignIn.this).getUrl() +
                                "/query/resetpassword/username/" + URLEncoder.encode(username.getText().toString().toLowerCase().trim()) + ".json";
                        resetPass.execute(link);
                    } else {
                        Toast.makeText(SignIn.this, "Please enter username to continue", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SignIn.this, "Trouble accessing the internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void clickRegister(View v) {
        Intent registerIntent = new Intent(SignIn.this, RegisterActivity.class);
        startActivity(registerIntent);
    }

    /**
     * Password-reset task. The password field carries the message shown to the user: the server's
     * "password" value on success or a fixed failure text after any exception.
     */
    class ForgotPassword extends AsyncTask<String, String, String> implements fentara.me.vpn.MyAsync {
        SignIn activity;
        String data,password;
        String session;

        public ForgotPassword() {
            password = "";
        }

        @Override
        public void link(SignIn activity) {
            this.activity = activity;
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
        protected void onPreExecute() {
            // Uses the enclosing SignIn instance's views, not the linked activity, because
            // onPreExecute runs right after execute on the creating instance.
            ivLoading.startAnimation(animCircle);
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                DefaultHttpClient hc = new DefaultHttpClient();
                ResponseHandler<String> res = new BasicResponseHandler();
                HttpGet getMethod = new HttpGet(args[0]);
                String response;
                try {
                    response = hc.execute(getMethod, res);
                } finally {
                    hc.getConnectionManager().shutdown();
                }
                data = new JSONObject(response).getString("data");
                password = new JSONObject(data).getString("password");
            } catch (Exception e) {
                Log.e("TAG", "SignIn DIB forgotPassword=" + e.getStackTrace() + " " + e);
                password = "Password reset failed";
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String s) {
            // Skips all UI work when the task was unlinked or the activity is ending, so no dialog
            // is built on a dead window.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
            // Only the exact text "Reset Successful" gets the email notice; for example "Password
            // reset failed" is shown as "Password reset failed." in the second dialog.
            if (password.equals("Reset Successful")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("VPN Secure").setMessage(password + ".\nWe just sent you an email with your temporary password!").setIcon(R.drawable.icon).setCancelable(false).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("VPN Secure").setMessage(password + ".").setIcon(R.drawable.icon).setCancelable(false).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
            // Restores the idle state and clears MyAsync so a later configuration change does not
            // hand back a finished task.
            activity.btnSignIn.setEnabled(true);
            activity.ivLoading.clearAnimation();
            activity.MyAsync = null;
        }

        /**
         * The remaining link overloads do nothing; only link(SignIn) stores a target for this
         * task.
         */
        @Override
        public void link(SelectCountry activity) {

        }

        @Override
        public void link(RegisterActivity activity) {

        }

        @Override
        public void link(PaymentsActivity activity) {

        }

        @Override
        public void link(SliderFragment activity) {

        }

        @Override
        public void link(MyActivity activity) {

        }

        @Override
        public void link(MainActivity activity) {

        }

        @Override
        public void link(BuyNowActivity activity) {

        }

        @Override
        public void link(ProfileActivity activity) {

        }
    }
}
