/*
 * Signs a user in on a background thread and prepares their VPN setup. A first request returns a
 * session state and cookie id; when the session is "valid", the user's configuration zip is
 * downloaded and unzipped, with one retry, and the server list and account details are then
 * fetched. On the main thread, onPostExecute reads the shared session field and either saves the
 * credentials and opens MainActivity with a packed CountryList, asks the listener to retry, or
 * shows a toast. link must be called before execute, because the background work, the progress
 * dialog and the final navigation all use activity and mSettings.
 */
package fentara.me.vpn.asyncs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.util.Log
import android.widget.Toast
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import org.apache.http.client.ResponseHandler
import org.apache.http.client.methods.HttpGet
import org.apache.http.client.methods.HttpUriRequest
import org.apache.http.impl.client.BasicResponseHandler
import org.apache.http.impl.client.DefaultHttpClient
import org.json.JSONObject
import me.fentara.vpn.CountryList
import fentara.me.vpn.activities.MainActivity
import me.fentara.vpn.items.Country
import fentara.me.vpn.util.APiUrlHelper
import fentara.me.vpn.util.PreferenceManager
import fentara.me.vpn.util.UiHelper

class SignInSystem(var signInSystemListener: SignInSystemListener) : AsyncTask<String, String, String>() {
    private var username: String? = null
    private var password: String? = null
    /**
     * Stays empty when the first request fails; onPostExecute treats empty as "control servers
     * unreachable" and "valid" or "invalid" as the server's verdict.
     */
    private var session: String = ""
    private var cookie_id: String = ""
    private var daysleft: String = ""
    var membership: String = ""
    /**
     * Keys of the server-list JSON, sorted before use; map holds each key's raw JSON text.
     */
    private var serversAll = arrayOf<String>()
    var data: String? = null
    private val map = HashMap<String, String>()
    private val countryList1: ArrayList<Country> = ArrayList()
    private var activity: Activity? = null
    var status: Int = 0
    var mSettings: SharedPreferences? = null

    /**
     * act must be non-null, or the !! throws; the "SavedInformation" preferences opened here
     * receive the credentials in onPostExecute.
     */
    fun link(act: Activity?) {
        this.activity = act
        mSettings = act!!.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE)
    }

    /**
     * After this, code that dereferences activity with !! throws until link is called again.
     */
    fun unLink() {
        activity = null
    }

    /**
     * Deletes only files directly inside filesDir/configuration; a missing directory or any
     * exception (e.g. no linked activity) is silently ignored.
     */
    private fun cleanDirectory() {
        try {
            val configDir = File(activity!!.filesDir.toString() + "/configuration")
            if (configDir.isDirectory) {
                for (str in configDir.list()!!) {
                    File(configDir, str).delete()
                }
            }
        } catch (ex: Exception) {
        }

    }

    /**
     * Expects strings as sign-in URL, username, password, server-list URL and account URL prefix.
     * It returns null on every path, so the outcome is carried by session, countryList1, daysleft,
     * membership and status.
     */
    override fun doInBackground(vararg strings: String): String? {
        try {
            publishProgress("Checking Username & Password")
            val client = DefaultHttpClient()
            val responseHandler = BasicResponseHandler()
            val responseBody = client.execute(HttpGet(strings[0]), responseHandler)
            // The "data" field is itself JSON text, so it is parsed a second time.
            data = JSONObject(responseBody).getString("data")
            val jdata = JSONObject(data)
            session = jdata.getString("session")
            cookie_id = jdata.getString("cookie_id")

            PreferenceManager.getInstance(activity).storeToMSettings("cookie_id", cookie_id)

        } catch (e: Exception) {
            // Any failure here leaves session empty, which onPostExecute reports as a connection
            // problem.
            Log.e("TAG", "SignIn DIB Checking Username+Password=" + e.stackTrace + " " + e)
        }

        if (isCancelled) return null
        // Lowercased with the default locale; this form names the .ovpn file, the zip and the
        // download URL.
        username = strings[1].toLowerCase(Locale.getDefault())
        password = strings[2]
        if (session == "valid") {
            publishProgress("Username & Password ok")
            try {
                val downloadedFile = File(activity!!.filesDir.toString() + "/configuration/" + username + ".ovpn")
                cleanDirectory()

                // Two attempts: the loop breaks once the .ovpn file exists with a nonzero length;
                // otherwise the directory is cleared and it waits 5 seconds, also after the last
                // attempt.
                for (i in 1..2) {
                    Log.d("", "Downloading config files")
                    publishProgress("Downloading " + username + " Configuration")
                    downloadingFiles()

                    if (downloadedFile.exists() || downloadedFile.isFile) {
                        if (downloadedFile.length() != 0L) {
                            break
                        }
                    }

                    cleanDirectory()
                    Log.d("", "Downloading config files failed. Retrying.")
                    try {
                        Thread.sleep(5000)
                    } catch (e: Exception) {
                    }
                }

                // Only a missing file stops here; session stays "valid", so onPostExecute finds
                // the file absent and calls retry.
                if (!(downloadedFile.exists() || downloadedFile.isFile)) {
                    Log.d("", "Downloading config files failed.")
                    return null
                }

                if (isCancelled) return null

                try {
                    publishProgress("Getting " + username + " Servers List")
                    val client = DefaultHttpClient()
                    val responseHandler = BasicResponseHandler()
                    var responseBody = client.execute(HttpGet(strings[3]), responseHandler)
                    val data1 = JSONObject(responseBody).getString("data")
                    val jdata1 = JSONObject(data1)
                    if (isCancelled) return null
                    serversAll = arrayOf<String>()
                    val i = jdata1.keys()

                    while (i.hasNext()) {
                        val value = i.next()
                        // Each += builds a new array one element longer.
                        serversAll += (value)
                        map[value] = jdata1.get(value).toString()
                    }

                    // Lexicographic sort, so the country list follows the order of the keys.
                    serversAll.sort()
                    for (value in serversAll) {
                        // The "status" and empty keys are skipped; every other value must be an
                        // object with country, address, port and proto, or the exception aborts
                        // the whole server fetch.
                        if (value != "status" && value != "") {
                            val jStrings = JSONObject(map[value])
                            val country = value
                            val name = jStrings.getString("country")
                            val address = jStrings.getString("address")
                            val port = jStrings.getString("port")
                            val proto = jStrings.getString("proto")
                            countryList1.add(Country(country, name, address, port, proto))
                        }
                    }

                    val networkConnection = DefaultHttpClient()
                    val apiResponseHandler = BasicResponseHandler()
                    // For example, prefix P and cookie id 42 request P42.json.
                    responseBody = networkConnection.execute(HttpGet(strings[4] + cookie_id + ".json"), apiResponseHandler)
                    val data2 = JSONObject(responseBody).getString("data").toString()
                    val jdata2 = JSONObject(data2)
                    daysleft = jdata2.getString("daysleft").toString()
                    membership = jdata2.getString("membership").toString()
                    status = jdata2.getInt("status")

                } catch (e: Exception) {
                    Log.e("TAG", "SignIn DIB Getting Servers List=" + e.stackTrace + " " + e)
                    // Without the server list and account the sign-in ends as if the servers were
                    // unreachable.
                    session = ""
                }
            } catch (e: Exception) {
                // Reached e.g. when activity is null at the file path; session stays "valid", so
                // onPostExecute still runs the valid branch.
                Log.e("TAG", "SignIn DIB all=" + e.stackTrace + " " + e)
            }

        }
        return null
    }

    override fun onPreExecute() {}

    /**
     * Runs on the main thread for each publishProgress message; exceptions from showing the dialog
     * are ignored.
     */
    override fun onProgressUpdate(vararg values: String) {
        super.onProgressUpdate(*values)
        try {
            Log.d("MyLog", "onProgressUpdate = " + values[0])
            UiHelper.getInstance(activity).displayProgressDialog(values[0])
        } catch (e: Exception) {
        }

    }

    override fun onPostExecute(result: String?) {
        Log.d("MyLog", "result = " + result)

        UiHelper.getInstance(activity).dismissProgress()

        if (session == "valid") {

            // Ensure we have the configuration files.
            val downloadedFile = File(activity!!.filesDir.toString() + "/configuration/" + username + ".ovpn")
            // Checked again here because doInBackground can return with session still "valid" but
            // no file.
            if (!(downloadedFile.exists() || downloadedFile.isFile)) {
                Log.d("", "onPostExecute Downloading config files failed")
                signInSystemListener.retry(username, password)
                return
            }

            val editor = mSettings!!.edit()
            editor.putString("cookie", cookie_id)
            editor.putString("username", username)
            editor.putString("password", password)
            // "ch" is overwritten with the password only when it already holds a nonempty value.
            if (mSettings!!.getString("ch", "") != "") {
                editor.putString("ch", password)
            }
            editor.apply()
            val cl = packToParceble(daysleft, membership, status)
            val mainActivity = Intent(activity, MainActivity::class.java)
            mainActivity.putExtra("username", username)
            mainActivity.putExtra("password", password)
            mainActivity.putExtra("CountryList", cl)
            mainActivity.putExtra("newuser", "no")
            activity!!.startActivity(mainActivity)
            // Finishing removes the sign-in activity, so back does not return to it.
            activity!!.finish()
        } else {
            // A session value other than "valid", "invalid" or empty shows no message at all.
            if (session == "invalid") {
                Toast.makeText(activity, "Username or Password incorrect", Toast.LENGTH_SHORT).show()
            }
            if (session == "") {
                Toast.makeText(
                    activity,
                    "Unable to access Control Servers - Please try again - or check your Internet connection",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

    /**
     * Splits the countries into parallel arrays where index i in each array describes the same
     * country; an empty list gives zero-length arrays.
     */
    fun packToParceble(daysleft: String, membership: String, status: Int): CountryList {
        val ca = arrayOfNulls<String>(countryList1.size)
        val cl = arrayOfNulls<String>(countryList1.size)
        val cn = arrayOfNulls<String>(countryList1.size)
        val cp = arrayOfNulls<String>(countryList1.size)
        val cpr = arrayOfNulls<String>(countryList1.size)
        for (i in 0 until countryList1.size) {
            ca[i] = countryList1[i].address
            cl[i] = countryList1[i].linkFlag
            cn[i] = countryList1[i].nameCountry
            cp[i] = countryList1[i].port
            cpr[i] = countryList1[i].proto

        }
        return CountryList(ca, cl, cn, cp, cpr, daysleft, membership, status)
    }

    /**
     * Downloads a zip file from the Cloud, unzips it and places the keys and configuration files into the config
     * directory.
     */
    private fun downloadingFiles() {
        // Precondition
        val username = this.username ?: throw IllegalStateException("Username should be filled prior to downloading files!")
        val activity = this.activity ?: throw IllegalStateException("An activity should be linked prior to downloading files!")

        // Creating the target file.
        val targetFile = File(activity.filesDir, "${username.toLowerCase(Locale.getDefault())}.zip")
        val buffer = ByteArray(4096)

        // Downloading the zip file.
        var c: HttpURLConnection? = null

        try {
            // The cookie id from the first request must already be set, since it is part of the
            // path.
            val url = APiUrlHelper.getInstance(activity).url + "/query/getuserkeyswl/username/" + username.toLowerCase(Locale.getDefault()) + "/cookie_id/" + cookie_id + ".json"
            c = URL(url).openConnection() as HttpURLConnection
            c.requestMethod = "GET"
            c.doOutput = false
            c.connect()
            // The status code is only logged; HttpURLConnection throws from inputStream on error
            // statuses, which lands in the catch below.
            Log.d("", "downloadingFiles Server returned HTTP ${c.responseCode} ${c.responseMessage}")

            // Downloading the file.
            c.inputStream.use { input ->
                targetFile.outputStream().use { output ->
                    var b: Int
                    // A cancel returns mid-copy; use closes both streams and nothing is unzipped.
                    while (input.read(buffer).also { b = it } != -1) {
                        // Stop if it was cancelled.
                        if (this.isCancelled) return
                        output.write(buffer, 0, b)
                    }
                }
            }
        } catch (e: Exception) {
            // A failed download unzips nothing, so no partial or stale zip is used.
            Log.v("", "Downloading config files " + e.message)
            return
        } finally {
            // Runs on success, failure and cancel alike.
            c?.disconnect()
        }

        // Unzipping the file.
        val zipStream = try { ZipInputStream(targetFile.inputStream()) } catch (e: Exception) { Log.e("Decompress", "unzip", e); return }
        zipStream.use {
            try {
                // Create the target directory.
                val configDir = File(activity.filesDir.toString() + "/configuration")
                if (!configDir.exists()) configDir.mkdir()

                // Unzip all the files.
                val targetPath = activity.filesDir.absolutePath + File.separator + "configuration"
                // The trailing separator keeps a sibling such as "configuration2" from matching
                // the prefix.
                val targetPathPrefix = File(targetPath).canonicalPath + File.separator
                var ze: ZipEntry? = it.nextEntry
                while (ze != null) {
                    Log.v("Decompress", "Unzipping " + ze.name)

                    val s = ze.name
                    val f = File(targetPath, s)

                    // Reject entries that would escape the target directory.
                    if (!f.canonicalPath.startsWith(targetPathPrefix)) {
                        // Caught below, so extraction stops at this entry while files already
                        // written remain.
                        throw SecurityException("ZIP Path traversal error!")
                    }

                    // Extracting the file.
                    File(targetPath, s).outputStream().use { output -> it.copyTo(output) }
                    it.closeEntry()
                    ze = it.nextEntry
                }
            } catch (e: Exception) {
                Log.e("Decompress", "unzip", e)
            }
        }
    }

    /**
     * Called only from onPostExecute, when the session is valid but the .ovpn file is missing.
     */
    interface SignInSystemListener {
        /**
         * Tells the hosting system to retry the login with the given information.
         *
         * @param mUsername The username to retry with for this user.
         * @param mPassword The password to retry with.
         */
        fun retry(mUsername: String?, mPassword: String?)
    }
}
