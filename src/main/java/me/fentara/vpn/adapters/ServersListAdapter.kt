/*
 * Binds VPNSWGInstance servers to lv_country rows. ArrayAdapter keeps and indexes the list, and
 * only the row binding is overridden.
 */
package me.fentara.vpn.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import java.util.Locale
import me.fentara.vpn.model.VPNSWGInstance
import fentara.me.vpn.R

/** Server rows: the server's name and the flag drawable named by its country code. */
class ServersListAdapter(context: Context, servers: MutableList<VPNSWGInstance>) :
    ArrayAdapter<VPNSWGInstance>(context, R.layout.lv_country, servers) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused when the list passes one in, so new rows are inflated only
        // while the list fills.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.lv_country, parent, false)
        val server = getItem(position)!!
        view.findViewById<TextView>(R.id.tvNameCountry).text = server.name
        // For a country code with no matching drawable, getIdentifier gives 0, which leaves the
        // reused row with no flag. Locale.ROOT makes "IT" become "it" even under a Turkish locale,
        // where it would otherwise get a dotless i.
        view.findViewById<ImageView>(R.id.ivFlag).setImageResource(
            context.resources.getIdentifier(server.countryCode.lowercase(Locale.ROOT), "drawable", context.packageName)
        )
        return view
    }
}
