package fentara.me.vpn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import fentara.me.vpn.fragments.SelectCountry;
import fentara.me.vpn.util.Util;
import me.fentara.vpn.items.Country;

/**
 * Connects to the server whose row is tapped in SelectCountry's list. The server becomes the
 * selected one (SelectCountry.position, which the rows are highlighted by), the hosting activity
 * is told about it when it is a RecentCountryManager (it adds the server to the recent ones once
 * connected), and the connection is started through Util.connect. Header rows are not servers
 * and are ignored.
 */
public class ListViewItemClickListener implements AdapterView.OnItemClickListener {

    /** The row of the last server tapped, highlighted until the VPN is stopped. */
    private static View selectedView;

    private final Adapter adapter;
    private final Activity activity;
    private final ListView listView;

    public ListViewItemClickListener(Adapter adapter, Activity activity, ListView listView) {
        this.adapter = adapter;
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = adapter.getItem(position);
        if (!(item instanceof Country)) {
            return;
        }
        Country country = (Country) item;
        SelectCountry.position = country.getNameCountry();
        selectedView = view;
        // The rows are drawn again, so only the tapped one shows as selected.
        listView.invalidateViews();
        if (activity instanceof SelectCountry.RecentCountryManager) {
            ((SelectCountry.RecentCountryManager) activity).selectListViewItem(country);
        }
        SharedPreferences preferences = activity.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE);
        Util.connect(activity, preferences, country.getPort(), country.getProto(), country.getAddress(),
                country.getNameCountry(), false);
    }

    /** Takes the highlight off the last tapped row, once the VPN has been stopped. */
    public static void setViewWhite() {
        if (selectedView != null) {
            selectedView.setBackgroundColor(ContextCompat.getColor(selectedView.getContext(), R.color.white));
            selectedView = null;
        }
    }
}
