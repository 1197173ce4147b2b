/*
 * Describes one server by five strings, lets it travel as a Parcelable, and keeps a recent-servers
 * list in SharedPreferences. saveRecentServers stores only country names, as a JSON object keyed
 * by list position. retrieveRecentServers turns that string back into Country objects by matching
 * each stored name against a full server list, so stored names with no match are dropped.
 * clearRecentServers overwrites the stored value with an empty string under the same key.
 */
package me.fentara.vpn.items;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Country implements Parcelable{

    //Variable Declarations
    public String nameCountry;
    public String linkFlag;
    public String address;
    public String port;
    public String proto;

    //Getters
    public String getNameCountry() {
        return nameCountry;
    }
    public String getLinkFlag() {
        return linkFlag;
    }
    public String getAddress() {
        return address;
    }
    public String getPort() {
        return port;
    }
    public String getProto() {
        return proto;
    }

    //Constructor
    public Country (final String nameCountry, final String linkFlag, final String address, final String port, final String proto) {
        this.nameCountry = nameCountry;
        this.linkFlag = linkFlag;
        this.address = address;
        this.port = port;
        this.proto = proto;
    }

    //Parcelable Requirement >
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest,int flags) {
        dest.writeString(nameCountry);
        dest.writeString(linkFlag);
        dest.writeString(address);
        dest.writeString(port);
        dest.writeString(proto);
    }

    /**
     * Reads the five strings in the same order writeToParcel writes them; the two must change
     * together or fields end up swapped.
     */
    protected Country(Parcel parcel){
        nameCountry = parcel.readString();
        linkFlag = parcel.readString();
        address = parcel.readString();
        port = parcel.readString();
        proto = parcel.readString();

    }

    /**
     * newArray returns an array of the requested size with every slot null.
     */
    public static final Creator<Country> CREATOR = new Creator<Country>(){
        @Override
        public Country createFromParcel(final Parcel dest) {
            return new Country(dest);
        }

        @Override
        public Country[] newArray(final int size) {
            return new Country[size];
        }
    };

    //Save the recent servers as JSON
    public static void saveRecentServers(final ArrayList<Country> list, final SharedPreferences prefs) {

        // Keys are the list indexes as strings, so servers named A and B are stored as
        // {"0":"A","1":"B"}; each key is unique, so accumulate acts as a plain put here.
        final JSONObject json = new JSONObject();
        for (int i = 0; i < list.size(); i++) {
            try {
                json.accumulate(Integer.toString(i), list.get(i).getNameCountry());
            } catch (final JSONException e) {
                // A failure on one entry is printed and skipped, and the remaining entries are
                // still saved.
                e.printStackTrace();
            }
        }
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("recentServers", json.toString());
        // apply updates the in-memory preferences at once and writes to disk in the background
        // without reporting failure.
        editor.apply();
    }

    //Clear saved recent servers
    public static void clearRecentServers(final SharedPreferences prefs) {

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("recentServers", "");
        editor.apply();
    }

    //Retrieve recent servers from saved JSON
    public static ArrayList<Country> retrieveRecentServers(final String recentJSONString, final ArrayList<Country> serverList) throws JSONException {

        // Throws JSONException when the string is not a JSON object; the exception is passed on to
        // the caller.
        final JSONObject json = new JSONObject(recentJSONString);
        final Iterator<String> keys = json.keys();
        final ArrayList<Country> list = new ArrayList<>();
        while (keys.hasNext()) {
            final String countryString = json.getString(keys.next());
            // Every server whose name equals the stored one is added, so two servers sharing a
            // name both appear; result order follows the key order the parsed JSONObject yields,
            // not the server list order.
            for (Country country : serverList) {
                if (country.getNameCountry().equals(countryString)) {
                    list.add(country);
                }
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "nameCountry : " + this.nameCountry + " | linkFlag : " + this.linkFlag + " | address : " + this.address + " | port : " + this.port + " | proto : " + this.proto;
    }
}
