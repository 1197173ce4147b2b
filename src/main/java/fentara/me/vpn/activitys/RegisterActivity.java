/*
 * Collects username, password, confirmation and email. Input errors are reported in a toast; valid
 * input is sent to the background task GetRegisterUser. On valid input it lowercases the username,
 * saves the credentials to the shared "SavedInformation" preferences, and builds both a
 * registration URL and a session-check URL. A task handed over through
 * getLastCustomNonConfigurationInstance is relinked when the activity is recreated.
 */
package fentara.me.vpn.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.blinkt.openvpn.activities.BaseActivity;

import java.net.URLEncoder;

import fentara.me.vpn.MyAsync;
import fentara.me.vpn.R;
import fentara.me.vpn.asyncs.GetRegisterUser;
import fentara.me.vpn.util.APiUrlHelper;

public class RegisterActivity extends BaseActivity {

    EditText username;
    EditText password;
    EditText confirmPassword;
    EditText email;
    public ImageView ivLoading;
    public TextView tvLoginStatus;

    SharedPreferences mSettings;
    /**
     * Replaced by a new instance on each registration attempt, because an AsyncTask can execute
     * only once.
     */
    GetRegisterUser atGetRegisterUser = new GetRegisterUser();
    public MyAsync MyAsync = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);

        // The task is relinked before the views are looked up, so it points at this new instance.
        MyAsync = (MyAsync) getLastCustomNonConfigurationInstance();
        if (MyAsync != null) {
            MyAsync.link(this);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }

        username = (EditText) findViewById(R.id.etRegisterUsername);
        password = (EditText) findViewById(R.id.etRegisterPassword);
        confirmPassword = (EditText) findViewById(R.id.etRegisterConfirmPassword);
        email = (EditText) findViewById(R.id.etRegisterEmail);
        ivLoading = (ImageView) findViewById(R.id.ivLoading);
        tvLoginStatus = (TextView) findViewById(R.id.tvLoginStatus);

        mSettings = getSharedPreferences("SavedInformation", Context.MODE_PRIVATE);
    }

    public void clickHaveAcc(View v) {
        Intent signIntent = new Intent(RegisterActivity.this, SignIn.class);
        startActivity(signIntent);
        finish();
    }

    public void clickRegister(View v) {

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {

            // Any empty field builds one combined message, adding a newline only when text already
            // exists. For example, an empty username and email give "Username is empty\nEmail
            // field is empty".
            if (username.getText().toString().equals("")
                    || password.getText().toString().equals("")
                    || confirmPassword.getText().toString().equals("")
                    || email.getText().toString().equals("")) {

                String toastMessage = "";

                if (username.getText().toString().equals("")) {
                    toastMessage += "Username is empty";
                }

                if (password.getText().toString().equals("")) {
                    if (!toastMessage.equals("")) {
                        toastMessage += "\n";
                    }
                    toastMessage += "Password is empty";
                }

                if (confirmPassword.getText().toString().equals("")) {
                    if (!toastMessage.equals("")) {
                        toastMessage += "\n";
                    }
                    toastMessage += "Confirm Password field is empty";
                }

                // A mismatch is reported here only when both password fields are filled. In this
                // branch that means it appears next to another empty-field message, such as an
                // empty email.
                if (!confirmPassword.getText().toString().equals("")
                        && (!password.getText().toString().equals(""))
                        && (!password.getText().toString().equals(confirmPassword.getText().toString()))) {
                    if (!toastMessage.equals("")) {
                        toastMessage += "\n";
                    }
                    toastMessage += "Passwords do not match";
                }

                if (email.getText().toString().equals("")) {
                    if (!toastMessage.equals("")) {
                        toastMessage += "\n";
                    }
                    toastMessage += "Email field is empty";
                }

                Toast.makeText(RegisterActivity.this, toastMessage,
                        Toast.LENGTH_LONG).show();
            } else {
                // All fields are filled at this point. Equality is checked first, then the
                // password is matched against the R.string.regular pattern.
                if (password.getText().toString()
                        .equals(confirmPassword.getText().toString())) {
                    if (password.getText().toString()
                            .matches(getResources().getString(R.string.regular))) {

                        // The username is lowercased in both URLs and in the saved preference, so
                        // later checks use the same form. Each value is URL-encoded.
                        String linkCreateUser = APiUrlHelper.getInstance(this).getUrl() +
                                "/input/registeruser/email/" +
                                URLEncoder.encode(email.getText().toString()) +
                                "/ip/203.0.113.30.1/password/" +
                                URLEncoder.encode(password.getText().toString()) +
                                "/username/" +
                                URLEncoder.encode(username.getText().toString().toLowerCase()) + ".json";

                        String link = "https://api.vpn-service.example/v1/API_KEY_PLACEHOLDER/query/checksession/username/"
                                + URLEncoder.encode(username.getText().toString().toLowerCase()) + "/password/"
                                + URLEncoder.encode(password.getText().toString()) + ".json";

                        // The password is stored under "password", while MyActivity reads its
                        // stored credential from "ch".
                        SharedPreferences.Editor e = mSettings.edit();
                        e.putString("username", username.getText().toString().toLowerCase());
                        e.putString("password", password.getText().toString());
                        e.apply();

                        atGetRegisterUser = new GetRegisterUser();
                        MyAsync = atGetRegisterUser;
                        atGetRegisterUser.link(this);
                        // Task arguments are positional: session-check URL, lowercased username,
                        // URL-encoded password, then the registration URL.
                        atGetRegisterUser.execute(link,
                                username.getText().toString().toLowerCase(),
                                URLEncoder.encode(password.getText().toString()), linkCreateUser);
                    } else {
                        Toast.makeText(RegisterActivity.this,
                                "mPassword should be 7 Characters in Length, " +
                                        "contain UpperCase and Numbers",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this,
                            "Passwords do not match", Toast.LENGTH_SHORT)
                            .show();
                }
            }

        } else {
            // Without a network, no field validation is done at all.
            Toast.makeText(RegisterActivity.this,
                    "Troubles connecting to internet", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
