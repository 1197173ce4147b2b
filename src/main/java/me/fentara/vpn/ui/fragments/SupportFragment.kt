/*
 * Sends a support request from the support screen to a ticket service and reports the outcome to
 * the user. The submit button checks the email and message fields, then clickSubmit builds the
 * message text and passes four strings by position to SubmitTicketTask. The task runs two
 * form-encoded POSTs off the main thread: the first creates a ticket and returns its reference,
 * and the second attaches the message to that ticket as a private update. The delivered flag, set
 * by the second request, and the JSON reply together decide which toast onPostExecute shows and
 * whether the fields are cleared.
 */
package me.fentara.vpn.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import fentara.me.vpn.util.APiUrlHelper
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import fentara.me.vpn.R
import fentara.me.vpn.databinding.SupportLayoutBinding

class SupportFragment : Fragment() {

    /**
     * Set in onCreateView; the inner task reads it in its main-thread callbacks, so the task must
     * only be started after the view exists.
     */
    private lateinit var binding: SupportLayoutBinding

    var log = ""
    var mSettings: SharedPreferences? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SupportLayoutBinding.inflate(layoutInflater)
        // The stored "username" is sent twice: as the ticket's name and as the update's
        // author_name, falling back to an empty string when absent.
        mSettings = requireActivity().getSharedPreferences("SavedInformation", Context.MODE_PRIVATE)

        binding.tvVisitSupportCentre.setOnClickListener { view ->
            val browserIntent = Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("https://support.provider.example"))
            startActivity(browserIntent)
        }

        binding.btnSubmit.setOnClickListener {
            // Each field needs at least two characters, so a one-character entry shows the toast.
            // The email text is not otherwise checked here.
            if (binding.etContactEmail.text.length > 1 && binding.etTextToSupport.text.toString().length > 1) {
                clickSubmit()
            } else {
                Toast.makeText(context, "Please enter your email and message before submitting", Toast.LENGTH_LONG).show()
            }
        }
        return binding.root
    }

    fun clickSubmit(){
        // When the log box is checked, the log header is placed on a line after the user's text.
        // Otherwise the text is sent unchanged.
        val urlMessage = if (binding.cbSendLog.isChecked) {
            log = "\r---------- LOG TEXT ----------\n"
            """
                ${binding.etTextToSupport.text}
                $log
                """.trimIndent()

        } else {
            binding.etTextToSupport.text.toString()
        }

        val submitTicketTask = SubmitTicketTask()
        // doInBackground reads these by position: 0 is the submit URL, 1 the email, 2 the message
        // and 3 the username.
        val args = arrayOf(
            APiUrlHelper.host("https://tickets.provider.example/api/v2/tickets/submit"),
            binding.etContactEmail.text.toString(),
            urlMessage,
            mSettings!!.getString("username", "")
        )
        // onPreExecute runs first on the main thread. doInBackground then runs on a background
        // thread, and onPostExecute gets its return value back on the main thread.
        submitTicketTask.execute(*args)
    }

    @Suppress("DEPRECATION")
    @SuppressLint("StaticFieldLeak")

    inner class SubmitTicketTask : AsyncTask<String, Void, String>() {
        // Set only when the ticket system accepted the message update.
        private var delivered = false

        override fun onPreExecute() {
            binding.progressbar.visibility = View.VISIBLE
        }

        @SuppressLint("WrongThread")
        override fun doInBackground(vararg strings: String): String {
            // Holds the raw reply of the first request so the catch path can still hand it to
            // onPostExecute. It stays empty if the failure happens before the reply is read.
            var inputStr = ""
            try {
                val url = URL(strings[0])
                // The message itself is not part of this request; it is attached later by
                // postUpdate using the returned reference.
                val postReq = Uri.Builder()
                    .appendQueryParameter("subject", getString(R.string.app_name) + " Android Ticket Submission")
                    .appendQueryParameter("status", "new")
                    .appendQueryParameter("priority", "1")
                    .appendQueryParameter("name", strings[3])
                    .appendQueryParameter("email", strings[1])
                    .appendQueryParameter("brand", getString(R.string.sBrand))
                    .appendQueryParameter("department", getString(R.string.sDepartment))
                    .appendQueryParameter("team", getString(R.string.sTeam))
                    .build().toString()
                // Form-encoded body: the built query without its leading '?'
                val request = postReq.replace("?", "")
                val postData = request.toByteArray(StandardCharsets.UTF_8)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doInput = true
                conn.doOutput = true
                conn.setRequestProperty("Accept", "application/json")
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                conn.setRequestProperty("X-Auth-Token", getString(R.string.xAuthToken))
                conn.setRequestProperty("X-Auth-Secret", getString(R.string.XAuthSecret))

                DataOutputStream(conn.outputStream).use { it.write(postData) }
                val answer = StringBuilder()
                // For status 400 or above the error body is read instead, so error JSON also
                // reaches the caller. Lines are trimmed and joined with no separator.
                BufferedReader(InputStreamReader((if (conn.responseCode >= 400) conn.errorStream else conn.inputStream)!!, Charsets.UTF_8)).forEachLine {
                    answer.append(it.trimIndent())
                }
                conn.disconnect()
                inputStr = answer.toString()

                val obj = JSONObject(inputStr)

                // If the reply lacks "reference", getString throws a JSONException, and the raw
                // reply is returned below without sending the update.
                val refnum = obj.getString("reference")
                return postUpdate(refnum, strings[1], strings[2])

            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: Exception) {
                // Catches I/O failures, including those thrown from postUpdate. If inputStr is
                // still empty, onPostExecute fails to parse it, and with delivered false it shows
                // the failure toast.
                e.printStackTrace()
            }
            // Reached when a request throws or the reply has no "reference", so onPostExecute
            // receives the raw submit reply (if any), shows its errors or tells of the failure.
            return inputStr
        }

        @SuppressLint("WrongThread")
        @Throws(IOException::class)
        private fun postUpdate(reference: String, email: String, message: String): String {
            val postReq: String
            val url = URL(APiUrlHelper.host("https://tickets.provider.example/api/v2/tickets/post_update"))
            postReq = Uri.Builder()
                .appendQueryParameter(
                    "subject",
                    getString(R.string.app_name) + " Android Ticket Submission"
                )
                .appendQueryParameter("ticket", reference)
                .appendQueryParameter("message", message)
                .appendQueryParameter("author_email", email)
                .appendQueryParameter("author_name", mSettings!!.getString("username", ""))
                .appendQueryParameter("private", "1")
                .build().toString()

            val request = postReq.replace("?", "")
            val postData = request.toByteArray(StandardCharsets.UTF_8)
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doInput = true
            conn.doOutput = true
            conn.setRequestProperty("Accept", "application/json")
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.setRequestProperty("X-Auth-Token",  getString(R.string.xAuthToken))
            conn.setRequestProperty("X-Auth-Secret", getString(R.string.XAuthSecret))
            DataOutputStream(conn.outputStream).use { it.write(postData) }

            val answer = StringBuilder()
            // Decided from the status code alone, before the body is read. A 2xx or 3xx status
            // counts as delivered.
            delivered = conn.responseCode < 400
            BufferedReader(InputStreamReader((if (conn.responseCode >= 400) conn.errorStream else conn.inputStream)!!, Charsets.UTF_8)).forEachLine {
                answer.append(it.trimIndent())
            }
            conn.disconnect()
            return answer.toString()
        }

        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            // The user left the screen: there is no context or view to show the result in.
            if (!isAdded) return
            try {
                val obj = JSONObject(s)
                // Only a reply carrying errors.base shows those messages. Any other reply is
                // success in the catch below only if the message update was accepted.
                val errorMessage = JSONObject(obj.getString("errors"))
                val joError = JSONArray(errorMessage.getString("base"))
                var errorResponce = ""
                // Messages are joined with no separator. For example, base ["A","B"] shows "AB".
                for (i in 0 until joError.length()) {
                    errorResponce += joError.getString(i).trimIndent()
                }
                Toast.makeText(context, errorResponce, Toast.LENGTH_SHORT).show()

            } catch (e: JSONException) {
                // Reached for any reply without errors.base, including an empty or non-JSON
                // string.
                e.printStackTrace()
                // The fields are cleared only on success, so text that was not delivered stays in
                // place for editing.
                if (delivered) {
                    Toast.makeText(context, "We have received your message and will respond within the hour", Toast.LENGTH_SHORT).show()
                    binding.etTextToSupport.setText("")
                    binding.etContactEmail.setText("")
                } else {
                    Toast.makeText(context, "Your message could not be sent, please try again", Toast.LENGTH_SHORT).show()
                }
            }
            // Hidden on both the error-toast and catch paths. The early return above leaves it
            // untouched because the view is gone.
            binding.progressbar.visibility = View.INVISIBLE
        }
    }

}
