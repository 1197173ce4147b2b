/*
 * Shows a support screen that either opens an external help page or sends the typed email and
 * message to a ticketing service. Submitting builds the message body on the main thread,
 * optionally adding the VPN log buffer, and passes the URL, email, message and saved username to
 * SubmitTicketTask. The task creates a ticket with one form POST, reads its reference from the
 * JSON reply, then posts the message as an update to that ticket. A delivered flag set by the
 * second request, together with the final reply, decides which toast onPostExecute shows. The
 * binding and mSettings are set in onCreateView, so they exist before any submit can run.
 */
package fentara.me.vpn.fragments

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import de.blinkt.openvpn.core.VpnStatus
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import fentara.me.vpn.R
import fentara.me.vpn.activities.MainActivity
import fentara.me.vpn.databinding.SupportLayoutBinding

class SupportFragment : Fragment() {
    private lateinit var binding: SupportLayoutBinding
    /**
     * Rebuilt on each submit when the log checkbox is ticked; holds a header line followed by the
     * log entries.
     */
    var log: String = ""
    /**
     * Assigned in onCreateView; its "username" entry, empty by default, is sent as the ticket name
     * and as the update's author_name.
     */
    var mSettings: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SupportLayoutBinding.inflate(layoutInflater)


        mSettings = requireActivity().getSharedPreferences("SavedInformation", AppCompatActivity.MODE_PRIVATE)

        binding.tvVisitSupportCentre.setOnClickListener {
            startActivity(
                Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("https://helpdesk.example"))
            )
        }

        binding.btnSubmit.setOnClickListener {
            // Each field needs at least two characters, so a one-letter email or message such as
            // "a" is rejected with the toast below.
            if (binding.etContactEmail.text.length > 1 && binding.etTextToSupport.text.toString().length > 1) {
                clickSubmit()
            } else {
                Toast.makeText(
                    context,
                    "Please enter your email and message before submitting",
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        return binding.getRoot()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Static fields on MainActivity record Support as the selected drawer group, with no child
        // selected.
        MainActivity.selectedDrawerGroup = "Support"
        MainActivity.selectedDrawerChild = ""

    }

    fun clickSubmit() {
        // With the box ticked, the body is the typed text followed by the log block; otherwise it
        // is only the typed text.
        val messageBody: String = if (binding.cbSendLog.isChecked) {
            // Resetting log here keeps a repeated submit from carrying the previous submit's log
            // lines.
            log = "\r---------- LOG TEXT ----------\n"
            for (i in VpnStatus.logbuffer.indices) {
                // Entries whose text is null are skipped rather than added as "null".
                if (VpnStatus.logbuffer[i].getString(context) != null) {
                    log = "$log${VpnStatus.logbuffer[i].getString(context)}\n"
                }
            }
            """
                ${binding.etTextToSupport.text}
                $log
                """.trimIndent()
        } else {
            binding.etTextToSupport.text.toString()
        }


        // doInBackground reads the arguments by index, so their order matters: 0 is the URL, 1 the
        // email, 2 the message and 3 the username.
        SubmitTicketTask().execute(
            "https://tickets.example/api/v2/tickets/submit",
           binding.etContactEmail.text.toString(),
            messageBody,
            mSettings!!.getString("username", "")
        )



    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * A new instance runs for each submit, so delivered starts false every time.
     */
    inner class SubmitTicketTask : AsyncTask<String, Void, String>() {
        // Set when the follow-up that carries the message is answered without an error status.
        private var delivered = false

        override fun onPreExecute() {
            binding.progressbar.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg details: String): String {
            // Any failed request (offline, host unreachable, a failed follow-up) gives "", which
            // onPostExecute reports as a failure.
            try {
                val url = URL(details[0])

                // Uri.Builder percent-encodes each value, which keeps characters such as & or =
                // inside a field from splitting the form body.
                val query = Uri.Builder()
                    .appendQueryParameter("subject", getString(R.string.app_name) + " Android Ticket Submission")
                    .appendQueryParameter("status", "new")
                    .appendQueryParameter("priority", "1")
                    .appendQueryParameter("name", details[3])
                    .appendQueryParameter("email", details[1])
                    .appendQueryParameter("brand", getString(R.string.sBrand))
                    .appendQueryParameter("department", getString(R.string.sDepartment))
                    .appendQueryParameter("team", getString(R.string.sTeam))
                    .build()
                    .toString()
                // The built string starts with "?", as in "?subject=...&status=new&priority=1".
                // Because any "?" inside a value is encoded as %3F, only that leading mark is
                // removed, leaving a plain form body.
                val formBody = query.replace("?", "")
                val postDataBytes = formBody.toByteArray(StandardCharsets.UTF_8)

                val conn = url.openConnection() as HttpURLConnection
                conn.setRequestMethod("POST")
                conn.setDoInput(true)
                conn.setDoOutput(true)
                conn.setRequestProperty("Accept", "application/json")
                conn.setRequestProperty(
                    "Content-Type",
                    "application/x-www-form-urlencoded"
                )
                // Both requests send the same two credentials, which are read from string
                // resources.
                conn.setRequestProperty("X-Auth-Token", getString(R.string.xAuthToken))
                conn.setRequestProperty("X-Auth-Secret", getString(R.string.XAuthSecret))

                // The body is written before responseCode is read below, and that read completes
                // the exchange.
                DataOutputStream(conn.getOutputStream()).write(postDataBytes)


                val stringBuilder = StringBuilder()
                // A status of 400 or above is read from errorStream, so an error body in JSON
                // still reaches onPostExecute and can show its "errors".
                val responseStream = if (conn.responseCode >= 400) conn.errorStream else conn.inputStream
                responseStream.bufferedReader().forEachLine {
                    // Lines are joined with no separator, and each loses its leading whitespace.
                    stringBuilder.append(it.trimIndent())

                }
                var result = stringBuilder.toString()
                try {
                    // Post the message as an update to the ticket created above
                    val responseObject: JSONObject = JSONObject(result)
                    // If the reply is not JSON or has no "reference", the JSONException leaves
                    // result as the creation reply and delivered stays false, so onPostExecute
                    // reports the message as not sent unless that reply lists errors.
                    val firstReference = responseObject.getString("reference")
                    result = postUpdate(
                        firstReference, details[1],
                        details[2]
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    // A failed follow-up has not delivered the message.
                    e.printStackTrace()
                    result = ""
                }
                return result

            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }

        /**
         * Posts the message as a private update to the ticket. It uses the same form encoding and
         * headers as the creation request and returns the reply text.
         */
        private fun postUpdate(ref: String, email: String?, message: String?): String {
            val url = URL("https://tickets.example/api/v2/tickets/post_update")
            val query = Uri.Builder()
                .appendQueryParameter(
                    "subject",
                    getString(R.string.app_name) + " Android Ticket Submission"
                )
                .appendQueryParameter("ticket", ref)
                .appendQueryParameter("message", message)
                .appendQueryParameter("author_email", email)
                .appendQueryParameter(
                    "author_name", mSettings!!.getString(
                        "username",
                        ""
                    )
                )
                .appendQueryParameter("private", "1")
                .build()
                .toString()
            val formBody = query.replace("?", "")
            val postDataBytes = formBody.toByteArray(StandardCharsets.UTF_8)

            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doInput = true
            conn.doOutput = true
            conn.setRequestProperty("Accept", "application/json")
            conn.setRequestProperty(
                "Content-Type",
                "application/x-www-form-urlencoded"
            )
            conn.setRequestProperty("X-Auth-Token", getString(R.string.xAuthToken))
            conn.setRequestProperty("X-Auth-Secret", getString(R.string.XAuthSecret))

            DataOutputStream(conn.getOutputStream()).write(postDataBytes)


            val stringBuilder = StringBuilder()
            val responseStream = if (conn.getResponseCode() >= 400) conn.getErrorStream() else conn.getInputStream()
            responseStream.bufferedReader().forEachLine {
                stringBuilder.append(it.trimIndent())
            }
            // This is the only place delivered becomes true. For example, a 201 reply sets it to
            // true, while a 422 sets it to false and its error body is returned for onPostExecute
            // to parse.
            delivered = conn.getResponseCode() < 400
            return  stringBuilder.toString()

        }

        @Deprecated("Deprecated in Java")
        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            // After the fragment has left its activity there is no context or view to report to.
            if (!isAdded) return

            try {
                // Only a reply carrying "errors" with a "base" array shows those messages. Any
                // other reply raises JSONException and is confirmed below only if the message was
                // delivered.
                val responseObject = JSONObject(result)
                // getString on a nested object returns that object's JSON text, which is parsed
                // again. A missing "errors" or "base" throws JSONException and falls through to
                // the delivered check.
                val errorsText =
                    responseObject.getString("errors")
                val errors = JSONObject(errorsText)
                val baseText = errors.getString("base")
                val messages = JSONArray(baseText)
                var errorString = ""
                // The error messages are joined with no separator between them.
                for (i in 0 until messages.length()) {
                    val message = messages.getString(i)
                    errorString += message.trimIndent()
                }
                Toast.makeText(context, errorString, Toast.LENGTH_SHORT)
                    .show()
            } catch (e: JSONException) {
                // The fields are cleared only on success, so the input is kept otherwise.
                e.printStackTrace()
                if (delivered) {
                    Toast.makeText(
                        context,
                        "We have received your message and will respond within the hour",
                        Toast.LENGTH_SHORT
                    ).show()
                    binding.etTextToSupport.setText("")
                    binding.etContactEmail.setText("")
                } else {
                    Toast.makeText(context, "Your message could not be sent, please try again", Toast.LENGTH_SHORT).show()
                }
            }
            // The progress bar is hidden after either branch, but not when the early return above
            // is taken.
            binding.progressbar.visibility = View.INVISIBLE
        }
    }
}
