/*
 * Loads the signed-in user's server list and account status in the background for the
 * SelectCountry screen, first making sure the user's OpenVPN configuration files exist on disk.
 * link must be called before execute, because onPreExecute reads the shared preferences and shows
 * the dialog through the linked screen, and doInBackground depends on the mSettings field set
 * there. doInBackground may clear the configuration folder, then downloads and unzips a fresh
 * archive when the user's .ovpn file is absent. It then fetches the servers from params[0] and the
 * days left and membership from params[1]. Results stay in this object's fields, and onPostExecute
 * only closes the dialog and detaches the task from the screen.
 */
package fentara.me.vpn.asyncs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

import org.apache.http.client.methods.HttpGet;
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
import me.fentara.vpn.items.Country;
import fentara.me.vpn.util.APiUrlHelper;

public class GetUsersServers extends AsyncTask<String, String, String> implements MyAsync {

    /**
     * Preferences file "SavedInformation", opened in onPreExecute. Its "username", "cookie" and
     * "ch" values set the file names, the download URL and whether the folder is cleared.
     */
    SharedPreferences mSettings;
    String[] serversAll;
    String daysleft, membership;
    String asynk = "GetUsersServers";

    SelectCountry activity;
    MainActivity tm;

    @Override
    public String getAsynk() {
        return asynk;
    }

    /**
     * Maps each server key to the raw JSON text of that server. It is filled in doInBackground and
     * read back to build each Country.
     */
    Map<String, String> map = new HashMap<String, String>();
    /**
     * Hold every parsed server in sorted key order, and at most the first four of them. Both lists
     * keep whatever was added before a failure.
     */
    ArrayList<Country> countryList1 = new ArrayList<Country>();
    ArrayList<Country> recentServersList1 = new ArrayList<Country>();

    @Override
    public void link(SelectCountry act) {
        this.activity = act;
    }

    @Override
    public void unLink() {
        this.activity = null;
    }

    protected void onPreExecute() {
        mSettings = activity.getActivity().getSharedPreferences("SavedInformation", Context.MODE_PRIVATE);

        activity.showDialog();
    }

    @Override
    protected String doInBackground(String... params) {

        File folder = new File(activity.getActivity().getFilesDir() + "/configuration");
        File configFile = new File(activity.getActivity().getFilesDir() + "/configuration/" + mSettings.getString("username", "") + ".ovpn");

        // A non-empty "ch" setting clears the stored configuration files
        if (!mSettings.getString("ch", "").equals("")) {
            if (folder.isDirectory()) {
                String[] children = folder.list();
                for (int i = 0; i < children.length; i++) {
                    new File(folder, children[i]).delete();
                }
            }

        }

        // Downloading runs only while the user's .ovpn file is missing, so after the clearing
        // above a new archive is fetched.
        if (!configFile.exists() && !configFile.isFile()) {
            downloadingFiles();

        }
        // params[0] is the server list URL and params[1] the account status URL. Both must be
        // present, or indexing throws before the try.
        final String url = params[1];

        try {

            DefaultHttpClient httpClient = new DefaultHttpClient();
            BasicResponseHandler rep = new BasicResponseHandler();
            HttpGet method = new HttpGet(params[0]);
            // BasicResponseHandler returns the body as text and throws for HTTP status codes of
            // 300 and above, which ends up in the catch below.
            String region = httpClient.execute(method, rep);
            JSONObject final_region = new JSONObject(region);
            // The "data" value is read as text and parsed a second time, as an object keyed by
            // server name.
            String final_servers = final_region.getString("data");

            JSONObject json = new JSONObject(final_servers);
            // Removed here, as the recent list below takes the first keys as servers.
            json.remove("status");
            int lengthFinal = json.length();
            serversAll = new String[lengthFinal];
            Iterator<String> iter = json.keys();
            int i = 0;
            while (iter.hasNext()) {
                String key = iter.next();
                serversAll[i] = key;
                map.put(key, json.get(key).toString());
                ++i;
            }
            // Sorting orders keys as text, not by number. For example, keys "us2", "de1" and
            // "us10" end up as "de1", "us10", "us2", and this order is used for both lists.
            Arrays.sort(serversAll);

            for (int j = 0; j < serversAll.length; j++) {

                if (!serversAll[j].equals("status")) {
                    JSONObject server = new JSONObject(map.get(serversAll[j]));
                    // Each server needs country, address, port and proto. A missing one throws,
                    // which skips every later server and leaves the account fields unset.
                    Country country = new Country(serversAll[j], server.getString("country"), server.getString("address"), server.getString("port"), server.getString("proto"));
                    countryList1.add(country);

                }
            }
            // The first four sorted entries become the recent servers
            int cnt = 0;
            Iterator<String> iter1 = json.keys();
            // The keys iterator only bounds the count, while the entries come from the sorted
            // array. With six servers cnt reaches 4 and the loop breaks after four entries; with
            // two servers it ends after two.
            while (iter1.hasNext()) {
                iter1.next();

                JSONObject server = new JSONObject(map.get(serversAll[cnt]));
                Country country = new Country(serversAll[cnt], server.getString("country"), server.getString("address"), server.getString("port"), server.getString("proto"));
                recentServersList1.add(country);
                ++cnt;
                if (cnt > 3) {
                    break;
                }
            }

            DefaultHttpClient http = new DefaultHttpClient();
            BasicResponseHandler rep1 = new BasicResponseHandler();
            HttpGet methods = new HttpGet(url);
            String region1 = http.execute(methods, rep1);
            // The account response has the same wrapping as the server list: a "data" text holding
            // an object with "daysleft" and "membership".
            JSONObject final1 = new JSONObject(region1);
            String final_get = final1.getString("data").toString();
            JSONObject json2 = new JSONObject(final_get);
            daysleft = json2.getString("daysleft").toString();
            membership = json2.getString("membership").toString();
        } catch (Exception e) {
            // Any failure leaves the fields filled only as far as they got, and the method returns
            // null either way.
            Log.e("TAG", "GetUsersServers DIB=" + e.getStackTrace() + " " + e);
        }
        return null;
    }


    /**
     * Runs on the UI thread after doInBackground and does not read the parsed fields.
     */
    protected void onPostExecute(String result) {
        if (activity.dialog != null) {
            if (activity.dialog != null && activity.dialog.isShowing()) {
                activity.hideDialog();
            }
            activity.dialog = null;
        }
        // Clears the screen's reference to this task.
        activity.MyAsync = null;
    }


    /**
     * Downloads the user's key archive to <username>.zip in the files directory, then unpacks it
     * into the configuration folder. It is called from doInBackground, so it runs off the UI
     * thread and relies on mSettings and the linked screen already being set.
     */
    public void downloadingFiles() {
        int count;

        FileOutputStream output = null;
        InputStream input = null;
        HttpURLConnection connection = null;

        java.io.File file_out = null;

        try {
            // The username is URL-encoded, but the cookie is inserted as stored, and ".json" is
            // appended after the cookie.
            URL url = new URL(APiUrlHelper.getInstance(activity.getActivity()).getUrl() + "/query/getuserkeyswl" + "/username" + "/" + URLEncoder.encode(mSettings.getString("username", "")) + "/cookie_id" + "/" + mSettings.getString("cookie", "") + ".json");

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.connect();

            connection.getContentLength();
            input = connection.getInputStream();

            File dir = activity.getActivity().getFilesDir();
            file_out = new File(dir, mSettings.getString("username", "") + ".zip");
            output = new FileOutputStream(file_out);

            // Copies the body in 4096-byte chunks; read returns -1 at the end of the stream.
            byte data[] = new byte[4096];
            while ((count = input.read(data)) != -1) {

                if (isCancelled()) {
                    input.close();

                }

                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // A failed download unzips nothing, so no missing, partial or stale archive is used.
            Log.e("TAG", "GetUsersServers download=" + e);
            return;
        } finally {
            try {
                if (output != null) {

                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        // try-with-resources closes both streams even when an entry fails.
        try (FileInputStream fin = new FileInputStream(file_out);
             ZipInputStream zin = new ZipInputStream(fin)) {
            ZipEntry ze = null;
            File folder = new File(activity.getActivity().getFilesDir() + "/configuration");

            if (!folder.exists() && !folder.exists()) {
                folder.mkdir();
            }
            // The trailing separator makes the prefix check exact. With folder
            // /files/configuration, an entry "../x" resolves to /files/x, and an entry
            // "../configurationX/a" resolves to /files/configurationX/a. Neither starts with
            // "/files/configuration/", so both are skipped.
            String folderPath = folder.getCanonicalPath() + File.separator;
            while ((ze = zin.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + ze.getName());

                File entryFile = new File(folder, ze.getName());
                if (!entryFile.getCanonicalPath().startsWith(folderPath)) {
                    Log.e("Decompress", "Skipping entry outside configuration folder: " + ze.getName());
                    zin.closeEntry();
                    continue;
                }

                // No parent folders are created. An entry in a subfolder that does not exist
                // throws, and the rest of the archive is skipped through the catch, which closes
                // the archive.
                FileOutputStream fout = new FileOutputStream(entryFile);
                // Copies the entry one byte at a time; read returns -1 at the end of the current
                // entry, not the whole archive.
                for (int c = zin.read(); c != -1; c = zin.read()) {
                    fout.write(c);
                }

                zin.closeEntry();
                fout.close();
            }

        } catch (Exception e) {
            Log.e("Decompress", "unzip", e);
        }

    }

    /**
     * Only the SelectCountry overload stores a reference; this and the other link overloads do
     * nothing.
     */
    @Override
    public void link(MainActivity act) {

    }

    @Override
    public void link(SignIn act) {

    }

    @Override
    public void link(RegisterActivity act) {

    }

    @Override
    public void link(SubscriptionActivity act) {
    }

    @Override
    public void link(PaymentsActivity act) {

    }

    @Override
    public void link(ProfileActivity act) {

    }

    @Override
    public void link(SliderFragment act) {

    }
}
