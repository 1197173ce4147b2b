/*
 * Runs the sign-in screen: it checks that the username and password fields are filled and a
 * network is up, URL-encodes both into three API URLs built from a base URL and string resources,
 * and passes them to a SignInSystem task after showing a progress dialog. The restore button does
 * no work here and only reports "restore" back to the launching activity. The forgot-password flow
 * asks for confirmation, then runs the inner ForgotPassword task. That task fetches a reset
 * endpoint, reads a nested JSON reply and shows the outcome in a dialog once it is back on the
 * main thread.
 */
package fentara.me.vpn.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import de.blinkt.openvpn.activities.BaseActivity

import java.net.URLEncoder
import java.util.Locale

import org.apache.http.client.HttpClient
import org.apache.http.client.ResponseHandler
import org.apache.http.client.methods.HttpGet
import org.apache.http.impl.client.BasicResponseHandler
import org.apache.http.impl.client.DefaultHttpClient
import org.json.JSONObject

import fentara.me.vpn.R
import fentara.me.vpn.asyncs.SignInSystem
import fentara.me.vpn.databinding.SignInLayoutBinding
import fentara.me.vpn.util.APiUrlHelper
import fentara.me.vpn.util.UiHelper

/**
 * The activity is the listener for SignInSystem, and the only callback it defines, retry, is
 * empty.
 */
class SignIn : BaseActivity(), SignInSystem.SignInSystemListener {
    /**
     * Stays null until clickSignIn passes validation, then holds the trimmed, lowercased username;
     * mPassword holds the password as typed.
     */
    var mUsername: String? = null
    var mPassword: String? = null
    private lateinit var binding: SignInLayoutBinding
    var mSettings: SharedPreferences? = null
    private var animCircle: Animation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SignInLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Hide the navigation bar
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // With setDecorFitsSystemWindows(false) the layout draws behind the system bars. The
        // navigation bar is hidden and comes back only for a moment on a swipe.
        val windowInsetsController = WindowInsetsControllerCompat(window, binding.root)
        windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars())
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        binding.btnClose.setOnClickListener {
            clickCancel()
        }

        animCircle = AnimationUtils.loadAnimation(this, R.anim.circle_anim)
        mSettings = getSharedPreferences("SavedInformation", MODE_PRIVATE)

        binding.btnSignIn.setOnClickListener { clickSignIn() }
        // Returns RESULT_OK with extra "result" = "restore" and closes, so the launching activity
        // decides how to restore.
        binding.btnRestorePurchases.setOnClickListener {
            val resultIntent = Intent()
            resultIntent.putExtra("result", "restore")
            setResult(RESULT_OK, resultIntent)
            finish()
        }
        binding.btnForgot.setOnClickListener { clickForgotPassword() }
        // Opens the registerLink string in whatever app handles ACTION_VIEW for that URI, usually
        // a browser.
        binding.btnRegister.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.registerLink))))
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Does nothing, so a retry request has no effect on this screen.
     */
    override fun retry(sUserName: String?, sPassword: String?) {}
    fun clickCancel() {
        finish()
    }

    fun clickSignIn() {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // A null activeNetworkInfo means no network at all. Both null and not-connected lead to
        // the "Trouble accessing the internet" toast.
        if (activeNetworkInfo != null && activeNetworkInfo
                        .isConnected) {
            Log.d("MyLog", "start ")

            // hide keyboard
            val view   = this.currentFocus
            // currentFocus is null when no view has focus, and then there is no keyboard to hide.
            if  (view != null) {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
            // The trim lambda strips spaces and control characters from both ends, so a username
            // of only spaces counts as blank. The password is not trimmed, so a password of only
            // spaces passes.
            if  (binding.etUsername.text.toString().trim { it <= ' ' } != "" &&
                binding.etPassword.text.toString() != "") {
                // Example: " Alice " becomes "alice". Lowercasing uses the device's default
                // locale.
                mUsername = binding.etUsername.text.toString().lowercase(Locale.getDefault()).trim { it <= ' ' }
                mPassword = binding.etPassword.text.toString()
                // Form encoding turns a space into "+" and "/" into "%2F", so the credentials
                // cannot split the URL path. For example, "a b/c" becomes "a+b%2Fc".
                val encodedPassword = URLEncoder.encode(mPassword, "UTF-8")
                val encodedUsername = URLEncoder.encode(mUsername, "UTF-8")
                val checkSessionUrl = APiUrlHelper.getInstance(this).url + "/query/checksession/username/" + encodedUsername + "/password/" + encodedPassword + ".json"
                // servers_link must be a format string with three placeholders in the order brand
                // variant, username, password. membership_link takes username then password. A
                // wrong placeholder count throws or puts the values in the wrong places.
                val getServersURL = String.format(APiUrlHelper.getInstance(this).url +
                        getString(R.string.servers_link), getString(R.string.brandVariant), encodedUsername, encodedPassword)
                val getMembershipURL = String.format(
                    APiUrlHelper.getInstance(this).url + getString(R.string.membership_link),
                    encodedUsername,
                    encodedPassword
                )

                UiHelper.getInstance(this).displayProgressDialog("Please wait")
                val signInSystem = SignInSystem(this)
                signInSystem.link(this)
                // Argument order is checkSessionUrl, then the plain (unencoded) username and
                // password, then the servers URL, then the membership URL. An AsyncTask can run
                // only once, so each click builds a new one.
                signInSystem.execute(checkSessionUrl, mUsername, mPassword, getServersURL, getMembershipURL)
            } else {
                var alertMessage: String
                // When both fields are blank the toast reads "Username field is blank\nPassword
                // field is blank". The newline is added only when a username message already
                // exists.
                alertMessage = if (binding.etUsername.text.toString().trim { it <= ' ' } == "") {
                    "Username field is blank"
                } else {
                    ""
                }
                if (binding.etPassword.text.toString() == "") {
                    if (alertMessage != "") {
                        alertMessage = "$alertMessage\n"
                    }
                    alertMessage = alertMessage + "Password field is blank"
                }
                Toast.makeText(this, alertMessage, Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(this, "Trouble accessing the internet", Toast.LENGTH_SHORT).show()
        }
    }

    fun clickForgotPassword() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        // set title
        alertDialogBuilder.setTitle(R.string.app_name)
        // set dialog message
        alertDialogBuilder.setMessage("Are you sure you want to reset your password?")
            .setIcon(R.drawable.icon)
            .setCancelable(false)
            .setNegativeButton("Cancel") { dialog: DialogInterface, _: Int -> dialog.cancel() }
            .setPositiveButton("Reset Password") { _: DialogInterface?, _: Int ->
                val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                    // The emptiness check uses the untrimmed text. Trimming and lowercasing happen
                    // only when the value is encoded into the reset URL.
                    if (binding.etUsername.text.toString() != "") {
                        UiHelper.getInstance(this).displayProgressDialog("Please wait")
                        // A new task is created on each confirmation because an AsyncTask instance
                        // cannot be executed twice.
                        val forgotPassword = ForgotPassword()
                        forgotPassword.link(this)
                        val forgotPassURL = APiUrlHelper.getInstance(this).url + "/query/resetpassword/username/" + URLEncoder.encode(binding.etUsername.text.toString().lowercase(Locale.getDefault()).trim { it <= ' ' }, "UTF-8") + ".json"
                        forgotPassword.execute(forgotPassURL)
                    } else {
                        Toast.makeText(this@SignIn, "Please enter username to continue", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this@SignIn, "Trouble accessing the internet", Toast.LENGTH_SHORT).show()
                }
            }
        // create alert dialog
        val alertDialog = alertDialogBuilder.create()
        // show it
        alertDialog.show()
    }

    /**
     * Sends a password-reset request off the main thread and reports the result through its
     * password field rather than its return value.
     */
    inner class ForgotPassword : AsyncTask<String?, String?, String?>() {
        override fun onPreExecute() {}
        var data: String? = null
        var password = ""
        /**
         * Set by link and cleared by unLink. onPostExecute does nothing while this is null.
         */
        var activity: SignIn? = null

        fun link(act: SignIn) {
            activity = act
        }

        fun unLink() {
            activity = null
        }

        override fun onCancelled() {
            super.onCancelled()
        }

        /**
         * BasicResponseHandler returns the body only for status codes below 300 and throws for
         * others. The finally block shuts the connection manager down whether execute succeeds or
         * throws. The reply's "data" value is parsed a second time as JSON to read "password". Any
         * exception along the way, whether network, status or parsing, sets password to "Password
         * reset failed".
         */
        override fun doInBackground(vararg urls: String?): String? {
            try {
                val jsonData: String
                val httpClient: HttpClient = DefaultHttpClient()
                val handler: ResponseHandler<*> = BasicResponseHandler()
                val resetRequest = HttpGet(urls[0])
                jsonData = try {
                    httpClient.execute(resetRequest, handler) as String
                } finally {
                    httpClient.connectionManager.shutdown()
                }
                val myJSON = JSONObject(jsonData)
                data = myJSON.getString("data")
                val dataJSON = JSONObject(data)
                password = dataJSON.getString("password")
            } catch (e: Exception) {
                Log.e("TAG", "SignIn DIB forgotPassword=" + e.stackTrace + " " + e)
                password = "Password reset failed"
            }
            return null
        }

        override fun onPostExecute(result: String?) {
            // This runs on the main thread. It skips all UI work when the activity was unlinked or
            // is finishing or destroyed, because a dialog needs a live window.
            val act = activity ?: return
            if (act.isFinishing || act.isDestroyed) return
            UiHelper.getInstance(act).dismissProgress()
            // Only the exact text "Reset Successful" selects the email dialog. Any other value,
            // including the failure text, is shown with a period after it.
            if (password == "Reset Successful") {
                val alertDialogBuilder = AlertDialog.Builder(act)
                // set title
                alertDialogBuilder.setTitle("VPN Secure")
                // set dialog message
                alertDialogBuilder.setMessage("$password.\nWe just sent you an email with your temporary password!")
                        .setIcon(R.drawable.icon)
                        .setCancelable(false)
                        .setNegativeButton(
                                "Ok"
                        ) { dialog: DialogInterface, _: Int -> dialog.cancel() }
                // create alert dialog
                val alertDialog = alertDialogBuilder.create()
                // show it
                alertDialog.show()
            } else {
                val alertDialogBuilder = AlertDialog.Builder(act)
                // set title
                alertDialogBuilder.setTitle("VPN Secure")
                // set dialog message
                alertDialogBuilder.setMessage("$password.")
                        .setIcon(R.drawable.icon)
                        .setCancelable(false)
                        .setNegativeButton(
                                "Ok"
                        ) { dialog: DialogInterface, _: Int -> dialog.cancel() }
                // create alert dialog
                val alertDialog = alertDialogBuilder.create()
                // show it
                alertDialog.show()
            }
            // The sign-in button is enabled after either dialog, whatever the reset result.
            act.binding.btnSignIn.isEnabled = true
        }
    }
}
