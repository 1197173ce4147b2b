/*
 * Registers a new account in the background and, when that succeeds, gathers everything the main
 * screen needs. doInBackground runs the registration request, checks the session, replaces the
 * local configuration files by downloading and unzipping an archive, and then loads the server
 * list and membership data. Each stage writes into fields that onPostExecute reads on the UI
 * thread. link(RegisterActivity) has to be called before execute, because onPreExecute and most
 * stages dereference the activity and its preferences. The session field works as the success
 * flag: only "valid" saves the cookie and opens MainActivity, status 2 reports a taken username or
 * email, and any other outcome shows a connection toast.
 */
package fentara.me.vpn.asyncs

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Arrays
import java.util.Locale
import java.util.zip.ZipInputStream

import org.apache.http.client.methods.HttpGet
import org.apache.http.impl.client.BasicResponseHandler
import org.apache.http.impl.client.DefaultHttpClient
import org.json.JSONObject

import me.fentara.vpn.CountryList
import fentara.me.vpn.MyAsync
import fentara.me.vpn.R
import fentara.me.vpn.activities.MainActivity
import fentara.me.vpn.activities.RegisterActivity
import fentara.me.vpn.activities.SignIn
import fentara.me.vpn.activities.subscription.SubscriptionActivity
import fentara.me.vpn.fragments.PaymentsActivity
import fentara.me.vpn.fragments.ProfileActivity
import fentara.me.vpn.fragments.SelectCountry
import me.fentara.vpn.ui.fragments.SliderFragment
import me.fentara.vpn.items.Country
import fentara.me.vpn.util.APiUrlHelper

/**
 * Only the RegisterActivity overload of link stores anything; the other link overloads have empty
 * bodies.
 */
class GetRegisterUser : AsyncTask<String, String, Void>(), MyAsync {

    private var email: String = ""
    private var requestedUsername: String = ""
    /**
     * Holds the registration status first and is then overwritten by the membership status once
     * the servers load; getStatus_2 and onPostExecute read it.
     */
    private var status: Int = 0
    private var activity: RegisterActivity? = null
    private var mSettings: SharedPreferences? = null
    private var username: String? = null
    private var daysleft: String = ""
    private var membership: String = ""
    /**
     * Filled from the session response and cleared whenever a later stage fails, so onPostExecute
     * can treat "valid" as "every stage finished".
     */
    private var session: String = ""
    /**
     * Comes from the session response; it goes into the membership URL and the download URL, and
     * it is saved to preferences on success.
     */
    private var cookie_id: String = ""
    private var animCircle: Animation? = null
    private var password: String? = null
    /**
     * serversAll collects the keys of the server JSON, map keeps each key's raw JSON text, and
     * countryList1 accumulates the parsed entries for packToParceble.
     */
    private var serversAll: Array<String> = arrayOf()
    private val map = HashMap<String, String>()
    private val countryList1 = ArrayList<Country>()

    fun getStatus_2(): Int {
        return status
    }

    fun setStatus(status: Int) {
        this.status = status
    }

    /**
     * The preferences are the private "SavedInformation" file, which onPostExecute writes the
     * cookie to.
     */
    override fun link(a: RegisterActivity) {
        this.mSettings = a.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE)
        this.activity = a
    }

    /**
     * Once this runs, callbacks that reach the activity through !! throw until link is called
     * again.
     */
    override fun unLink() {
        this.activity = null
    }

    override fun getAsynk(): String {
        return ""
    }

    /**
     * Starts the circle animation on the loading image before the background work begins.
     */
    override fun onPreExecute() {
        animCircle = AnimationUtils.loadAnimation(activity, R.anim.circle_anim)
        activity!!.ivLoading!!.visibility = View.VISIBLE
        activity!!.ivLoading!!.startAnimation(animCircle)
    }

    override fun doInBackground(vararg params: String?): Void? {
        try {
            //Registration request; status 2 means the username or the email is taken
            publishProgress("User Registration")
            val httpclient1 = DefaultHttpClient()
            val responseHandler1 = BasicResponseHandler()
            // params[3] is the registration URL. The body's "data" field is itself a JSON string,
            // so it is parsed twice, for example {"data":"{\"status\":2}"}.
            val response1 = httpclient1.execute(HttpGet(params[3]), responseHandler1)
            val data = JSONObject(response1)
            val data1 = data.getString("data")
            val jObject0 = JSONObject(data1)
            status = jObject0.getInt("status")

            // Each field is read in its own try, so a missing email still lets the username be
            // reported. session stays empty, which sends onPostExecute to its status-2 branch.
            if (status == 2){
                try { email = jObject0.getString("email") } catch (e: Exception) { Log.e("TAG", "GetRegisterUser DIB email=${e.stackTrace} $e")}
                try {requestedUsername = jObject0.getString("username") } catch (e: Exception) { Log.e("TAG", "GetRegisterUser DIB username=${e.stackTrace} $e")}
                return null
            }
                // params[0] is the session check. A failure here is only logged, and session stays
                // empty, so the check at 133 ends the task.
                try {
                    publishProgress("Registration Successful")
                    val httpclient = DefaultHttpClient()
                    val responseHandler = BasicResponseHandler()
                    val response = httpclient.execute(HttpGet(params[0]), responseHandler)
                    val data2= JSONObject(response)
                    val data3 = data2.getString("data")
                    val jObject1 = JSONObject(data3)
                    session = jObject1.getString("session")
                    cookie_id = jObject1.getString("cookie_id")

                } catch (e: Exception) {
                    Log.e("TAG", "SignIn DIB Checking Username+Password=${e.stackTrace} $e")
                }

                if (isCancelled) return null

                // params[1] and params[2] carry the username and password used in every URL below.
                username = params[1]
                password = params[2]

                val apiUrl = APiUrlHelper.getInstance(activity).url

                val encodedUsername = URLEncoder.encode(username, "UTF-8")

                // The string resources are format patterns that take the brand variant, the
                // URL-encoded username and the password as they stand. Only the username is
                // encoded.
                val uriServers = String.format(apiUrl + activity!!.getString(R.string.servers_link), activity!!.getString(R.string.brandVariant), encodedUsername, password)

                val uriMembership = String.format(apiUrl + activity!!.getString(R.string.membership_link), encodedUsername, password, cookie_id)

                // Only the exact string "valid" lets registration continue.
                if (session != "valid"){
                    return null
                }else{
                    publishProgress("Username & Password ok")
                }
                //Remove previous config files and download the new ones - if no file exists in folder download them
                try {
                    // Every file already in the configuration folder under filesDir is deleted
                    // before a new download.
                    val directory = File(activity!!.filesDir.toString() + "/configuration")
                    val checkifExist = File(activity!!.filesDir.toString() + "/configuration/$username.ovpn")
                    if (directory.isDirectory) {
                        val children = directory.list()
                        for (i in children) {
                            File(directory, i).delete()
                        }
                    }
                    if (!checkifExist.exists() && !checkifExist.isFile) {
                        publishProgress("Downloading Configuration")
                        // It throws if username or activity is null or the download fails. The
                        // catch below then ends the registration before the server list is fetched.
                        downloadingFiles()
                    }

                    if (isCancelled) return null

                } catch (e: Exception) {
                    Log.e("TAG", "SignIn DIB all=${e.stackTrace} $e")
                    // Clearing session makes onPostExecute show the connection error instead of
                    // navigating.
                    session = ""
                    return null
                }

                //Get and store servers link and name in an Array - Get and set daysLeft and Membership Type
                try {
                    publishProgress("Getting Servers List")

                    val httpClientServers = DefaultHttpClient()
                    val responseHandlerServers = BasicResponseHandler()
                    val responseServer = httpClientServers.execute(HttpGet(uriServers), responseHandlerServers)
                    val servers = JSONObject(responseServer)
                    val serverList = servers.getString("data")

                    val object_servers = JSONObject(serverList)


                    if (isCancelled) return null

                    // Reset so that the keys are rebuilt from this response only.
                    serversAll = arrayOf()
                    // Every top-level key is collected, including "status", and each value is
                    // stored as text for later parsing.
                    val keys = object_servers.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        serversAll += key
                        map[key] = object_servers.get(key).toString()
                    }

                    // Sorting alphabetically fixes the list order. For example, keys "us1", "de2",
                    // "status" become "de2", "status", "us1", and the loop below then skips
                    // "status".
                    Arrays.sort(serversAll)

                    for (i in serversAll.indices) {
                        if (serversAll[i] != "status" && serversAll[i] != "") {
                            val country = map[serversAll[i]]
                            val server = JSONObject(country)

                            // The key becomes the first Country argument. A missing country,
                            // address, port or proto field throws, which clears the session
                            // through the catch below.
                            val countryThis = Country(serversAll[i], server.getString("country"), server.getString("address"), server.getString("port"), server.getString("proto"))
                            countryList1.add(countryThis)
                        }
                    }

                    // The membership response also uses the nested "data" string, and its status
                    // replaces the registration status passed on to CountryList.
                    val httpclientServers = DefaultHttpClient()
                    val responseHandlerServer = BasicResponseHandler()
                    val responseS = httpclientServers.execute(HttpGet(uriMembership), responseHandlerServer)
                    val data4 = JSONObject(responseS)
                    val data5= data4.getString("data").toString()
                    val jObject = JSONObject(data5)

                    daysleft = jObject.getString("daysleft").toString()
                    membership = jObject.getString("membership").toString()
                    status = jObject.getInt("status")


                } catch (e: Exception) {
                    try {
                        Log.e("TAG", "SignIn DIB Getting Servers List=${e.stackTrace} $e")
                    } catch (e1: Exception) {
                        Log.e("TAG", "SignIn DIB all=${e1.stackTrace} $e1")
                    }
                    // A failure in the server list or in the membership stage leaves session
                    // empty, so nothing is saved.
                    session = ""
                }
            } catch (e: Exception) {
                // If the registration request itself fails before status is set, status stays 0
                // and the generic connection toast is shown.
                Log.e("TAG", "GetRegisterUser DIB =${e.stackTrace} $e")
            }

        return null
    }

    override fun onPostExecute(result: Void?) {
        // A failed configuration download, server list or membership request has cleared the
        // session, so only a complete registration navigates.
        if (session == "valid") {

            // The cookie is stored under "cookie" only after a complete registration.
            val editor = mSettings!!.edit()
            editor.putString("cookie", cookie_id)
            editor.apply()

            val countryList = packToParceble(daysleft, membership, status)

            // MainActivity receives the "newuser" flag and the packed server list, and this screen
            // is finished.
            val mainActivity = Intent(activity, MainActivity::class.java)
            mainActivity.putExtra("newuser", "yes")
            mainActivity.putExtra("CountryList", countryList)
            activity!!.startActivity(mainActivity)
            activity!!.finish()

        }else{
            // When both fields are "taken", the username line is trimmed to "Please choose a
            // different username\n" and the email line follows it, so the toast shows two lines.
            // Any other value is shown as the server sent it.
            if (status==2) {
                var toasts = ""
                if (requestedUsername != "") {
                    toasts = if (requestedUsername == "taken"){
                        "Please choose a different username"
                    }else{
                        requestedUsername
                    }
                }
                if (email != "") {
                    if (toasts != "") {
                        val temp = "\n     $toasts\n     \n     "
                        toasts = temp.trimIndent()
                    }
                    toasts = if (email == "taken"){
                        "${toasts}Please choose a different email"
                    }else{
                        "$toasts$email"
                    }
                }
                Toast.makeText(activity, toasts, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, "Unable to access Control Servers - Please try again - or check your Internet connection", Toast.LENGTH_SHORT).show()
            }
        }


        // Runs on every outcome, so the spinner and the status text are always reset.
        activity!!.ivLoading!!.clearAnimation()
        activity!!.ivLoading!!.visibility = View.INVISIBLE
        activity!!.tvLoginStatus!!.text = ""

        // Clears the activity's reference to this task once it has finished.
        activity!!.MyAsync = null
    }

    /**
     * Shows the most recent stage label. Exceptions are swallowed, for example when the activity
     * has been unlinked and activity!! throws.
     */
    override fun onProgressUpdate(vararg values: String?) {
        super.onProgressUpdate(*values)
        try {
            activity!!.tvLoginStatus!!.text = values[0]
        } catch (e: Exception) {
        }

    }

    /**
     * Copies countryList1 into five parallel arrays, so index i in each array belongs to the same
     * Country. An empty list gives zero-length arrays.
     */
    fun packToParceble(daysleft: String, membership: String, status: Int): CountryList {
        val address = arrayOfNulls<String>(countryList1.size)
        val link_flag = arrayOfNulls<String>(countryList1.size)
        val name_country = arrayOfNulls<String>(countryList1.size)
        val port = arrayOfNulls<String>(countryList1.size)
        val proto = arrayOfNulls<String>(countryList1.size)

        for (i in countryList1.indices) {

            address[i] = countryList1[i].address
            link_flag[i] = countryList1[i].linkFlag
            name_country[i] = countryList1[i].nameCountry
            port[i] = countryList1[i].port
            proto[i] = countryList1[i].proto
        }
        return CountryList(address, link_flag, name_country, port, proto, daysleft, membership, status)
    }


    @Throws(Exception::class)
    private fun downloadingFiles() {
        // checkNotNull throws IllegalStateException, which the caller's catch turns into a failed
        // registration.
        checkNotNull(username) { "Username should be filled prior to downloading files!" }
        checkNotNull(activity) { "An activity should be linked prior to downloading files!" }

        // The archive is named after the lowercased username, for example "Alice" gives
        // "alice.zip" in filesDir, and each run overwrites it.
        val zipFile = File(activity!!.filesDir, username!!.toLowerCase(Locale.getDefault()) + ".zip")
        val buffer = ByteArray(4096)
        var urlConnection: HttpURLConnection? = null
        var canceled = false

        try {
            val apiUrl = APiUrlHelper.getInstance(activity).url

            // The download URL is built from the lowercased, encoded username and the cookie_id
            // from the session response.
            val uri = apiUrl + "/query/getuserkeyswl/username/" + URLEncoder.encode(username!!.toLowerCase(Locale.getDefault()), "UTF-8") + "/cookie_id/" + cookie_id + ".json"

            val url = URL(uri)
            urlConnection = url.openConnection() as HttpURLConnection

            urlConnection.requestMethod = "GET"
            urlConnection.doOutput = false
            urlConnection.connect()

            // The response code is only logged. For error codes, reading inputStream throws, and
            // the exception reaches the catch below.
            Log.d("", "downloadingFiles Server returned HTTP " + urlConnection.responseCode
                    + " " + urlConnection.responseMessage)

            urlConnection.inputStream.use { input ->
                FileOutputStream(zipFile).use { output ->
                    var length = input.read(buffer)
                    while (length != -1) {
                        // Cancellation is checked once per 4096-byte chunk, so a cancelled
                        // download leaves a partial zip behind.
                        if (isCancelled) {
                            canceled = true
                            break
                        }
                        output.write(buffer, 0, length)
                        length = input.read(buffer)
                    }
                }
            }
            // Returning here skips the unzip step, so a partial archive is never extracted.
            if (canceled) return
        } catch (e: Exception) {
            // Download errors go on to the caller, so no missing, partial or stale zip is unzipped.
            Log.v("", "Downloading config files " + e.message)
            throw e
        } finally {
            urlConnection?.disconnect()
        }

        // If the zip is corrupt, the failure is logged and no configuration files are written.
        try {
            ZipInputStream(FileInputStream(zipFile)).use { zis ->
                val directory = File(activity!!.filesDir.toString() + "/configuration")
                if (!directory.exists()) {
                    directory.mkdir()
                }

                val unzippedDir: String = activity!!.filesDir.absolutePath + File.separator + "configuration"
                // Appending the separator means a sibling folder such as "configuration2" does not
                // pass the prefix test below.
                val canonicalPath = File(unzippedDir).canonicalPath + File.separator
                var ze = zis.nextEntry
                while (ze != null) {
                    Log.v("Decompress", "Unzipping " + ze.name)
                    val file = File(unzippedDir, ze.name)
                    // An entry that resolves outside the folder throws, the catch below logs it
                    // and unzipping stops, while entries already written stay in place.
                    if (!file.canonicalPath.startsWith(canonicalPath)) {
                        throw java.lang.SecurityException("ZIP Path traversal error!")
                    }
                    // The same buffer is reused for each entry, and each output file is closed
                    // before the next entry is read.
                    FileOutputStream(file).use { fout ->
                        var count = zis.read(buffer)
                        while (count != -1) {
                            fout.write(buffer, 0, count)
                            count = zis.read(buffer)
                        }
                    }
                    zis.closeEntry()
                    ze = zis.nextEntry
                }
            }
        } catch (e: Exception) {
            Log.e("Decompress", "unzip", e)
        }
    }

    /**
     * The remaining link overloads have empty bodies, so this task keeps no reference to those
     * screens.
     */
    override fun link(myActivity: MainActivity) {
    }

    override fun link(signIn: SignIn) {
    }

    override fun link(myActivity: SubscriptionActivity) {
    }

    override fun link(a: PaymentsActivity) {
    }

    override fun link(profileActivity: ProfileActivity) {
    }

    override fun link(act: SelectCountry) {
    }

    override fun link(slider: SliderFragment) {
    }

}
