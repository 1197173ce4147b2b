package fentara.me.vpn.util;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import java.io.IOException;

import fentara.me.vpn.R;
import fentara.me.vpn.activities.subscription.SubscriptionActivity;
import me.fentara.vpn.util.Utils;

/**
 * Dialogs, toasts and the progress dialog of a screen, got with the screen's context (an
 * Activity, since dialogs need its window). One progress dialog is shown at a time: showing
 * another message while it is up replaces the message, and dismissProgress closes it, whichever
 * instance asks.
 */
public class UiHelper {

    private static ProgressDialog progressDialog;
    /** The screen the progress dialog is shown on. */
    private static Context progressContext;

    private final Context context;

    private UiHelper(Context context) {
        this.context = context;
    }

    public static UiHelper getInstance(Context context) {
        return new UiHelper(context);
    }

    public void displayProgressDialog(String message) {
        if (progressDialog != null && progressDialog.isShowing() && progressContext == context) {
            progressDialog.setMessage(message);
            return;
        }
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressContext = context;
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        progressContext = null;
    }

    public void displayDialog(String message) {
        new me.fentara.vpn.util.UiHelper((Application) context.getApplicationContext())
                .displayDialog(context, message);
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the user to renew; OK opens the subscription screen, Cancel only closes the dialog.
     */
    public void showSubscriptionScreen(final Context ctx, String message) {
        new AlertDialog.Builder(ctx)
                .setTitle("")
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(ctx, SubscriptionActivity.class);
                        intent.putExtra("mainScreen", true);
                        ctx.startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Shows an HTML file of the app's assets (the privacy policy, the terms) as rich text under the
     * given title, in a dialog of 90% of the screen.
     */
    public void displayPrivacyPolicyDialog(String fileName, String title) {
        String contents;
        try {
            contents = new Utils((Application) context.getApplicationContext()).readFile(context, fileName);
        } catch (IOException e) {
            Log.e("UiHelper", "cannot read " + fileName, e);
            showToast("Cannot open " + title);
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.privacy_policy_layout);
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.90);
        dialog.getWindow().setLayout(width, height);
        ((TextView) dialog.findViewById(R.id.tvMainArea))
                .setText(HtmlCompat.fromHtml(contents, HtmlCompat.FROM_HTML_MODE_LEGACY));
        ((TextView) dialog.findViewById(R.id.tvPrivacyPolicy)).setText(title);
        ((Button) dialog.findViewById(R.id.btn_dialog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
