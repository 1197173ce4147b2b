/*
 * Fetches a URL in the background, reads the response body and extracts a password from JSON
 * nested under "data". A ProfileActivity must be linked before the task runs, because onPreExecute
 * and onPostExecute dereference it with !!. The activity's dialog is shown before the request and
 * hidden afterwards, and the activity's MyAsync reference is cleared when the task ends.
 */
package fentara.me.vpn.asyncs

import android.os.AsyncTask
import android.util.Log
import android.widget.Toast

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONObject

import fentara.me.vpn.MyAsync
import fentara.me.vpn.activities.MainActivity
import fentara.me.vpn.activities.RegisterActivity
import fentara.me.vpn.activities.SignIn
import fentara.me.vpn.activities.subscription.SubscriptionActivity
import fentara.me.vpn.fragments.PaymentsActivity
import fentara.me.vpn.fragments.ProfileActivity
import fentara.me.vpn.fragments.SelectCountry
import me.fentara.vpn.ui.fragments.SliderFragment

class GetUpdatePassword : AsyncTask<String, Void, Void>, MyAsync {


    var activity: ProfileActivity? = null

    var data: String? = null
    var password: String? = null
    constructor()


    override fun getAsynk(): String? {
        return null
    }

    override fun link(profileActivity: ProfileActivity) {
        this.activity = profileActivity

    }


    override fun unLink() {
        this.activity = null
    }

    override fun onPreExecute() {
        this.activity!!.showDialog()

    }


    /**
     * params[0] must be the full URL; any failure while reading or parsing is only logged, which
     * leaves password null.
     */
    override fun doInBackground(vararg params: String): Void? {
        val url = URL(params[0])
        val con = url.openConnection() as HttpURLConnection
        val sb = StringBuilder()
        try {

            // Status 400 and above reads errorStream, so error bodies are parsed too.
            if (con.responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                con.inputStream
            } else {
                con.errorStream
            }.bufferedReader().use {
                it.forEachLine {
                    sb.append(it)
                }
            }
            val ob = JSONObject(sb.toString())
            data = ob.getString("data")
            // getString returns "data" as text even when it is an object, so it is parsed again,
            // e.g. {"data":{"password":"x"}} yields "x".
            val userD = JSONObject(data)
            password = userD.getString("password")


        } catch (e: Exception) {
            Log.e(
                "TAG",
                "GetUpdatePassword doInBackground=" + e.stackTrace + " " + e
            )
        }
        return null
    }

    override fun onPostExecute(result: Void?) {


        // A null password shows the fallback message; otherwise the returned password itself is
        // displayed.
        Toast.makeText(
            this.activity!!.activity,
            password ?: "Error updating your password!",
            Toast.LENGTH_SHORT
        ).show()
        this.activity!!.hideDialog()
        this.activity!!.MyAsync = null

    }

    // This task only works with ProfileActivity; the other screens are ignored.
    override fun link(myActivity: MainActivity) {
    }

    override fun link(a: RegisterActivity) {
    }

    override fun link(SignIn: SignIn) {
    }

    override fun link(myActivity: SubscriptionActivity) {
    }

    override fun link(a: PaymentsActivity) {
    }

    override fun link(a: SelectCountry) {
    }

    override fun link(a: SliderFragment) {
    }

}
