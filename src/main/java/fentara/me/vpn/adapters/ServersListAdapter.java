/*
 * Builds server rows for SelectCountry, reusing a recycled row when the list offers one and
 * otherwise inflating lv_country; every call rewrites the name, flag and background, so nothing
 * from the row's previous server is left behind.
 */
package fentara.me.vpn.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import fentara.me.vpn.R;
import fentara.me.vpn.fragments.SelectCountry;
import me.fentara.vpn.items.Country;

/**
 * Server rows of SelectCountry's list: the server's name and the flag drawable named by its
 * country code. The row of the selected server (SelectCountry.position) is highlighted.
 */
public class ServersListAdapter extends ArrayAdapter<Country> {

    public ServersListAdapter(Context context, ArrayList<Country> servers) {
        super(context, R.layout.lv_country, servers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.lv_country, parent, false);
        // The flag drawable is looked up by the lowercased code, so a server whose code is "FR"
        // shows the drawable named fr.
        Country country = getItem(position);
        ((TextView) view.findViewById(R.id.tvNameCountry)).setText(country.getNameCountry());
        ((ImageView) view.findViewById(R.id.ivFlag)).setImageResource(getContext().getResources()
                .getIdentifier(country.getLinkFlag().toLowerCase(), "drawable", getContext().getPackageName()));
        // Both colours are set because a recycled row may still be highlighted; matching is by
        // name, so servers sharing a name are highlighted together.
        view.setBackgroundColor(ContextCompat.getColor(getContext(),
                country.getNameCountry().equals(SelectCountry.position) ? R.color.selectedDefault : R.color.white));
        return view;
    }
}
