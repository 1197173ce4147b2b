package fentara.me.vpn.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

import de.blinkt.openvpn.activities.ConfigConverter;

import me.fentara.vpn.CountryList;
import me.fentara.vpn.items.Country;
import me.fentara.vpn.model.CredentialsRepository;
import me.fentara.vpn.util.Utils;

/**
 * The device's network and TV state, the account saved in "SavedInformation", and the start of a
 * connection through the VPN engine.
 */
public class Util {

    private final Context context;
    private final CredentialsRepository credentials;

    private Util(Context context) {
        this.context = context;
        credentials = new CredentialsRepository((Application) context);
    }

    public static Util getInstance(Context context) {
        return new Util(context.getApplicationContext());
    }

    public boolean isNetworkAvailable() {
        return new Utils((Application) context).isNetworkAvailable();
    }

    public boolean isAndroidTv(Context context) {
        return new Utils((Application) context.getApplicationContext()).isTv();
    }

    /** A username and a password are saved. */
    public boolean isUserLoggedIn() {
        return !getUserName().isEmpty() && !getPassword().isEmpty();
    }

    public String getUserName() {
        return credentials.getUsername();
    }

    public String getPassword() {
        return credentials.getPassword();
    }

    /** Forgets the saved password, so the user has to log in again. */
    public void resetUserLogin() {
        credentials.setPassword("");
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** The servers as the parallel arrays of a CountryList, with the account's membership. */
    public static CountryList packToParceble(ArrayList<Country> servers, String daysleft, String membership, int status) {
        String[] address = new String[servers.size()];
        String[] linkFlag = new String[servers.size()];
        String[] nameCountry = new String[servers.size()];
        String[] port = new String[servers.size()];
        String[] proto = new String[servers.size()];
        for (int i = 0; i < servers.size(); i++) {
            address[i] = servers.get(i).getAddress();
            linkFlag[i] = servers.get(i).getLinkFlag();
            nameCountry[i] = servers.get(i).getNameCountry();
            port[i] = servers.get(i).getPort();
            proto[i] = servers.get(i).getProto();
        }
        return new CountryList(address, linkFlag, nameCountry, port, proto, daysleft, membership, status);
    }

    /**
     * Connects to one server: the VPN engine's profile import screen is given the user's downloaded
     * configuration (files/configuration/&lt;username&gt;.ovpn) and the server's name, address, port
     * and protocol, and starts that profile. From a service (background) it opens in a new task.
     */
    public static void connect(Context context, SharedPreferences preferences, String port, String proto,
                               String address, String server, boolean background) {
        File configuration = new File(context.getFilesDir(),
                "configuration/" + preferences.getString("username", "") + ".ovpn");
        Intent intent = new Intent(context, ConfigConverter.class);
        intent.setData(Uri.fromFile(configuration));
        intent.putExtra("countryConnect", server);
        intent.putExtra("address", address);
        intent.putExtra("port", port);
        intent.putExtra("proto", proto);
        if (background) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
