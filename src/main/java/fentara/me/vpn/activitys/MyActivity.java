/*
 * Resumes a saved login on the launch screen. When a stored "ch" value exists and a network is up,
 * the inner SignInSystem task checks the session, refreshes the VPN configuration archive, and
 * loads the server list and membership details. It then opens MainActivity with everything packed
 * into a CountryList. Progress text travels from the background thread through publishProgress
 * into tvLoginStatus. A rejected session sends the user back to SignIn, and other failures only
 * show a toast, leaving the screen open for clickLogin.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.blinkt.openvpn.activities.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import me.fentara.vpn.CountryList;
import fentara.me.vpn.MyAsync;
import fentara.me.vpn.R;
import fentara.me.vpn.activities.MainActivity;
import fentara.me.vpn.fragments.BuyNowActivity;
import fentara.me.vpn.fragments.PaymentsActivity;
import fentara.me.vpn.fragments.ProfileActivity;
import fentara.me.vpn.fragments.SelectCountry;
import me.fentara.vpn.ui.fragments.SliderFragment;
import me.fentara.vpn.items.Country;
import fentara.me.vpn.util.APiUrlHelper;

public class MyActivity extends BaseActivity {

    /**
     * Holds the running task, and is also the object read back from
     * getLastCustomNonConfigurationInstance in onCreate. Only onPostExecute resets it to null.
     */
    MyAsync MyAsync = null;
    Animation animCircle;
    ImageView ivLoading;
    SharedPreferences mSettings;
    TextView tvLoginStatus;

    /**
     * Kept separately from MyAsync so that onBackPressed can cancel the most recent task started
     * by this instance.
     */
    SignInSystem signIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }

        // The "SavedInformation" preferences supply "username" and the stored credential under
        // "ch". After a successful check they also receive "cookie" and "password".
        // RegisterActivity writes to the same file.
        mSettings = getSharedPreferences("SavedInformation", Context.MODE_PRIVATE);
        ivLoading = (ImageView) findViewById(R.id.ivLoading);
        animCircle = AnimationUtils.loadAnimation(this, R.anim.circle_anim);
        tvLoginStatus = (TextView) findViewById(R.id.tvLoginStatus);

        // A task handed over from the previous instance is relinked, and the spinner is restarted,
        // because the new views have no animation running.
        MyAsync = (MyAsync) getLastCustomNonConfigurationInstance();
        if (MyAsync != null) {
            MyAsync.link(this);
            ivLoading.startAnimation(animCircle);
        }

        Bundle bundle = getIntent().getExtras();
        // Only the presence of a "reconnect" extra matters here. Both dialog buttons simply
        // dismiss the dialog.
        if (bundle != null) {
            String alert = bundle.getString("reconnect");
            if (alert != null) {
                new AlertDialog.Builder(this)
                        .setTitle("Failed to connect")
                        .setMessage("FentaRa has trouble reconnecting to the server. Please make sure your network connection is active and try again.")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }

        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            // The automatic check runs only when a "ch" value is stored. Otherwise the screen
            // waits for clickLogin, which then routes the user to SignIn.
            if (!mSettings.getString("ch", "").equals("")) {

                ivLoading.startAnimation(animCircle);

                // The session-check URL carries the URL-encoded username and "ch" value.
                // clickLogin builds the same URL.
                String link = "https://api.vpn-service.example/v1/API_KEY_PLACEHOLDER/query/checksession/username/"
                        + URLEncoder.encode(mSettings.getString("username", "")) + "/password/" + URLEncoder.encode(mSettings.getString("ch", "")) + ".json";

                // A new task is made on every attempt because an AsyncTask can execute only once.
                // link must come before execute, because doInBackground reads the files directory
                // and preferences through the linked activity.
                signIn = new SignInSystem();
                MyAsync = signIn;
                signIn.link(this);
                signIn.execute(link);
            }
        } else {
            Toast.makeText(this, "Trouble accessing the internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void clickLogin(View v) {

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            // With no stored credential there is nothing to check, so SignIn opens and this screen
            // finishes rather than staying on the back stack.
            if (mSettings.getString("ch", "").equals("")) {
                Intent signInIntent = new Intent(MyActivity.this, SignIn.class);
                startActivity(signInIntent);
                finish();
            } else {

                ivLoading.startAnimation(animCircle);

                String link = "https://api.vpn-service.example/v1/API_KEY_PLACEHOLDER/query/checksession/username/"
                        + URLEncoder.encode(mSettings.getString("username", "")) + "/password/" + URLEncoder.encode(mSettings.getString("ch", "")) + ".json";

                signIn = new SignInSystem();
                MyAsync = signIn;
                signIn.link(this);
                signIn.execute(link);
            }
        } else {
            Toast.makeText(this, "Trouble accessing the internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancelling makes doInBackground return null at its next isCancelled check, which comes
        // after each network call. onPostExecute is not called for a cancelled task.
        if (signIn != null) signIn.cancel(true);
    }

    /**
     * Background task whose fields are filled on the worker thread and read in onPostExecute. Only
     * link(MyActivity) stores a reference; every other link overload does nothing.
     */
    class SignInSystem extends AsyncTask<String, String, String> implements MyAsync {

        String session = "";
        String cookie_id = "";
        String data;
        Map<String, String> map = new HashMap<>();
        String[] serversAll;
        ArrayList<Country> countryList1 = new ArrayList<>();
        ArrayList<Country> recentServersList1 = new ArrayList<>();
        String daysleft;
        String membership;
        int status;
        /**
         * Once non-null, this stops the remaining background steps and becomes the toast text in
         * onPostExecute.
         */
        String error;

        MyActivity activity;

        @Override
        public void link(MyActivity myActivity) {
            activity = myActivity;
        }

        @Override
        public void link(SignIn signInActivity) {
        }

        @Override
        public void link(RegisterActivity registerActivity) {
        }

        @Override
        public void link(MainActivity mainActivity) {
        }

        @Override
        public void link(SelectCountry selectCountry) {
        }

        @Override
        public void link(SliderFragment sliderFragment) {
        }

        @Override
        public void link(PaymentsActivity paymentsActivity) {
        }

        @Override
        public void link(BuyNowActivity buyNowActivity) {
        }

        @Override
        public void link(ProfileActivity profileActivity) {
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
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                publishProgress("Checking Username and Password");
                DefaultHttpClient hc = new DefaultHttpClient();
                ResponseHandler res = new BasicResponseHandler();
                HttpGet getMethod = new HttpGet(args[0]);
                String response = (String) hc.execute(getMethod, res);
                if (isCancelled()) return null;

                // The response's "data" field is itself a JSON string, so it is parsed a second
                // time to read session and cookie_id.
                JSONObject json = new JSONObject(response);
                data = json.getString("data");
                JSONObject json1 = new JSONObject(data);
                session = json1.getString("session");
                cookie_id = json1.getString("cookie_id");

            } catch (Exception e) {
                // A failure here is only logged. session stays "", so every later step is skipped
                // and onPostExecute shows the default failure toast.
                Log.e("TAG", "MyActivity DIB checking U+P=" + e.getStackTrace() + " " + e);
            }

            // Only "valid" continues to the downloads. The "invalid" case is handled in
            // onPostExecute.
            if (session.equals("valid")) {
                publishProgress("Username and Password ok.");

                // Both follow-up URLs start with the base URL from APiUrlHelper and are filled
                // from string-resource format patterns.
                String baseUrl = APiUrlHelper.getInstance(MyActivity.this)
                        .getUrl();
                String serversLink = baseUrl + String.format(getString(R.string.servers_link),
                        "vpns".equals("vpnf") ? "vpnfunnel" : "fentara",
                        URLEncoder.encode(mSettings.getString("username", "")),
                        URLEncoder.encode(mSettings.getString("ch", "")));
                String linkMembership = baseUrl + String.format(getString(R.string.membership_link),
                        URLEncoder.encode(mSettings.getString("username", "")),
                        URLEncoder.encode(mSettings.getString("ch", "")),
                        cookie_id);
                linkMembership = linkMembership + cookie_id + ".json";

                try {
                    File directory = new File(activity.getFilesDir() + "/configuration");
                    File configurationFile = new File(activity.getFilesDir() + "/configuration/"
                            + activity.mSettings.getString("username", "") + ".ovpn");
                    // Both call sites start this task only when "ch" is non-empty, so every file
                    // in the configuration folder is deleted. The .ovpn check below then finds no
                    // file, and the archive is downloaded again, unless a delete failed.
                    if (!activity.mSettings.getString("ch", "").equals("")) {
                        if (directory.isDirectory()) {
                            String[] children = directory.list();
                            for (int i = 0; i < children.length; i++) {
                                new File(directory, children[i]).delete();
                            }
                        }
                    }

                    if (!configurationFile.exists()) {
                        if (!configurationFile.isFile()) {
                            publishProgress("Downloading Configuration..");
                            downloadingFiles();
                        }
                    }

                    // A failed download sets error, so the server list is not fetched.
                    if (isCancelled() || error != null) return null;

                    try {
                        publishProgress("Downloading servers list...");
                        DefaultHttpClient hc = new DefaultHttpClient();
                        ResponseHandler res = new BasicResponseHandler();
                        HttpGet getMethod = new HttpGet(serversLink);
                        String response = (String) hc.execute(getMethod, res);

                        if (isCancelled()) return null;

                        // Example: data {"us1":{..},"de1":{..},"status":1} sorts to de1, status,
                        // us1. status is skipped, giving Country entries for de1 and then us1.
                        // Each value is stored in map as JSON text and parsed again in the loop.
                        JSONObject json = new JSONObject(response);
                        json = json.getJSONObject("data");
                        serversAll = new String[json.length()];
                        Iterator<String> keys = json.keys();
                        int i = 0;
                        while (keys.hasNext()) {
                            String key = keys.next();
                            serversAll[i] = key;
                            map.put(key, json.get(key).toString());
                            i++;
                        }
                        Arrays.sort(serversAll);

                        for (int j = 0; j < serversAll.length; j++) {
                            if (!serversAll[j].equals("status") && !serversAll[j].equals("")) {
                                JSONObject jsonTemp = new JSONObject(map.get(serversAll[j]));
                                Country country = new Country(
                                        serversAll[j],
                                        jsonTemp.getString("country"),
                                        jsonTemp.getString("address"),
                                        jsonTemp.getString("port"),
                                        jsonTemp.getString("proto"));
                                countryList1.add(country);
                            }
                        }
                        // Membership is fetched only after the server list has parsed. Its
                        // daysleft, membership and status values go to packToParceble.
                        DefaultHttpClient hc1 = new DefaultHttpClient();
                        ResponseHandler res1 = new BasicResponseHandler();
                        HttpGet getMethod1 = new HttpGet(linkMembership);
                        String response1 = (String) hc1.execute(getMethod1, res1);

                        if (isCancelled()) return null;

                        JSONObject json1 = new JSONObject(response1);
                        data = json1.getString("data").toString();
                        JSONObject json2 = new JSONObject(data);
                        daysleft = json2.getString("daysleft").toString();
                        membership = json2.getString("membership").toString();
                        status = json2.getInt("status");

                    } catch (Exception e) {
                        Log.e("TAG", "MyActivity DIB getting Servers list=" + e.getStackTrace() + " " + e);
                        // Any failure in the list or membership step sets error. countryList1 may
                        // be partly filled, but onPostExecute does not use it when error is set.
                        error = "Downloading servers list failed";
                    }
                } catch (Exception e) {
                    Log.e("TAG", "MyActivity DIB all loading=" + e.getStackTrace() + " " + e);
                    // The outer catch covers failures outside the inner block, such as the
                    // configuration folder handling or the download call.
                    error = "Loading failed";
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread and writes to this activity's tvLoginStatus, not to the linked
            // activity.
            tvLoginStatus.setText(values[0]);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("MyLog", "result = " + result);
            // Success needs both no error and a valid session. The stored "ch" value is copied
            // into the "password" key together with the new cookie.
            if (error == null && session.equals("valid")) {
                SharedPreferences.Editor e = mSettings.edit();
                e.putString("cookie", cookie_id);
                e.putString("username", mSettings.getString("username", ""));
                e.putString("password", mSettings.getString("ch", ""));
                e.apply();

                CountryList clp = packToParceble(daysleft, membership, status);

                tvLoginStatus.setText("");

                // putExtra with a key already present replaces the earlier value, so MainActivity
                // receives the "ch" value under "password".
                Intent startVPN = new Intent(MyActivity.this, MainActivity.class);
                startVPN.putExtra("username", mSettings.getString("username", ""));
                startVPN.putExtra("password", mSettings.getString("password", ""));
                startVPN.putExtra("password", mSettings.getString("ch", ""));
                startVPN.putExtra("CountryList", clp);
                startVPN.putExtra("newuser", "no");
                startActivity(startVPN);
                MyActivity.this.finish();
            } else if (session.equals("invalid")) {
                Toast.makeText(MyActivity.this, "Your mPassword is changed", Toast.LENGTH_SHORT).show();
                ivLoading.clearAnimation();
                Intent signInIntent = new Intent(MyActivity.this, SignIn.class);
                startActivity(signInIntent);
                MyActivity.this.finish();
            } else {
                // For any other outcome the screen stays open with the spinner stopped, so the
                // user can retry through clickLogin.
                Toast.makeText(MyActivity.this, error != null ? error : "Checking Username and Password failed", Toast.LENGTH_SHORT).show();
                ivLoading.clearAnimation();
            }
            // Runs after every completed task, whichever branch was taken.
            MyActivity.this.MyAsync = null;
        }

        /**
         * Splits countryList1 into five parallel arrays that share index i for the same server. An
         * empty list gives zero-length arrays.
         */
        public CountryList packToParceble(String daysleft, String membership, int status) {
            String asAddress[] = new String[countryList1.size()];
            String asLinkflag[] = new String[countryList1.size()];
            String asNameCountry[] = new String[countryList1.size()];
            String asPort[] = new String[countryList1.size()];
            String asProto[] = new String[countryList1.size()];
            for (int i = 0; i < countryList1.size(); i++) {
                asAddress[i] = countryList1.get(i).getAddress();
                asLinkflag[i] = countryList1.get(i).getLinkFlag();
                asNameCountry[i] = countryList1.get(i).getNameCountry();
                asPort[i] = countryList1.get(i).getPort();
                asProto[i] = countryList1.get(i).getProto();
            }
            CountryList clp = new CountryList(asAddress, asLinkflag, asNameCountry, asPort, asProto, daysleft, membership, status);
            return clp;
        }

        // Downloads the user's configuration archive and unpacks it into the configuration folder
        public void downloadingFiles() {
            int count;
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            File file = null;
            try {
                // Requests the user's key archive with the cookie_id returned by the session
                // check. It runs on the worker thread.
                URL url = new URL(
                        APiUrlHelper.getInstance(MyActivity.this)
                                .getUrl() + "/query/getuserkeyswl/username/"
                                + URLEncoder.encode(activity.mSettings.getString("username", "")) + "/cookie_id/" + cookie_id + ".json");
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.connect();
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                File filesDir = activity.getFilesDir();
                // The archive is written to <username>.zip in the files directory, replacing any
                // earlier copy.
                file = new File(filesDir, activity.mSettings.getString("username", "") + ".zip");
                output = new FileOutputStream(file);
                byte data[] = new byte[4096];
                long total = 0;
                // The copy runs in 4096-byte chunks. On cancellation the method returns before
                // extracting, and the finally block still closes the streams and disconnects.
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return;
                    }
                    total += count;
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // The finally block runs before this return, so the connection is released even on
                // failure.
                error = "Downloading Configuration failed";
                return;
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            ZipInputStream zin = null;
            FileOutputStream fout = null;
            try {
                FileInputStream fin = new FileInputStream(file);
                zin = new ZipInputStream(fin);
                ZipEntry ze = null;
                File folder = new File(activity.getFilesDir() + "/configuration");
                // The earlier cleanup deletes only the folder's children, so the folder usually
                // exists already. It is created here on first use.
                if (!folder.exists()) {
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                }
                // The trailing separator makes the prefix check accept only paths inside the
                // folder. For example, an entry "../a.ovpn" resolves to filesDir/a.ovpn and is
                // skipped, and a sibling folder "configurationX" cannot match.
                String folderPath = folder.getCanonicalPath() + File.separator;
                while ((ze = zin.getNextEntry()) != null) {
                    Log.v("Decompress", "Unzipping " + ze.getName());
                    File entryFile = new File(folder, ze.getName());
                    if (!entryFile.getCanonicalPath().startsWith(folderPath)) {
                        Log.e("Decompress", "Skipping entry outside configuration folder: " + ze.getName());
                        zin.closeEntry();
                        continue;
                    }
                    fout = new FileOutputStream(entryFile);
                    // Copies the entry one byte at a time until read returns -1 at the end of that
                    // entry.
                    for (int c = zin.read(); c != -1; c = zin.read()) {
                        fout.write(c);
                    }
                    zin.closeEntry();
                    fout.close();
                }
                zin.close();
            } catch (Exception e) {
                Log.e("Decompress", "unzip", e);
                // Any unzip failure sets error, which stops doInBackground before the server list.
                // The streams are closed here because there is no finally block.
                error = "Downloading Configuration failed";
                try {
                    if (fout != null)
                        fout.close();
                    if (zin != null)
                        zin.close();
                } catch (IOException e1) {
                }
            }
        }
    }
}
