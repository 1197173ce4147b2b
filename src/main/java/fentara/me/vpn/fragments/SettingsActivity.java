/*
 * Shows the VPN app's settings screen as a fragment and saves each change the user makes.
 * onCreateView fills every control from the "SavedInformation" preferences or from the
 * PreferenceManager singleton, then attaches listeners that store most changes right away. The
 * extra config lines and the LAN checkbox are instead written by saveSettings and onPause. The
 * extra OpenVPN option lines are held in the configs list, shown through the static ConfigAdapter,
 * and stored as a JSON object keyed by position. Dialogs let the user pick a favourite server from
 * the host MainActivity's country arrays and a connection sound through a content picker, whose
 * result comes back in onActivityResult.
 */
package fentara.me.vpn.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import fentara.me.vpn.ConfigListViewClickListener;
import fentara.me.vpn.R;
import fentara.me.vpn.activities.MainActivity;
import fentara.me.vpn.adapters.ConfigAdapter;
import me.fentara.vpn.items.Country;
import fentara.me.vpn.util.PreferenceManager;
import fentara.me.vpn.util.Util;

public class SettingsActivity extends Fragment {

    private ExpandableListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout dl;
    private SharedPreferences mSettings;
    private Button btnAddToConfig;
    /**
     * Extra option lines in display order. An entry's position is its key in the stored JSON, and
     * the list is rebuilt from preferences in onCreateView.
     */
    private ArrayList<String> configs = new ArrayList<String>();
    private ListView lvNewConfigs;
    private EditText etOVPNAddConfig;
    /**
     * Substrings from the check_config array resource. An option line is accepted only if it
     * contains at least one of them.
     */
    private String[] configArray;
    /**
     * Static, so code outside this fragment can reach the adapter. Each onCreateView replaces it
     * with a new adapter over the freshly loaded list.
     */
    public static ConfigAdapter configAdapter;
    private FloatingActionButton btnClearServers;
    private AppCompatSpinner spCipher;
    private FloatingActionButton chooseSound,chooseServer;
    private CheckBox cbDisableLanAcces, cbAndroidTvNotification;

    /**
     * Request code for the sound picker. onActivityResult acts only on results carrying this code.
     */
    private static int REQ_CODE_PICK_SOUNDFILE = 13;
    private TextView chooseServerText;

    /**
     * Builds the view, loads saved state into the widgets and wires every listener. It casts
     * nothing here, but the server chooser it wires later needs the host to be MainActivity.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_layout,null);

        mSettings =getActivity().getSharedPreferences("SavedInformation", Context.MODE_PRIVATE);
        btnAddToConfig = view.findViewById(R.id.btnAddToConfig);
        lvNewConfigs = view.findViewById(R.id.lvNewConfigs);
        etOVPNAddConfig = view.findViewById(R.id.etOpenVPNDirection);
        btnClearServers = view.findViewById(R.id.btnClearServers);
        spCipher = view.findViewById(R.id.spinner_cipher);
        cbDisableLanAcces = view.findViewById(R.id.cbDisableLanAcces);

        chooseServerText = view.findViewById(R.id.tbChooseServer);
        configArray = this.getResources().getStringArray(R.array.check_config);

        String array = "";
        // A missing key yields the empty string. new JSONObject("") throws JSONException, which
        // the catch below absorbs, so the list just stays empty.
        array = mSettings.getString("config", "");

        try {
            configs = new ArrayList<String>();
            // saveSettings writes the literal "null" when the list is empty, so that value means
            // no entries and skips parsing.
            if(!array.equals("null")){
                JSONObject obj = new JSONObject(array);
                // Counts the keys first, because entries are stored under the keys "0".."n-1" and
                // have to be read back in that numeric order, not in key iteration order.
                Iterator i = obj.keys();
                int size = 0;
                while(i.hasNext()){
                    size++;
                    i.next();
                }
                // If any index key were missing, getString would throw part way through. The
                // entries read before the throw stay in the list.
                for(int j = 0; j < size; j++){
                    configs.add(obj.getString(Integer.toString(j)));
                }
            }
        } catch (JSONException e) {
            // A parse failure is only logged. The fragment carries on with whatever configs holds
            // at that point.
            e.printStackTrace();
        }
        // The adapter wraps the same configs list the add button changes, so notifyDataSetChanged
        // there is enough to refresh the list view.
        configAdapter = new ConfigAdapter(view.getContext(),configs);
        lvNewConfigs.setAdapter(configAdapter);

        lvNewConfigs.setOnItemClickListener(new ConfigListViewClickListener(configAdapter,view.getContext()));


        String[] ciphers = getResources().getStringArray(R.array.cipher);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item, ciphers);
        spCipher.setAdapter(adapter);
        // The stored cipher defaults to the first array entry. If the stored value is not in the
        // array, selPos stays 0 and the first cipher is shown.
        String sel = mSettings.getString(PreferenceManager.CEPHER, ciphers[0]);
        int selPos = 0;
        for (int i = 0; i < ciphers.length; i++) {

            if (ciphers[i].equals(sel)) {
                selPos = i;
            }

        }

        spCipher.setSelection(selPos);
        // The selection listener is attached after a short delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Attaching the listener after setSelection keeps the initial selection from being
                // handled as a user choice. That would re-store the same cipher and show the
                // restart toast each time the screen opens.
                spCipher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        String selCiph = (String)spCipher.getSelectedItem();


                        // Saves the chosen cipher name under CEPHER. The toast tells the user the
                        // VPN needs a restart before it takes effect.
                        mSettings.edit().putString(PreferenceManager.CEPHER, selCiph).apply();
                        Toast.makeText(getActivity(),R.string.restart_vpn, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

            }
        },500);

        // The stored flag is the opposite of the checkbox. unblockLocal=false shows the box
        // ticked, and onPause writes it back inverted the same way.
        boolean value = mSettings.getBoolean("unblockLocal", false);

        cbDisableLanAcces.setChecked(!value);

        btnClearServers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // Recent countries are cleared only when the host activity implements
                // SelectCountry.RecentCountryManager. The toast below is shown in either case.
                if (activity != null && activity instanceof SelectCountry.RecentCountryManager) {
                    SelectCountry.RecentCountryManager manager = (SelectCountry.RecentCountryManager) activity;
                    manager.clearRecentCountries();
                }
                Toast.makeText(getActivity(), "Recent Servers were cleared", Toast.LENGTH_SHORT).show();
            }
        });

        btnAddToConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The duplicate check runs before the empty check, so typing an exact copy of an
                // existing line shows "Config already exist" and adds nothing.
                boolean found = false;
                if (configs.size() > 0) {
                    for (int i = 0; i < configs.size(); i++) {
                        if (etOVPNAddConfig.getText().toString().equals(configs.get(i))) {
                            Toast.makeText(getActivity(), "Config already exist", Toast.LENGTH_SHORT).show();
                            found = true;
                        }
                    }
                }
                // Empty input is ignored with no message.
                if (etOVPNAddConfig.getText().toString().equals("")) {

                } else {
                    if (!found) {
                        boolean valid = false;

                        for (int i = 0; i < configArray.length; i++) {
                            // Plain substring match. The first array entry found in the text adds
                            // the line, clears the field, saves the list and leaves the loop, so a
                            // line is added at most once even if it matches several entries.
                            if (etOVPNAddConfig.getText().toString().indexOf(configArray[i]) >= 0) {
                                valid = true;
                                configs.add(etOVPNAddConfig.getText().toString());
                                configAdapter.notifyDataSetChanged();
                                etOVPNAddConfig.setText("");
                                saveSettings();
                                break;
                            }
                        }
                        if (!valid) {
                            Toast.makeText(getActivity(), "Not a valid openvpn option", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        final CheckBox reconnectOnReboot = view.findViewById(R.id.cbReconnectOnReboot);
        // Mirrors the stored RECONNECT flag into the checkbox.
        if (PreferenceManager.getInstance(getActivity()).getBooleanFromSettings(PreferenceManager.RECONNECT)) {
            reconnectOnReboot.setChecked(true);
        } else {
            reconnectOnReboot.setChecked(false);
        }
        reconnectOnReboot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already holds the new state when the click listener runs, so the
                // stored flag follows the box.
                if (reconnectOnReboot.isChecked()) {
                    Toast.makeText(getActivity(), "Please choose your favourite server.", Toast.LENGTH_SHORT).show();
                    PreferenceManager.getInstance(getActivity()).storeBooleanToSettings(PreferenceManager.RECONNECT, true);

                    // From Android P on, the overlay permission is checked. When it is missing,
                    // the user is offered the system overlay settings. The flag is already stored
                    // as true whatever they answer.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (Settings.canDrawOverlays(getActivity())) {

                        } else {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Reconnect on reboot")
                                    .setMessage("Additional permission is required to reconnect on reboot. Would you like to enable the permission?")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens the overlay permission page for this app's own
                                            // package. Request code 12 is not acted on in
                                            // onActivityResult.
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                                            startActivityForResult(intent, 12);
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

                } else {
                    PreferenceManager.getInstance(getActivity()).storeBooleanToSettings(PreferenceManager.RECONNECT, false);
                }
            }
        });

        chooseServer = view.findViewById(R.id.bChooseServer);
        chooseServer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createList();
            }
        });

        // A null value means no favourite was ever picked, so the default label string is shown
        // instead.
        String favServer = PreferenceManager.getInstance(getActivity()).getStringFromSettings(PreferenceManager.FAVOURITE_SERVER);
        if (favServer != null) {
            chooseServerText.setText("Server: " + favServer);
        } else {
            chooseServerText.setText(getString(R.string.favourite_server));
        }
        // The SOUND flag only turns the connection sound on or off. The sound file itself is
        // picked through chooseSound.
        final CheckBox playSound = view.findViewById(R.id.cbConnectionSound);
        if (PreferenceManager.getInstance(getActivity()).getBooleanFromSettings(PreferenceManager.SOUND)) {
            playSound.setChecked(true);
        } else {
            playSound.setChecked(false);
        }
        playSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playSound.isChecked()) {
                    Toast.makeText(getActivity(), "Please choose your favourite sound.", Toast.LENGTH_SHORT).show();
                    PreferenceManager.getInstance(getActivity()).storeBooleanToSettings(PreferenceManager.SOUND, true);
                } else {
                    PreferenceManager.getInstance(getActivity()).storeBooleanToSettings(PreferenceManager.SOUND, false);
                }
            }
        });
        chooseSound = view.findViewById(R.id.bChooseSound);
        cbAndroidTvNotification = view.findViewById(R.id.cbAndroidTvNotification);
        final RelativeLayout killSwitchView = view.findViewById(R.id.killSwitchView);
        final View killSwitchEmptyView = view.findViewById(R.id.killSwitchEmptyView);

        // On Android TV the kill switch row is hidden, and the notification toggle and the
        // notification settings shortcut are shown instead.
        if(Util.getInstance(getActivity()).isAndroidTv(getActivity())) {
            killSwitchView.setVisibility(View.GONE);
            killSwitchEmptyView.setVisibility(View.GONE);
            view.findViewById(R.id.cbAndroidTvNotificationView).setVisibility(View.VISIBLE);
            cbAndroidTvNotification.setVisibility(View.VISIBLE);
            String androidTvValid = PreferenceManager.getInstance(getActivity()).getStringFromSettings(PreferenceManager.ANDROID_TV_NOTIFICATION);
            // Seeds "false" when the value is absent or empty, so the equals check below never
            // runs on null.
            if (androidTvValid == null || androidTvValid.isEmpty()) {
                PreferenceManager.getInstance(getActivity()).storeStringToSettings(PreferenceManager.ANDROID_TV_NOTIFICATION, "false");
            }
            if (PreferenceManager.getInstance(getActivity()).getStringFromSettings(PreferenceManager.ANDROID_TV_NOTIFICATION).equals(
                            "true")) {
                cbAndroidTvNotification.setChecked(true);
            } else {
                cbAndroidTvNotification.setChecked(false);
            }
            cbAndroidTvNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored as the strings "true"/"false", not as a boolean, to match the string
                    // read above.
                    PreferenceManager.getInstance(getActivity()).storeStringToSettings(PreferenceManager.ANDROID_TV_NOTIFICATION, cbAndroidTvNotification.isChecked() ? "true" : "false");
                }
            });
            // The text and the button of this row both lead to the same openAppInfo dialog.
            view.findViewById(R.id.redirectSettingsView).setVisibility(View.VISIBLE);
            view.findViewById(R.id.redirectSettingsEmptyView).setVisibility(View.VISIBLE);
            final FloatingActionButton redirectSettings =
                    view.findViewById(R.id.bRedirectSettings);
            final TextView tbRedirectSettings =
                    view.findViewById(R.id.tbRedirectSettings);

            tbRedirectSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAppInfo();
                }
            });

            redirectSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAppInfo();
                }
            });
        } else {
            // The kill switch info points to system VPN settings. It is offered only from Android
            // O on, and older devices hide the row.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final FloatingActionButton killSwitch = view.findViewById(R.id.bKillSwitch);
                final TextView tbKillSwitch = view.findViewById(R.id.tbKillSwitch);
                tbKillSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openKillSwitchInfo();
                    }
                });
                killSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openKillSwitchInfo();
                    }
                });
            } else {
                killSwitchView.setVisibility(View.GONE);
                killSwitchEmptyView.setVisibility(View.GONE);
            }
        }

        // Both choices come through a dialog. "Choose" starts the file picker, and "Default"
        // clears the stored sound path.
        chooseSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Select sound")
                        .setMessage("Would you like to select sound from your internal storage?")
                        .setPositiveButton("Choose", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                soundChooser();
                            }
                        })
                        .setNegativeButton("Default", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PreferenceManager.getInstance(getActivity()).storeStringToSettings(PreferenceManager.SOUNDFILE, "");
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });

        return view;
    }

    /**
     * Explains the always-on VPN steps and, on confirmation, opens the system VPN settings screen.
     */
    private void openKillSwitchInfo(){
            new AlertDialog.Builder(getActivity())
                    .setTitle("Kill switch")
                    .setMessage("To block internet when the VPN is not connected follow the steps below:\n\n1. Click the " +
                            "button below to go to Android System Settings \n\n2. Open FentaRa settings and enable both \"Always-on VPN\" and \"Block connections without VPN\"\n")
                    .setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_VPN_SETTINGS);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();


    }

    /**
     * Confirms with the user, then opens the system app details page for the fixed package name in
     * the Uri below.
     */
    private void openAppInfo() {
        new AlertDialog.Builder(getActivity())
                .setTitle("System notification settings")
                .setMessage("Would you like to redirect to system notification settings? To enable/disable notifications please scroll down.")
                .setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:com.fentara.pty.ltd")));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Builds the favourite-server dialog from the parallel arrays in the host MainActivity's
     * countryList. The unchecked cast needs that host type.
     */
    private void createList() {
        MainActivity activity = (MainActivity) getActivity();
        final HashMap<String, Country> countryList = new HashMap<String, Country>();
        // The loop length comes from asPort, so the name, flag, address and proto arrays must have
        // at least as many entries. Index i of each array describes the same server.
        for (int i=0;i < activity.countryList.asPort.length;i++) {
            Country country = new Country(activity.countryList.asNameCountry[i], activity.countryList.asLinkflag[i], activity.countryList.asAddress[i], activity.countryList.asPort[i], activity.countryList.asProto[i]);
            // Keyed by display name. If two servers shared a name, the later one would replace the
            // earlier one in the map, while both would still be listed.
            countryList.put(activity.countryList.asNameCountry[i], country);
        }
        final CharSequence[] items = activity.countryList.asNameCountry;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getString(R.string.favourite_server));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                String selectedItem = items[item].toString();
                chooseServerText.setText("Server: " + selectedItem);
                // Looks up the server by the tapped name and stores its proto, port and address
                // along with the name. The later connection then uses these saved values.
                Country country = countryList.get(selectedItem);
                PreferenceManager.getInstance(getActivity()).storeStringToSettings(PreferenceManager.PROTO, country.getProto());
                PreferenceManager.getInstance(getActivity()).storeStringToSettings(PreferenceManager.PORT, country.getPort());
                PreferenceManager.getInstance(getActivity()).storeStringToSettings(PreferenceManager.ADDRESS, country.getAddress());
                PreferenceManager.getInstance(getActivity()).storeStringToSettings(PreferenceManager.FAVOURITE_SERVER, selectedItem);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks any picker app for an audio/mpeg item. The result arrives in onActivityResult with
     * REQ_CODE_PICK_SOUNDFILE.
     */
    private void soundChooser() {
        Intent chooseFile = new Intent();
        chooseFile.setAction(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("audio/mpeg");
        startActivityForResult(Intent.createChooser(chooseFile, "Select sound"), REQ_CODE_PICK_SOUNDFILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful sound pick with a non-null Intent and Uri gets as far as resolving the
        // path.
        if (requestCode == REQ_CODE_PICK_SOUNDFILE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getData() != null) {
                        Uri selectedSoundUri = data.getData();
                        String selectedSoundPath = getRealPathFromURI(getActivity(), selectedSoundUri);
                        // When the Uri can't be resolved to a path, the previous SOUNDFILE value
                        // is kept.
                        if (selectedSoundPath != null) {
                            PreferenceManager.getInstance(getActivity()).storeStringToSettings(PreferenceManager.SOUNDFILE, selectedSoundPath);
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves a content Uri to a file path by reading the DATA column of the first row. No cursor,
     * no DATA column or no row gives null, so the pick is ignored. The finally block closes the
     * cursor on every exit.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            // MediaStore.Images.Media.DATA is the shared MediaColumns data column name, so the
            // same query also works for audio rows.
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index == -1 || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Records Settings as the current drawer selection in MainActivity's static fields, with
        // no child item.
        MainActivity.selectedDrawerGroup = "Settings";
        MainActivity.selectedDrawerChild = "";
    }

    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = mSettings.edit();

        // Inverts the checkbox back into unblockLocal. Ticked means local access is not unblocked.
        editor.putBoolean("unblockLocal", !cbDisableLanAcces.isChecked());

        // saveSettings commits the config list through its own editor. The LAN flag is then
        // applied by this editor, and the two writes don't depend on each other.
        saveSettings();
        editor.apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // The home button toggles the drawer: it closes the drawer when it is open and opens it
        // otherwise.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (dl.isDrawerOpen(mDrawerList)) {
                    dl.closeDrawer(mDrawerList);
                } else {
                    dl.openDrawer(mDrawerList);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Writes configs as a JSON object whose keys are the list positions, for example ["a","b"]
     * becomes {"0":"a","1":"b"}. This is the layout onCreateView reads back.
     */
    public void saveSettings() {
        if(configs.size() != 0) {
            JSONObject obj = new JSONObject();
            for (int i = 0; i < configs.size(); i++) {
                try {
                    // Every key is new within this object, so accumulate stores a single string
                    // per key, the same as put would.
                    obj.accumulate(Integer.toString(i), configs.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putString("config", obj.toString());
            editor.apply();
        }
        // An empty list is saved as the literal "null", which onCreateView checks for before
        // parsing.
        if(configs.size() == 0) {
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putString("config", "null");
            editor.apply();
        }
    }
}
