/*
 * Shows the VPN server list and a bottom sheet with connection status, public IP, country and
 * membership details, and reacts to VPN state changes. VpnStatus calls StatusListener, which
 * stores the state string in states and sends numbered messages to the Handler h built in
 * onActivityCreated. That handler updates the slider button, records the chosen country in the
 * recents list, plays sounds and starts GeoLocation lookups. GeoLocation fetches the public IP and
 * country code as JSON off the main thread, fills the sheet, and restarts itself on an empty reply
 * while trys is above zero. fillList and filterServers rebuild the sectioned list from the server
 * arrays held by MainActivity, and onPause saves the sheet's texts so onStart can restore them
 * once load is set.
 */
package fentara.me.vpn.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import de.blinkt.openvpn.core.VpnStatus;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import fentara.me.vpn.ListViewItemClickListener;
import fentara.me.vpn.R;
import fentara.me.vpn.activities.MainActivity;
import me.fentara.vpn.adapters.ListAdapter;
import fentara.me.vpn.adapters.ServersListAdapter;
import me.fentara.vpn.items.Country;
import fentara.me.vpn.receivers.VpnConnectService;
import fentara.me.vpn.util.APiUrlHelper;
import fentara.me.vpn.util.PreferenceManager;
import fentara.me.vpn.util.UiHelper;

/**
 * The fragment is retained across activity recreation, so its fields outlive each view; every view
 * reference is replaced in onCreateView.
 */
public class SelectCountry extends Fragment{

	private static final String TAG = "SelectCountry";
	Bundle savedInstanceState;
	DrawerLayout drawerLayout ;
	/**
	 * Created by showDialog and dismissed and nulled by hideDialog or onDestroy.
	 */
	public ProgressDialog dialog;

	/**
	 * Set through selectListViewItem. When a connection is established, the handler adds this
	 * country to the recents; if it is still null when a lookup reports "Connected", the favourite
	 * server from preferences is used for position instead.
	 */
	private Country currentSelectedCountry;
	public ListView serverListView;
	/**
	 * Decided once per view in onCreateView; only on a television does the fragment add the
	 * options menu whose show_panel item toggles the sheet.
	 */
	private boolean isTV;

	public ListAdapter adapter;
	public ServersListAdapter adapterRecentServers;
	public ServersListAdapter adapterAllServers;

	public Button btnSlider;
	LinearLayout sliderLayout;
	private BottomSheetBehavior mBottomSheetBehavior;

	public TextView tvIPAddress,tvCountrySlide,tvMembershipType,tvRemainingDays;
	public ImageView ivCountrySlide, ivPublicIP;

	static int top;

	public static String TAG_FENTARA = "FentaRa";

	public String[] countryPrefix, countryName;
	/**
	 * Static, so it is shared by every instance. It is cleared on NOPROCESS and set to the
	 * favourite server after a connected lookup with no selection, and the list adapter is
	 * refreshed after each change.
	 */
	public static String position="";

	public GeoLocation atGetGeoLocation;
	/**
	 * Holds the lookup currently in flight; the lookup sets it back to null when it succeeds or
	 * when its retries run out.
	 */
	public MyAsync MyAsync = null;

	Context context;
	StatusListener statListener;
	Handler h;
	String states;
	MediaPlayer mediaPlayer;
	/**
	 * Stays false until onStart or LoadStatus starts a lookup; after that, onStart restores the
	 * texts saved in onPause instead of querying again.
	 */
	boolean load=false;

	/**
	 * Filled in onPause. strBtnSlider starts as "", so the first onCreateView keeps the label from
	 * the layout.
	 */
	String strBtnSlider="",strTvIP,strTvCountry,strTvMembership,StrTvDays;

	SharedPreferences mSettings;

	// remaining retries for the public IP lookup
	int trys = 4;

	/**
	 * Set to true on the CONNECTED state and to false on NOPROCESS; it decides whether a lookup
	 * reports "Connected" or "Disconnected".
	 */
	public static boolean check;

	public static boolean changeStatus;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Opens the "SavedInformation" preferences early; fillList reads the saved recent servers
		// from this file and inputRecent writes them back.
		mSettings = context.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Because the instance is retained, load, the saved strings and the adapters survive a
		// rotation, which lets onStart restore the sheet without a new network call.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.select_fragment_new, null);

		// The mode type comes from UiModeManager; a television mode adds a menu entry, since the
		// sheet there is toggled from the options menu.
		int uiMode = ((UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType();
		isTV = (uiMode == Configuration.UI_MODE_TYPE_TELEVISION);
		if (isTV) {
			setHasOptionsMenu(true);
		}

		serverListView = v.findViewById(R.id.lvRecentServers);
		context = v.getContext();
		btnSlider=v.findViewById(R.id.btnSliderBottom);

		// Puts back the label saved in onPause when the view is recreated for the retained
		// instance.
		if(!strBtnSlider.equals("")) btnSlider.setText(strBtnSlider);
		btnSlider.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles between expanded and collapsed; the arrow drawable points the way the
				// next tap will move the sheet.
				if(mBottomSheetBehavior.getState()!= BottomSheetBehavior.STATE_EXPANDED) {
					btnSlider.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
					mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

				}
				else{
					btnSlider.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
					mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
				}
			}
		});

		tvIPAddress=v.findViewById(R.id.tvIPAddress);
		tvCountrySlide=v.findViewById(R.id.tvCountrySlide);
		tvMembershipType=v.findViewById(R.id.tvMembershipType);
		tvRemainingDays=v.findViewById(R.id.tvRemainingDays);
		ivCountrySlide=v.findViewById(R.id.ivCountrySlide);
		ivPublicIP=v.findViewById(R.id.ivPublicIP);


		sliderLayout=v.findViewById(R.id.slideFragmentId);
		// Starting at index 1 leaves the first child alone. Each other child gets an empty click
		// listener, which makes it clickable, so taps on the sheet are consumed there instead of
		// passing through to the list beneath.
		for(int i = 1; i < sliderLayout.getChildCount(); i++ ){
			View child = sliderLayout.getChildAt(i);
			child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}
		mBottomSheetBehavior = BottomSheetBehavior.from(sliderLayout);

		ViewTreeObserver vto = sliderLayout.getViewTreeObserver();

		// Waits for the first layout pass, then applies the sheet state stored in MainActivity so
		// the sheet reopens as it was left. The listener removes itself so this runs only once,
		// and any exception, such as requireActivity failing on a detached fragment, is ignored.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {

				sliderLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				try {
					mBottomSheetBehavior.setState(((MainActivity) requireActivity()).bottomSheetState);
				} catch (Exception e) {
				}
			}
		});
		mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(@NonNull View view, int bottomSheetState) {
				// Only the settled states are stored; dragging and settling are ignored, so the
				// value restored above is always collapsed or expanded.
				if (bottomSheetState == BottomSheetBehavior.STATE_COLLAPSED || bottomSheetState == BottomSheetBehavior.STATE_EXPANDED) {
					((MainActivity) requireActivity()).bottomSheetState = bottomSheetState;
				}
			}

			@Override
			public void onSlide(@NonNull View bottomSheet, float slideOffset) {

			}
		});



		mSettings = context.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = mSettings.edit();

		// These two arrays are parallel: the entry at index i of countryCR is the code for the
		// name at index i of countrysName. GeoLocation and onStart both look codes and names up by
		// that index.
		countryPrefix = getResources().getStringArray(R.array.countryCR);
		countryName = getResources().getStringArray(R.array.countrysName);

		// From Android P onward, when reconnect-on-reboot is enabled without overlay permission,
		// the user either opens the overlay settings (request code 12) or turns reconnect off.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			if (!Settings.canDrawOverlays(getActivity())) {
				if(PreferenceManager.getInstance(getActivity()).getBooleanFromSettings(PreferenceManager.RECONNECT)) {
					new AlertDialog.Builder(getActivity())
							.setTitle("Reconnect on reboot")
							.setMessage("Additional permission is required to reconnect on reboot. Would you like to enable the permission?")
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
									startActivityForResult(myIntent,12);
								}
							})
							.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									PreferenceManager.getInstance(getActivity()).storeBooleanToSettings(PreferenceManager.RECONNECT, false);
								}
							})
							.setIcon(android.R.drawable.ic_dialog_alert)
							.show();
				}
			}
		}

		return v;

	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the return from the overlay settings; if the permission is still missing,
		// reconnect is switched off so the prompt is not shown again.
		if (requestCode == 12 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			if (Settings.canDrawOverlays(getContext()))
			{
			} else {
				PreferenceManager.getInstance(getActivity()).storeBooleanToSettings(PreferenceManager.RECONNECT, false);
			}
		}
	}

	/**
	 * The null check covers calls made before onCreateView has created the behaviour.
	 */
	public void collapseView(){
		if(mBottomSheetBehavior!=null)
			mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
	}

	/**
	 * Rebuilds the list with a single "Search results" section. Each country whose name contains
	 * the search text, ignoring case, is kept; for example "ger" matches "Germany". An empty text
	 * matches every name. The filtered list replaces activity.serversList, while fullServerList
	 * still holds the full list for resetSearch.
	 */
	public void filterServers(String searchText) {
		MainActivity activity = (MainActivity) getActivity();

		activity.serversList = new ArrayList<>();
		adapter = new ListAdapter(getActivity());



		// The bound is asPort's length, and the other arrays are read at the same index, so all of
		// them must be at least that long.
		for (int i = 0; i < activity.countryList.asPort.length; i++) {
			if (activity.countryList.asNameCountry[i].toUpperCase().contains(searchText.toUpperCase())) {
				Country country = new Country(activity.countryList.asNameCountry[i], activity.countryList.asLinkflag[i], activity.countryList.asAddress[i], activity.countryList.asPort[i], activity.countryList.asProto[i]);
				activity.serversList.add(country);
			}
		}

		adapterAllServers = new ServersListAdapter(getActivity(),activity.serversList);
		adapter.addSection("Search results",adapterAllServers);

		serverListView.setAdapter(adapter);
		serverListView.setItemsCanFocus(true);
		serverListView.setOnItemClickListener(new ListViewItemClickListener(adapter,getActivity(),serverListView));
		serverListView.setDivider(null);
		serverListView.setDividerHeight(0);

	}

	/**
	 * Because the restored list is not empty, fillList keeps it rather than rebuilding it from
	 * countryList.
	 */
	public void resetSearch(){
		try {
			MainActivity activity = (MainActivity) getActivity();
			activity.serversList = activity.fullServerList;
			fillList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if(isTV)
			inflater.inflate(R.menu.menu_server_list, menu);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final MainActivity mMainActivity = (MainActivity) getActivity();

		statListener=new StatusListener();
		// Created on the main thread, so all UI work for the VPN states runs here. The message
		// codes are 1 for connected, 2 for exiting, 3 for authentication failure and 5 for every
		// state update.
		h = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {

				// Skipped when the label already reads "Connected", so repeated CONNECTED reports
				// do not re-add the recent entry, start another lookup or replay the sound.
				if(msg.what==1 && !btnSlider.getText().toString().equals("Connected")){

					//ESTABLISHED AND IN RECENTS

					if(currentSelectedCountry!=null){

						inputRecent(currentSelectedCountry, mMainActivity);

					}

					// The lookup starts 2000 ms after the message. Setting trys to 4 allows four
					// retries, so at most five requests are made in all.
					Handler delayHandler = new Handler();
					delayHandler.postDelayed(new Runnable(){
						@Override
						public void run(){
							trys=4;
							atGetGeoLocation=new GeoLocation();
							MyAsync=atGetGeoLocation;
							atGetGeoLocation.link(SelectCountry.this);
							Log.e(TAG_FENTARA, btnSlider.getText().toString());
							Log.e(TAG_FENTARA, "--------------------------------Connected start");
							atGetGeoLocation.execute("Connected");
						}
					}, 2000);


					// When the SOUNDFILE preference holds a path, that file is played. When it is
					// null or empty, the bundled connect sound plays and releases its player on
					// completion.
					if(PreferenceManager.getInstance(getActivity()).getBooleanFromSettings(PreferenceManager.SOUND)) {
						try {
							mediaPlayer = new MediaPlayer();
							String uriPath = PreferenceManager.getInstance(getActivity()).getStringFromSettings(PreferenceManager.SOUNDFILE);
							if (uriPath != null) {
								if (!uriPath.isEmpty()) {
									mediaPlayer.setDataSource(uriPath);
									mediaPlayer.prepare();

									mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
										@Override
										public void onPrepared(MediaPlayer mp) {
											mediaPlayer.seekTo(0);

											// Once the player is prepared, this one-second timer
											// starts playback on its tick and stops and releases
											// the player when it finishes, so a custom sound is
											// cut off after about a second.
											new CountDownTimer(1000, 1000) {
												public void onTick(long millisUntilFinished) {
													mediaPlayer.start();
												}

												public void onFinish() {
													mediaPlayer.stop();
													mediaPlayer.release();
												}
											}.start();
										}
									});
								} else {
									// The unused player created above is released before the
									// bundled sound replaces it.
									mediaPlayer.release();
									mediaPlayer = MediaPlayer.create(context, R.raw.connect);
									mediaPlayer.setOnCompletionListener(mp -> mp.release());
									mediaPlayer.start();
								}
							} else {
								mediaPlayer.release();
								mediaPlayer = MediaPlayer.create(context, R.raw.connect);
								mediaPlayer.setOnCompletionListener(mp -> mp.release());
								mediaPlayer.start();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// The shield icon is reset. The lookup runs only if the label is not already
				// "Disconnected", so repeated EXITING reports do not start more lookups or replay
				// the sound.
				if(msg.what==2){
					ivPublicIP.setImageResource(R.drawable.ic_security_black_48dp);
					if(!btnSlider.getText().toString().equals("Disconnected")) {
						trys = 4;
						atGetGeoLocation = new GeoLocation();
						MyAsync = atGetGeoLocation;
						atGetGeoLocation.link(SelectCountry.this);
						Log.e(TAG_FENTARA, btnSlider.getText().toString());
						Log.e(TAG_FENTARA, "--------------------------------EXITING START");

						atGetGeoLocation.execute("Disconnected");

						if(PreferenceManager.getInstance(getActivity()).getBooleanFromSettings(PreferenceManager.SOUND)) {
							try {
								MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.disconnect);
								mediaPlayer.setOnCompletionListener(mp -> mp.release());
								mediaPlayer.start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

				// An authentication failure sets the label and opens the subscription screen.
				if(msg.what == 3){

					btnSlider.setText("Authentication failed");

					UiHelper.getInstance(getActivity()).showSubscriptionScreen(getActivity(), "Your membership has expired. Please renew your subscription.");
				}

				// Maps the last stored state to a localized label. States not listed here leave
				// statesm empty, so the label stays as it was.
				if(msg.what==5){

					String statesm="";
					if(states.equals("CONNECTING")){ statesm = context.getResources().getString( R.string.state_connecting);}
					else if(states.equals("AUTH")){ statesm = context.getResources().getString( R.string.state_auth);}
					else if(states.equals("GET_CONFIG")){ statesm = context.getResources().getString( R.string.state_get_config);}
					else if(states.equals("ASSIGN_IP")){ statesm = context.getResources().getString( R.string.state_assign_ip);}
					else if(states.equals("ADD_ROUTES")){ statesm = context.getResources().getString( R.string.state_add_routes);}
					else if(states.equals("DISCONNECTED")){ statesm = context.getResources().getString( R.string.state_disconnected);}
					else if(states.equals("RECONNECTING")){ statesm = context.getResources().getString( R.string.state_reconnecting);}
					else if(states.equals("EXITING")){
						statesm = context.getResources().getString( R.string.state_exiting);
						ivPublicIP.setImageResource(R.drawable.ic_security_black_48dp);
					}
					else if(states.equals("RESOLVE")){ statesm = context.getResources().getString( R.string.state_resolve);}
					else if(states.equals("TCP_CONNECT")){ statesm = context.getResources().getString( R.string.state_tcp_connect);}
					// NOPROCESS has no label of its own. It clears position and check and
					// refreshes the list. If the label still says "Connected", LoadStatus runs a
					// new lookup, which reports "Disconnected" because check is now false.
					if(states.equals("NOPROCESS")){
						position="";
						check= false;

						adapter.notifyDataSetChanged();

						if(btnSlider.getText().toString().equals("Connected")) {
							LoadStatus();
							ivPublicIP.setImageResource(R.drawable.ic_security_black_48dp);
						}
					}

					if(!statesm.equals("")) btnSlider.setText(statesm);

				}
			}
		};

		// h must exist before onStart registers statListener, because the listener sends all its
		// messages through it.
		this.savedInstanceState = savedInstanceState;
		// Marks the Connection group in the drawer and clears the selected child.
		MainActivity.selectedDrawerGroup="Connection";
		MainActivity.selectedDrawerChild="";
		try {
			fillList();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			// Paired with addStateListener in onStart, so state updates arrive only while the
			// fragment is started; an IllegalArgumentException from the removal is ignored.
			VpnStatus.removeStateListener(statListener);
		} catch (IllegalArgumentException e){


		}
	}



	@Override
	public void onStart() {
		super.onStart();
		VpnStatus.addStateListener(statListener);

		String status="Connected";

		try {
			MainActivity activity = (MainActivity) getActivity();
			// When countryList is null, the resulting NullPointerException shows a restart message
			// in both fields.
			tvMembershipType.setText(activity.countryList.membership);
			tvRemainingDays.setText(activity.countryList.daysleft);
		}catch (NullPointerException npr){
			tvMembershipType.setText("Please restart App");
			tvRemainingDays.setText("Please restart App");
		}

		try {
			// The colour follows the label saved in onPause; on a first start strBtnSlider is "",
			// so the disconnected colour is used.
			if (strBtnSlider.equals("Connected")) {

				btnSlider.setBackgroundColor(getResources().getColor(R.color.state_connected));
				btnSlider.setTextColor(getResources().getColor(R.color.white));

			} else {
				btnSlider.setBackgroundColor(getResources().getColor(R.color.state_disconnected));
				btnSlider.setTextColor(getResources().getColor(R.color.white));
			}
		}catch (NullPointerException npr){

		}

		// The first start runs a lookup. Later starts restore the saved texts unless the remaining
		// days just read from countryList start with "0 ".
		if(!load){

			if (isAdded()) {

				if (check) {
					status = "Connected";
				} else {
					status = "Disconnected";
				}

				atGetGeoLocation = new GeoLocation();
				MyAsync = atGetGeoLocation;
				atGetGeoLocation.link(SelectCountry.this);
				atGetGeoLocation.execute(status);
				load = true;
			}
		}else{

			if(!tvRemainingDays.getText().toString().startsWith("0 ")) {

				btnSlider.setText(strBtnSlider);
				tvIPAddress.setText(strTvIP);
				tvCountrySlide.setText(strTvCountry);
				tvMembershipType.setText(strTvMembership);
				tvRemainingDays.setText(StrTvDays);

				if (strBtnSlider.equals("Connected")) {
					btnSlider.setBackgroundColor(getResources().getColor(R.color.state_connected));
					btnSlider.setTextColor(getResources().getColor(R.color.white));

				} else {
					btnSlider.setBackgroundColor(getResources().getColor(R.color.state_disconnected));
					btnSlider.setTextColor(getResources().getColor(R.color.white));
				}

				if(strBtnSlider.equals("Connected")) ivPublicIP.setImageResource(R.drawable.icon);

				String[] contriesPre = getResources().getStringArray(R.array.countryCR);
				String[] countryName = getResources().getStringArray(R.array.countrysName);
				String flag = "";

				// Finds the country code for the displayed name by the shared index. If no name
				// matches, flag stays "" and getIdentifier returns 0.
				for(int i = 0; i < contriesPre.length; i++) {
					if (countryName[i].equals(tvCountrySlide.getText().toString())) {
						flag = contriesPre[i];
						break;
					}
				}

				ivCountrySlide.setImageResource(getResources().getIdentifier(flag.toLowerCase(), "drawable", getActivity().getPackageName()));

			}
		}

		// The service is started on every onStart.
		Intent startVPN = new Intent(context, VpnConnectService.class);
		context.startService(startVPN);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (dialog.isShowing()) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		} catch (Exception e) {
		} finally {
			dialog = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the visible sheet texts so the retained instance can restore them in onStart.
		strBtnSlider = btnSlider.getText().toString();
		strTvIP =tvIPAddress.getText().toString();
		strTvCountry =tvCountrySlide.getText().toString();
		strTvMembership =tvMembershipType.getText().toString();
		StrTvDays =tvRemainingDays.getText().toString();
	}


	@SuppressLint("NewApi")
	void fillList() throws JSONException {
		MainActivity activity = (MainActivity)requireActivity();

		adapter = new ListAdapter(getActivity());

		if(activity.serversList==null || activity.serversList.size()==0) {
			activity.serversList = new ArrayList<>();
			if (activity.countryList != null) {
				if (activity.countryList.status == 2) {
				} else if (activity.countryList.status == 1) {
					String recentServerstring = mSettings.getString("recentServers", "");
					for (int i = 0; i < activity.countryList.asPort.length; i++) {
						Country country = new Country(activity.countryList.asNameCountry[i],
								activity.countryList.asLinkflag[i], activity.countryList.asAddress[i], activity.countryList.asPort[i], activity.countryList.asProto[i]);
						activity.serversList.add(country);
					}

					if (recentServerstring.length() != 0) {
						activity.recentServersList = Country.retrieveRecentServers(recentServerstring, activity.serversList);

					}

				}
			}
		}

		// Records the unfiltered list so resetSearch can return to it after filterServers.
		activity.fullServerList = activity.serversList;
		adapterRecentServers = new ServersListAdapter(getActivity(), activity.recentServersList);
		adapterAllServers = new ServersListAdapter(getActivity(),activity.serversList);

		adapter.addSection("RECENT SERVERS",adapterRecentServers);
		adapter.addSection("ALL SERVERS",adapterAllServers);

		serverListView.setAdapter(adapter);
		serverListView.setItemsCanFocus(true);
		// The click listener is given the same sectioned adapter that the list shows.
		serverListView.setOnItemClickListener(new ListViewItemClickListener(adapter,getActivity(),serverListView));
		serverListView.setDivider(null);
		serverListView.setDividerHeight(0);

	}

	/**
	 * The dialog is indeterminate and cannot be cancelled by the user, so hideDialog must be
	 * called to remove it.
	 */
	public void showDialog() {
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Downloading servers list...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
	}

	public void hideDialog() {
		try {
			if (dialog.isShowing()) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		} catch (Exception e) {
		} finally {
			dialog = null;
		}
	}
	
	 /**
	  * Keeps a most-recent-first list of at most five countries, matched by name. For example,
	  * [A,B,C,D,E] plus new F becomes [F,A,B,C,D], and selecting C again removes it and puts it
	  * first. Both adapters are refreshed and the list is saved to preferences when it is not
	  * empty. Any exception, for example from adapters not yet built, ends the method silently.
	  */
	 public void inputRecent(Country country, MainActivity mainAct){

		 int found = 0;
		 // reverseIndex only holds the list size read before the loop.
		 for (int i = 0, reverseIndex = mainAct.recentServersList.size(); i < reverseIndex; i++) {
			 if(mainAct.recentServersList.get(i).getNameCountry().equals(country.getNameCountry())) {
				 found = 1;
				 break;
			 }
		 }

		 try {
			 if (found == 0) {
				 // With five or more entries, the new entry goes in front and the last one is
				 // dropped, so the length stays the same.
				 if (mainAct.recentServersList.size()<5) {
					 mainAct.recentServersList.add(0,country);
				 } else {
					 mainAct.recentServersList.add(0, country);
					 mainAct.recentServersList.remove(mainAct.recentServersList.size() - 1);
				 }

			 } else {

				 mainAct.recentServersList.remove(country);
				 mainAct.recentServersList.add(0, country);
			 }
			 adapterRecentServers.notifyDataSetChanged();

			 adapter.notifyDataSetChanged();

			if(mainAct.recentServersList.size()!=0) Country.saveRecentServers(mainAct.recentServersList,mSettings);

		 }catch (Exception ex){
			 return;
		 }
    }



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.show_panel) {
			if(mBottomSheetBehavior.getState()!= BottomSheetBehavior.STATE_EXPANDED)
				mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
			else
				mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	public interface RecentCountryManager {

		void addCountry(Country country);
		void clearRecentCountries();
		void selectListViewItem(Country country);
	}

	/**
	 * Kills the whole app process at once.
	 */
	public static void quit() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void selectListViewItem(Country country) {
		currentSelectedCountry = country;
	}

	public String getPackage(){
		return requireActivity().getPackageName();
	}

	/**
	 * Static, so it can be called without an instance; it stores top and raises changeStatus.
	 */
	public static void setStatus(int top) {
		SelectCountry.top=top;
		changeStatus=true;
	}

	/**
	 * Unlike onStart, this always starts a new lookup regardless of load, then sets load.
	 */
	public void LoadStatus(){
		String status;
		if (check) {
			status = "Connected";
		} else {
			status = "Disconnected";
		}

			atGetGeoLocation = new GeoLocation();
			MyAsync = atGetGeoLocation;
			atGetGeoLocation.link(SelectCountry.this);
			atGetGeoLocation.execute(status);
			load = true;
	}


    /**
     * VpnStatus calls updateState off the main thread, so this listener only records the state and
     * hands UI work to h. Every update ends with message 5, which refreshes the label from states.
     */
    public class StatusListener implements VpnStatus.StateListener{
        @Override
        public void updateState(String state, String logmessage, int localizedResId, VpnStatus.ConnectionStatus level) {

            states=state;

            Log.d("StatusListener", "Connection status "+state);

            if(state.equals("CONNECTED")) {

                Log.e(TAG_FENTARA, "--------------------------------CONNECTED ENTER");
                h.sendEmptyMessage(1);
                check=true;

				// If the label still shows "Disconnected" at CONNECTED, a lookup also starts right
				// away, on the main thread through h like the messages.
				h.post(new Runnable(){
					@Override
					public void run(){
						if(btnSlider.getText().toString().equals("Disconnected")) {
							LoadStatus();
							ivPublicIP.setImageResource(R.drawable.icon);
						}
					}
				});

            }

			if(state.equals("EXITING")) {

					Log.e(TAG_FENTARA, "--------------------------------EXITING ENTER");
					h.sendEmptyMessage(2);
			}

            if(state.equals("AUTH_FAILED")){
            	h.sendEmptyMessage(3);
			}

            h.sendEmptyMessage(5);
        }
    }


	public interface MyAsync{
		void link(SelectCountry a);
		void unLink();
	}

	/**
	 * A lookup shows "Getting Public IP" while it runs, fetches the IP and country code off the
	 * main thread, and fills the sheet on completion. link must be called before execute, because
	 * onPostExecute reads the country arrays and resources through activity. The status passed to
	 * execute is carried in the status field and becomes the label after a successful parse.
	 */
	public class GeoLocation extends AsyncTask<String, Void, String> implements MyAsync{

		String ipFlag,iploc;
		SelectCountry activity;
		String status = "";
		@Override
		protected void onPreExecute() {

			try {
				if (isAdded()) {
					btnSlider.setText("Getting Public IP");
					btnSlider.setBackgroundColor(getResources().getColor(R.color.state_disconnected));
					btnSlider.setTextColor(getResources().getColor(R.color.white));
					Log.e(TAG_FENTARA, "onPreExecute GeoLocation");
				}
			}catch (NullPointerException npr){
				Log.e(TAG_FENTARA,"null");
			}
		}

		@Override
		protected String doInBackground(String... params) {
			InputStream in = null;

			int response = -1;
			try {
				Log.e(TAG_FENTARA, "doInBackground GeoLocation");


				status=params[0];
				// The request URL is the base URL from APiUrlHelper followed by a fixed path; the
				// code sets a 7000 ms connect timeout and a 6000 ms read timeout.
				URL url = new URL(APiUrlHelper.getInstance(getActivity()).getUrl()+"/query/getgeoip/list/please/iploc/yes/secure/yes.json");

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();


					conn.setReadTimeout(6000 /* milliseconds */);
					conn.setConnectTimeout(7000 /* milliseconds */);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					conn.connect();

					response = conn.getResponseCode();
					Log.d(TAG_FENTARA, "The response is: " + response);
					in = conn.getInputStream();

					return readIt(in, 500);

			} catch (Exception e) {
				Log.e(TAG_FENTARA, "GetGeoLocation doInBackground=" + e.getStackTrace()+" "+e);
			}finally{

				// The stream is closed here, so readIt leaves closing to this caller.
				if(in!=null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

			return "";


		}

		/**
		 * Reads the whole stream as UTF-8 in chunks of len characters; len limits each read, not
		 * the total. For example, 1200 characters are read as 500, 500 and 200, and the loop ends
		 * when read returns -1.
		 */
		public String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
			Reader reader = null;
			reader = new InputStreamReader(stream, "UTF-8");
			char[] buffer = new char[len];
			StringBuilder text = new StringBuilder();
			for (int n = reader.read(buffer); n != -1; n = reader.read(buffer)) {
				text.append(buffer, 0, n);
			}
			return text.toString();
		}


		@Override
		protected void onPostExecute(String s) {


				Log.e(TAG_FENTARA, "onPostExecute geolocation " + s);

			if(!s.equals("")) {


			    try {

					Log.e(TAG_FENTARA,"onPostExecute setting IP and Country");
					// The reply must hold a "data" member. It is read with getString, which turns
					// a nested object into its text, and is then parsed again to get the ip and
					// iploc members.
					JSONObject jObject  = new JSONObject(s);
					String data = jObject.getString("data");

					JSONObject jObject_data  = new JSONObject(data);
					ipFlag = jObject_data.getString("ip");
					iploc = jObject_data.getString("iploc");

					Log.d(TAG_FENTARA, "onPostExecute IP flag is: " + ipFlag + " iploc " + iploc);

					tvIPAddress.setText(iploc);
					String country="";

					// Looks up the lowercased country code in countryCR. If nothing matches,
					// country stays "" and the country text is blank, while the flag is still
					// looked up as a drawable named after the code.
					for (int i = 0; i < activity.countryPrefix.length; i++) {

						if (activity.countryPrefix[i].equals(ipFlag.toLowerCase())) {

							country=activity.countryName[i];
							break;
						}
					}



					ivCountrySlide.setImageResource(activity.getResources().getIdentifier(ipFlag.toLowerCase(), "drawable", activity.getActivity().getPackageName()));

					tvCountrySlide.setText(country);
					btnSlider.setText(status);
					Log.d(TAG_FENTARA, "onPostExecute Setting status to " + status);

					// A connected status turns the button to the connected colour and shows the
					// app icon in place of the shield.
					if (status.equals("Connected")) {

						Log.d(TAG_FENTARA, "status.equals Connected");
						if (currentSelectedCountry == null) {
							Log.d(TAG_FENTARA, "status.equals Connected currentSelectedCountry");
							position = PreferenceManager.getInstance(context).getStringFromSettings(PreferenceManager.FAVOURITE_SERVER);
							adapter.notifyDataSetChanged();
						}

						btnSlider.setBackgroundColor(activity.getResources().getColor(R.color.state_connected));
						btnSlider.setTextColor(activity.getResources().getColor(R.color.white));

						ivPublicIP.setImageResource(R.drawable.icon);

					} else {

						btnSlider.setBackgroundColor(activity.getResources().getColor(R.color.state_disconnected));
						btnSlider.setTextColor(activity.getResources().getColor(R.color.white));

					}
					Log.e(TAG_FENTARA, " onPostExecute everything set");

				} catch(Exception e){
					Log.d(TAG_FENTARA, "GetGeoLocation PostExecute="+e.getStackTrace()+" "+e);
					btnSlider.setText("Not data from Internet");
				}

				SelectCountry.this.MyAsync = null;
				Log.d(TAG_FENTARA, "onPostExecute MyAsync null");
			}else{


					// An empty reply restarts the lookup while trys is above zero. Tracing from 4:
					// the retries leave 3, 2, 1 and 0, and the next empty reply stops, giving five
					// requests in all. Each retry reads check again, so a state change during the
					// retries changes the reported status.
					if (trys != 0) {
						trys -= 1;

						String retryStatus;
						if (check) {
							retryStatus = "Connected";
						} else {

							retryStatus = "Disconnected";

						}
					Log.d(TAG_FENTARA, "onPostExecute Exception occurred restarting");

                    GeoLocation tempGeo;

                    tempGeo = new GeoLocation();

					atGetGeoLocation=tempGeo;
					MyAsync=tempGeo;
					tempGeo.link(SelectCountry.this);

					tempGeo.execute(retryStatus);
					}else {
						SelectCountry.this.MyAsync = null;
						Log.d(TAG_FENTARA, "onPostExecute MyAsync null");

					}
			}
		}


		@Override
		public void link(SelectCountry a) {
			// Must run before execute, because onPostExecute dereferences activity.
			activity = a;
		}

		@Override
		public void unLink() {
			activity = null;
		}
	}

}
