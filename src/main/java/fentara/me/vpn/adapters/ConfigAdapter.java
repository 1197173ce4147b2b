package fentara.me.vpn.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import fentara.me.vpn.R;
import fentara.me.vpn.databinding.ConfigItemBinding;

/**
 * The OpenVPN options added in the settings, one config_item row each: the option's text and a
 * button that removes it. The list given is the one shown and changed, so its owner sees the
 * removals.
 */
public class ConfigAdapter extends ArrayAdapter<String> {

    public ConfigAdapter(Context context, ArrayList<String> configs) {
        super(context, R.layout.config_item, configs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConfigItemBinding binding = convertView == null
                ? ConfigItemBinding.inflate(LayoutInflater.from(getContext()), parent, false)
                : ConfigItemBinding.bind(convertView);
        final String option = getItem(position);
        binding.tvConfig.setText(option);
        // Not focusable, so a tap on the rest of the row still reaches the list's click listener.
        binding.ibDeleteConfig.setFocusable(false);
        binding.ibDeleteConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(option);
            }
        });
        return binding.getRoot();
    }
}
