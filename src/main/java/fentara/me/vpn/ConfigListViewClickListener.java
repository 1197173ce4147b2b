package fentara.me.vpn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import fentara.me.vpn.adapters.ConfigAdapter;

/**
 * Shows the whole text of the OpenVPN option whose row is tapped in the settings' list and offers
 * to remove it from the list.
 */
public class ConfigListViewClickListener implements AdapterView.OnItemClickListener {

    private final ConfigAdapter adapter;
    private final Context context;

    public ConfigListViewClickListener(ConfigAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final String option = adapter.getItem(position);
        new AlertDialog.Builder(context)
                .setTitle("OpenVPN option")
                .setMessage(option)
                .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        adapter.remove(option);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
