/*
 * Registration screen that collects username, password, password confirmation and email, checks
 * connectivity and the input, then starts a GetRegisterUser task with a registration URL and a
 * session-check URL. onCreate takes over a task handed on by a previous instance of this activity
 * and links it to the new one, so a running task reports to whichever instance is showing. Before
 * the task starts, the lowercased username and raw password are saved to the "SavedInformation"
 * preferences. Every rejected input ends in a toast and nothing is sent. clickHaveAcc switches to
 * SignIn instead.
 */
package fentara.me.vpn.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import de.blinkt.openvpn.activities.BaseActivity;

import java.net.URLEncoder;

import fentara.me.vpn.MyAsync;
import fentara.me.vpn.R;
import fentara.me.vpn.asyncs.GetRegisterUser;
import fentara.me.vpn.util.APiUrlHelper;

public class RegisterActivity extends BaseActivity
{
    /**
     * Bound in onCreate and read on each clickRegister call.
     */
    EditText username, password, confirmPassword, email;
    SharedPreferences mSettings;
    /**
     * Replaced by a new instance on every accepted submission in clickRegister.
     */
    GetRegisterUser atGetRegisterUser = new GetRegisterUser();
    /**
     * Holds whichever task is linked to this activity: one carried over from a previous instance,
     * or the one most recently started by clickRegister.
     */
    public MyAsync MyAsync = null;
    public ImageView ivLoading;
    public TextView tvLoginStatus;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);

        // Returns the object a previous instance handed over across a configuration change; on a
        // fresh start it is null and no task is linked.
        MyAsync task = (MyAsync) getLastCustomNonConfigurationInstance();

        if (task != null)
        {
            MyAsync = task;
            MyAsync.link(RegisterActivity.this);//re-establish the link between task and the new reference Activity
        }

        Toolbar tb = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(tb);
        // The toolbar is still set as the action bar but hidden; the null check covers a layout
        // without that view.
        if(tb != null) {
            tb.setVisibility(View.GONE);
        }
        
        username = (EditText) findViewById(R.id.etRegisterUsername);
        password = (EditText) findViewById(R.id.etRegisterPassword);
        confirmPassword = (EditText) findViewById(R.id.etRegisterConfirmPassword);
        email = (EditText) findViewById(R.id.etRegisterEmail);
        ivLoading = (ImageView) findViewById(R.id.ivLoading);
        tvLoginStatus = (TextView) findViewById(R.id.tvLoginStatus);

        // Private preferences file that clickRegister writes the username and password into.
        mSettings = getSharedPreferences("SavedInformation", Context.MODE_PRIVATE);
    }
    
    public void clickHaveAcc(View v)
    {
        Intent intl = new Intent(RegisterActivity.this, SignIn.class);
        startActivity(intl);
        // Finishing removes this screen, so going back from SignIn does not return here.
        finish();
    }
    
    public void clickRegister(View v)
    {
        // Connectivity is checked first; with no connected active network only a toast appears and
        // no field is validated.
        ConnectivityManager connectivyManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE );
        NetworkInfo currentNetworkInfo = connectivyManager.getActiveNetworkInfo();
        if(currentNetworkInfo != null && currentNetworkInfo.isConnected())
        {
            // Lowercased before use in both URLs and in the saved preferences, so "Alice" and
            // "alice" produce the same requests.
            String uname = username.getText().toString().toLowerCase();
            // Encoded once and reused in both URLs, e.g. "a b+1" becomes "a+b%2B1"; the unencoded
            // text is what gets saved.
            String pw = URLEncoder.encode(password.getText().toString());
            // All four fields must be non-empty to continue; otherwise the else branch builds one
            // combined message.
            if(!username.getText().toString().equals("")
                    && !password.getText().toString().equals("")
                    && !confirmPassword.getText().toString().equals("")
                    && !email.getText().toString().equals(""))
            {
                if(!password.getText().toString().equals(confirmPassword.getText().toString()))
                {
                    Toast.makeText(RegisterActivity.this, "Passwords do not match", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The password must match the pattern stored in R.string.regular; the else
                    // branch toast describes the expected rule.
                    if(password.getText().toString().matches(getResources().getString(R.string.regular)))
                    {
                        // Registration request: the API base URL followed by email, ip, password
                        // and username path segments, ending in ".json".
                        String url = APiUrlHelper.getInstance(this).getUrl()
                                + "/input/registeruser/"
                                + "email/" + URLEncoder.encode(email.getText().toString())
                                + "/ip/203.0.113.30/"
                                + "password/" + pw
                                + "/username/" + URLEncoder.encode(uname) +  ".json";

                        // Session-check request built from the same lowercased username and
                        // encoded password.
                        String url2 = "https://api.service.example/v1/YOUR_API_KEY/"
                                + "query/checksession/"
                                + "username/" + URLEncoder.encode(uname) + "/"
                                + "password/" + pw + ".json";

                        // Saved before the task runs, so the values are stored whatever the
                        // request outcome.
                        SharedPreferences.Editor editor = mSettings.edit();
                        editor.putString("username", username.getText().toString().toLowerCase());
                        editor.putString("password", password.getText().toString());
                        editor.apply();

                        // A fresh task per submission, linked before execute so its callbacks
                        // reach this instance; it receives the session URL, username, encoded
                        // password and registration URL in that order.
                        atGetRegisterUser = new GetRegisterUser();
                        MyAsync = atGetRegisterUser;
                        MyAsync.link(this);
                        atGetRegisterUser.execute(url2, uname, pw, url);
                    }
                    else
                    {
                        Toast.makeText(RegisterActivity.this, "mPassword should be 7 Characters in Length, " +
                                "contain UpperCase and Numbers", Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                // Each failing check adds one line, e.g. empty username and email give "Username
                // is empty\nEmail field is empty".
                String error = "";
                if(username.getText().toString().equals(""))//if username is empty
                {
                    error = "Username is empty";
                }
                if(password.getText().toString().equals(""))//if password is empty
                {
                    if(!error.equals(""))//separate from an earlier message
                        error += "\n";
                    error += "Password is empty";
                }
                if(confirmPassword.getText().toString().equals(""))//if confirm password is empty
                {
                    if(!error.equals(""))//separate from an earlier message
                        error += "\n";
                    error += "Confirm Password field is empty";
                }

                // A mismatch is reported only when both are filled, since an empty one was already
                // reported above.
                if(!confirmPassword.getText().toString().equals("")
                        && !password.getText().toString().equals(""))//if both passwords are filled in
                {
                    if(!password.getText().toString().equals(confirmPassword.getText().toString()))
                    {
                        if(!error.equals(""))//separate from an earlier message
                            error += "\n";
                        error += "Passwords do not match";
                    }
                }

                if(email.getText().toString().equals(""))//if email is empty
                {
                    if(!error.equals(""))//separate from an earlier message
                        error += "\n";
                    error += "Email field is empty";
                }
                
                Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast.makeText(RegisterActivity.this, "Troubles connecting to internet",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
