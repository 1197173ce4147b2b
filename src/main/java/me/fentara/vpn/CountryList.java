/*
 * Carries a list of server entries as five string arrays (address, flag link, country name, port,
 * protocol) plus account fields (days left, membership, status code), and moves them between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel handle the same
 * eight values in the same order, and CREATOR routes incoming parcels to that constructor. The
 * rs-prefixed arrays are on neither path, so their contents do not survive parceling.
 */
package me.fentara.vpn;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("deprecation")
public class CountryList implements Parcelable {

    public String[] asAddress;
    public String[] asLinkflag;
    public String[] asNameCountry;
    public String[] asPort;
    public String[] asProto;
    public String daysleft;
    public String membership;
    public int status;

    public String[] rsAddress;
    public String[] rsLinkflag;
    public String[] rsNameCountry;
    public String[] rsPort;
    public String[] rsProto;

    /**
     * Stores the caller's arrays by reference, so later changes to those arrays show up in this
     * object.
     */
    public CountryList (final String[] _asAddress, final String[] _asLinkflag,
                        final String[] _asNameCountry, final String[] _asPort, final String[] _asProto,
                        final String _daysleft, final String _membership, final int _status) {

        this.asAddress = _asAddress;
        this.asLinkflag = _asLinkflag;
        this.asNameCountry = _asNameCountry;
        this.asPort = _asPort;
        this.asProto = _asProto;
        this.daysleft = _daysleft;
        this.membership = _membership;
        this.status = _status;

    }

    /**
     * Reads values in exactly the order writeToParcel writes them; parcel data carries no field
     * names, so reordering a read without the matching write would load, for example, ports into
     * the address array.
     */
    public CountryList(final Parcel parcel) {
        asAddress = parcel.createStringArray();
        asLinkflag = parcel.createStringArray();
        asNameCountry = parcel.createStringArray();
        asPort = parcel.createStringArray();
        asProto = parcel.createStringArray();
        daysleft = parcel.readString();
        membership = parcel.readString();
        status = parcel.readInt();
   }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(final Parcel dest,int flags) {
        dest.writeStringArray(asAddress);
        dest.writeStringArray(asLinkflag);
        dest.writeStringArray(asNameCountry);
        dest.writeStringArray(asPort);
        dest.writeStringArray(asProto);
        dest.writeString(daysleft);
        dest.writeString(membership);
        dest.writeInt(status);
    }

    /**
     * Uses the raw Creator type; createFromParcel still returns a CountryList, and newArray
     * returns an array of the given size whose slots are all null.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public CountryList createFromParcel(final Parcel dest) {
            return new CountryList (dest);
        }

        public CountryList[] newArray(final int size) {
            return new CountryList[size];
        }
    };
}
