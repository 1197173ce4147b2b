/*
 * Builds untitled, cancelable alert dialogs on a caller-supplied Context: one only shows a
 * message, the other also sends the user to SubscriptionActivity when OK is pressed.
 */
package me.fentara.vpn.util

import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import javax.inject.Inject
import javax.inject.Singleton
import me.fentara.vpn.ui.activities.SubscriptionActivity

@Singleton
class UiHelper @Inject constructor(
    private val application: Application
){
    /**
     * ctx must be able to host a window, such as an Activity, for show() to work; OK and the back
     * key only close the dialog.
     */
    fun displayDialog(ctx: Context, message: String?) {
        val builder = AlertDialog.Builder(ctx)
        builder.setTitle("")
        builder.setMessage(message)
        builder.setCancelable(true)

        builder.setPositiveButton("OK") { dialog, which ->
            dialog.cancel()
        }

        builder.create().show()
    }

    fun showSubscriptionScreen(ctx: Context, message: String?) {
        val builder = AlertDialog.Builder(ctx)
        builder.setTitle("")
        builder.setMessage(message)
        builder.setCancelable(true)

        // OK first closes the dialog, then starts SubscriptionActivity from the same ctx with
        // mainScreen set to true; Cancel only closes it.
        builder.setPositiveButton("OK") { dialog, which ->
            dialog.cancel()
            val intent = Intent(ctx, SubscriptionActivity::class.java)
            intent.putExtra("mainScreen", true)
            ctx.startActivity(intent)
        }
        builder.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }
        builder.create().show()
    }

}
