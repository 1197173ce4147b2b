/*
 * Lets the signed-in user change their password or open the subscription screen. Before any
 * request, the save button checks for a connection, then that both fields are non-empty, equal and
 * match the R.string.regular pattern. It then formats R.string.update_password_link with the saved
 * username, the URL-encoded password and the saved cookie, and runs a GetUpdatePassword task
 * linked to this fragment. MyAsync holds that task; because the instance is retained, a rebuilt
 * view shows the progress dialog again while it is set.
 */
package fentara.me.vpn.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import fentara.me.vpn.MyAsync;
import fentara.me.vpn.R;
import fentara.me.vpn.activities.MainActivity;
import me.fentara.vpn.ui.activities.SubscriptionActivity;
import fentara.me.vpn.asyncs.GetUpdatePassword;
import fentara.me.vpn.util.APiUrlHelper;

public class ProfileActivity extends Fragment {

    EditText updatePassword;
    EditText updateConfirnPassword;
    Button btnSaveUpdatePassvord;
    Button btnRenewMembership;
    GetUpdatePassword atGetUpdatePassword;
    SharedPreferences mSettings;

    ProgressDialog dialog;

    String linkUpdatePassword;

    public MyAsync MyAsync = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Retaining keeps MyAsync and atGetUpdatePassword across activity recreation, so the task
        // reference survives a rebuilt view.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_layout, null);

        dialog = new ProgressDialog(view.getContext());

        // The dialog is rebuilt for each view, so while a task is still referenced it is shown
        // again on the new one.
        if (MyAsync != null) {
            showDialog();
        }

        mSettings = this.getActivity().getSharedPreferences("SavedInformation", Context.MODE_PRIVATE);

        TextView username = view.findViewById(R.id.tvProfileUsername);
        updatePassword = view.findViewById(R.id.etUpdatePassword);
        updateConfirnPassword = view.findViewById(R.id.etConfirnUpdatePassword);
        btnSaveUpdatePassvord = view.findViewById(R.id.btnSaveUpdatePassvord);
        btnRenewMembership = view.findViewById(R.id.btnRenewMembership);

        btnSaveUpdatePassvord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConnectivityManager conMan = (ConnectivityManager) getActivity().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo can return null when there is no network, hence the null
                // check before isConnected.
                NetworkInfo netInfo = conMan.getActiveNetworkInfo();

                if (netInfo != null && netInfo.isConnected()) {
                    // Only exactly empty strings fail here. A password made of spaces passes this
                    // check and is left to the pattern.
                    if (updatePassword.getText().toString().equals("") || updateConfirnPassword.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), "Password or Confirm Password is empty", Toast.LENGTH_SHORT).show();
                    } else {
                        if (updatePassword.getText().toString().equals(updateConfirnPassword.getText().toString())) {
                            // The pattern comes from resources, and matches requires the whole
                            // password to fit it, not just part of it.
                            if (updatePassword.getText().toString().matches(getString(R.string.regular))) {
                                String host = APiUrlHelper.getInstance(getActivity()).getUrl();
                                linkUpdatePassword = host + getString(R.string.update_password_link);

                                try {
                                    // The template fills three string slots in order: username,
                                    // password, cookie. Only the password is encoded because it
                                    // goes into the URL; for example "a b&C1" becomes "a+b%26C1".
                                    linkUpdatePassword = String.format(linkUpdatePassword,
                                            mSettings.getString("username", ""),
                                            URLEncoder.encode(updatePassword.getText().toString(), "UTF-8"),
                                            mSettings.getString("cookie", ""));
                                } catch (UnsupportedEncodingException e) {
                                    // UTF-8 support is required on every Java platform, so this
                                    // branch is not expected to run.
                                    throw new RuntimeException(e);
                                }

                                atGetUpdatePassword = new GetUpdatePassword();
                                // MyAsync is set before execute, so a view recreated during the
                                // request shows the dialog again.
                                MyAsync = atGetUpdatePassword;
                                atGetUpdatePassword.link(ProfileActivity.this);
                                atGetUpdatePassword.execute(linkUpdatePassword);
                            } else {
                                Toast.makeText(getActivity(),
                                        "Password needs at least one UPPER case, lower case letters, numbers and be longer than 7 characters.",
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Password and Confirm Password should be equal", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                } else {
                    Toast.makeText(getActivity(), "Trouble accessing internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnRenewMembership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                // Passes the mainScreen flag as true to SubscriptionActivity.
                intent.putExtra("mainScreen", true);
                startActivity(intent);
            }
        });

        username.setText(mSettings.getString("username", ""));

        return view;
    }

    public void showDialog() {
        dialog.setMessage("Updating Your Password...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void hideDialog() {
        // Unlike cancel, dismiss does not fire a cancel listener. The isShowing check makes calls
        // with nothing shown harmless.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // The dialog belongs to the view's activity; onCreateView shows a new one while the task runs.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) { super.onActivityCreated(savedInstanceState);

        // Marks Profile as the selected drawer entry in MainActivity's static fields.
        MainActivity.selectedDrawerGroup = "";
        MainActivity.selectedDrawerChild = "Profile";

    }
}
