/*
 * Shows the user's previous payments as swipeable pages. The first onCreateView builds a request
 * URL from the API host and the username and cookie saved in the "SavedInformation" preferences.
 * It then starts a GetPayments task linked to this fragment and sets download. Later views either
 * show the progress dialog again while MyAsync is set, or, once it is null, hand the four public
 * arrays to a viewAdapter on the pager. setRetainInstance keeps these fields across activity
 * recreation, so the request is made once per fragment instance.
 */
package fentara.me.vpn.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import fentara.me.vpn.MyAsync;
import fentara.me.vpn.R;
import fentara.me.vpn.activities.MainActivity;
import fentara.me.vpn.adapters.ExpListAdapter;
import fentara.me.vpn.adapters.viewAdapter;
import fentara.me.vpn.asyncs.GetPayments;
import fentara.me.vpn.items.DrawerItems;
import fentara.me.vpn.util.APiUrlHelper;

public class PaymentsActivity extends Fragment {

    ProgressDialog dialog;

    DrawerLayout dl;
    ExpandableListView mDrawerList;
    ActionBarDrawerToggle mDrawerToggle;
    SharedPreferences mSettings;

    ArrayList<DrawerItems> drawerList = new ArrayList<DrawerItems>();
    ExpListAdapter drawerAdapter;
    GetPayments paymentsTask;
    final String ACTIVITY_NAME = "You Payments";

    /**
     * These are parallel arrays passed to viewAdapter in the order title, payment_type, date,
     * amount. This class never assigns them; it only reads them once MyAsync is null.
     */
    public String[] payment_type;
    public String[] title;
    public String[] date;
    public String[] amount;

    public MyAsync MyAsync = null;

    /**
     * Set when the first task starts. Because the instance is retained, it stays true for later
     * views of the same fragment.
     */
    boolean download = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Retaining the instance keeps download, MyAsync and the arrays alive when the activity is
        // recreated. That is what lets the else branch reuse earlier results instead of requesting
        // again.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payments_layout, null);

        mSettings = this.getActivity().getSharedPreferences("SavedInformation", Context.MODE_PRIVATE);
        dialog = new ProgressDialog(view.getContext());

        // With username bob and cookie c1 the path ends in /username/bob/cookie_id/c1.json. A
        // missing preference becomes an empty path segment.
        String link = APiUrlHelper.getInstance(getActivity()).getUrl() + "/query/previouspayments/username/" + mSettings.getString("username", "") + "/cookie_id/" + mSettings.getString("cookie", "") + ".json";

        // A new dialog is made for every view, so a task still referenced from before recreation
        // needs it shown again.
        if (MyAsync != null) {
            showDialog();
        }

        if (!download) {
            paymentsTask = new GetPayments();
            MyAsync = paymentsTask;
            paymentsTask.link(PaymentsActivity.this);
            paymentsTask.execute(link);

            download = true;

        } else {
            // MyAsync null means no task is pending. If it is still set, the dialog shown above
            // covers the view and no adapter is set.
            if (MyAsync == null) {
                ViewPager view_Pager = view.findViewById(R.id.pager);
                viewAdapter viewAdapter = new viewAdapter(getActivity(), title, payment_type, date, amount);
                view_Pager.setAdapter(viewAdapter);

                // The indicator is set up only when a first title exists. An empty or null result
                // leaves the pager with its adapter but no indicator.
                if (title != null && title.length > 0 && title[0] != null) {
                    CirclePageIndicator mIndic = view.findViewById(R.id.indicator);
                    mIndic.setViewPager(view_Pager);

                    // Sizes scale with screen density. For example, density 2.0 gives a 20 px
                    // radius and a 2 px stroke.
                    float density = this.getResources().getDisplayMetrics().density;
                    mIndic.setBackgroundColor(this.getResources().getColor(R.color.white));
                    mIndic.setPageColor(this.getResources().getColor(R.color.white));
                    mIndic.setRadius(10 * density);
                    mIndic.setFillColor(this.getResources().getColor(R.color.selectedDefault));
                    mIndic.setStrokeColor(this.getResources().getColor(R.color.selectedDefault));
                    mIndic.setStrokeWidth(1 * density);
                }
            }
        }

        return view;
    }

    public void showDialog() {
        dialog.setMessage("Getting Your Payments");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // The dialog is not cancelable, so back presses are handled here. The task is
                // cancelled with interruption, the key is consumed and the dialog stays up.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    paymentsTask.cancel(true);
                    Toast.makeText(getActivity(), "Please wait...", Toast.LENGTH_SHORT).show();
                    return true;
                }

                return false;
            }
        });
        dialog.show();
    }

    /**
     * cancel also fires any cancel listener. The isShowing check makes repeated calls harmless.
     */
    public void hideDialog() {
        if (dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These static fields tell MainActivity which drawer entry counts as selected.
        MainActivity.selectedDrawerGroup = "";
        MainActivity.selectedDrawerChild = "You're Payments";

    }
}
