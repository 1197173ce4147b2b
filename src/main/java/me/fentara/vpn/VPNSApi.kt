/*
 * Wraps a JSON-over-HTTP backend for session sign-in and logout, password reset, purchase
 * verification, geo lookup, membership details, registration and WireGuard server lists. Each
 * method builds a URL from baseUrl plus URL-encoded path segments and opens an HttpURLConnection.
 * It reads the whole body from the normal or error stream depending on the status code, parses it
 * with org.json, and maps it to a primitive or a result type. Any exception along the way is
 * logged and turned into that method's failure value, so callers never see a throw. The methods
 * share no mutable state and block on network I/O.
 */
package me.fentara.vpn

import android.net.Uri
import android.util.Log
import fentara.me.vpn.util.APiUrlHelper
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import javax.inject.Inject
import javax.inject.Singleton
import me.fentara.vpn.model.VPNSWGInstance
import me.fentara.vpn.util.iterator
import org.json.JSONObject

/**
 * One shared instance is injected; it has no dependencies and holds no per-call state, so sharing
 * it across callers needs no coordination.
 */
@Singleton
class VPNSApi @Inject constructor() {
    companion object {
        private const val TAG = "VPNSApi"
    }

    /**
     * A custom getter, so APiUrlHelper.host is called again on every request rather than once;
     * every endpoint below is appended to whatever it returns at that moment.
     */
    private val baseUrl get() = APiUrlHelper.host("https://api.vpn-backend.example/v1/YOUR_API_KEY")

    fun signIn(username: String, password: String): String? {
        val encodedUsername = URLEncoder.encode(username, "UTF-8")
        val encodedPassword = URLEncoder.encode(password, "UTF-8")
        // URLEncoder uses form encoding, so a space becomes '+' and '/' becomes %2F; for example
        // "a b/c" is sent as the segment "a+b%2Fc".
        val url = URL("${baseUrl}/query/checksession/username/$encodedUsername/password/$encodedPassword.json")
        val connection = url.openConnection() as HttpURLConnection

        return try {
            // Reading responseCode is what sends the request. A status of 400 or above switches to
            // errorStream so the server's JSON error body can still be parsed. If errorStream is
            // null, the InputStreamReader constructor throws and the catch returns null.
            val stream = if (connection.responseCode < 400) {
                connection.inputStream
            } else {
                connection.errorStream
            }
            val bReader = BufferedReader(InputStreamReader(stream, Charsets.UTF_8), DEFAULT_BUFFER_SIZE)
            val response = bReader.use { it.readText() }
            // "data" is fetched with getString and parsed a second time, so the cookie is expected
            // one level down, e.g. {"data":{"cookie_id":"abc"}} yields "abc". A missing key at
            // either level throws and gives null.
            val data = JSONObject(response).getString("data")
            JSONObject(data).getString("cookie_id")
        } catch (e: Exception) {
            Log.e(TAG, "signIn", e)
            null
        }
    }

    fun resetPassword(username: String): Boolean {
        val encodedUsername = URLEncoder.encode(username, "UTF-8")
        val url = URL("${baseUrl}/query/resetpassword/username/$encodedUsername.json")
        val connection = url.openConnection() as HttpURLConnection

        return try {
            val stream = if (connection.responseCode < 400) {
                connection.inputStream
            } else {
                connection.errorStream
            }
            val bReader = BufferedReader(InputStreamReader(stream, Charsets.UTF_8), DEFAULT_BUFFER_SIZE)
            val response = bReader.use { it.readText() }
            // Only the server's "Reset Successful" answer is a reset; an error body is not.
            val data = JSONObject(response).getString("data")
            JSONObject(data).getString("password") == "Reset Successful"
        } catch (e: Exception) {
            Log.e(TAG, "signIn", e)
            false
        }
    }

    /**
     * Returns SubscriptionValidationFailed both when the server rejects the token and on any
     * network or parse error, so the two cases cannot be told apart by the caller.
     */
    fun notifyServerOfPurchase(purchaseToken: String): NotifyServerResult {
        // Uri.Builder percent-encodes each value, so a token "t?x" becomes
        // "purchaseToken=t%3Fx&vpn_id=181". The replace below can therefore only remove the
        // builder's leading '?'.
        val postParams = Uri.Builder()
            .appendQueryParameter("purchaseToken", purchaseToken)
            .appendQueryParameter("vpn_id", "181")
            .build()
            .toString()
            // The built string starts with a '?', which must not be part of the form body
            .replace("?", "")
            .toByteArray(StandardCharsets.UTF_8)

        val url = URL("${baseUrl}/input/verifytxnandroid.json")
        val connection = url.openConnection() as HttpURLConnection

        return try {
            // The method and the doOutput flag must be set before outputStream is requested,
            // because that call opens the connection and fixes the request as a POST with a body.
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded   ")
            connection.setRequestProperty("Accept", "application/json")
            connection.doInput = true
            connection.doOutput = true

            val os = DataOutputStream(connection.outputStream)
            // The body is sent when responseCode is read below.
            os.write(postParams)

            val stream = if (connection.responseCode < 400) {
                connection.inputStream
            } else {
                connection.errorStream
            }
            val bReader = BufferedReader(InputStreamReader(stream, Charsets.UTF_8), DEFAULT_BUFFER_SIZE)

            val response = bReader.use { it.readText() }
            Log.d(TAG, "notifyServerOfPurchase token validated ")

            // Unlike signIn, "data" must be a real JSON object here; getJSONObject throws on a
            // string, which falls through to SubscriptionValidationFailed.
            val data = JSONObject(response).getJSONObject("data")
            val username = data.getString("username")
            val password = data.getString("password")

            // getString never returns null, so this effectively rejects empty credentials. A
            // missing key has already thrown and landed in the catch.
            return if(username.isNullOrEmpty() || password.isNullOrEmpty()) {
                NotifyServerResult.SubscriptionValidationFailed
            } else {
                NotifyServerResult.Success(username, password)
            }
        } catch (e: Exception) {
            Log.e(TAG, "notifyServerOfPurchase", e)
            NotifyServerResult.SubscriptionValidationFailed
        }
    }

    fun getPayments() {

    }

    fun getGeoLocation(): GetGeoLocationResult {
        val url = URL("${baseUrl}/query/getgeoip/list/please/iploc/yes/secure/yes.json")
        val connection = url.openConnection() as HttpURLConnection

        return try {
            val stream = if (connection.responseCode < 400) {
                connection.inputStream
            } else {
                connection.errorStream
            }
            val bReader = BufferedReader(InputStreamReader(stream, Charsets.UTF_8), DEFAULT_BUFFER_SIZE)
            val response = bReader.use { it.readText() }
            val data = JSONObject(response).getJSONObject("data")

            // All four fields are required. Android's getInt also accepts numeric strings like
            // "1", but a missing or non-numeric field throws. Such a failure is reported as
            // NetworkError just like a connection failure.
            val status = data.getInt("status")
            val ip = data.getString("ip")
            val iploc = data.getString("iploc")
            val secure = data.getInt("secure")

            // The explicit return exits the try directly; the result is the same as leaving the
            // value as the try's last expression.
            return GetGeoLocationResult.GeoLocationData(status, ip, iploc, secure)
        } catch (e: Exception) {
            Log.e(TAG, "getGeoLocation", e)
            GetGeoLocationResult.NetworkError
        }
    }

    fun updatePassword() {

    }

    fun getMembershipInfos(username: String, password: String): MembershipInfoResult {
        val encodedUsername = URLEncoder.encode(username, "UTF-8")
        val encodedPassword = URLEncoder.encode(password, "UTF-8")
        val url = URL("${baseUrl}/query/getmembershipextern/username/$encodedUsername/password/$encodedPassword.json")
        val connection = url.openConnection() as HttpURLConnection

        return try {
            val stream = if (connection.responseCode < 400) {
                connection.inputStream
            } else {
                connection.errorStream
            }
            val bReader = BufferedReader(InputStreamReader(stream, Charsets.UTF_8), DEFAULT_BUFFER_SIZE)
            val response = bReader.use { it.readText() }
            val data = JSONObject(response).getJSONObject("data")

            // getString coerces numbers to text, so a server value of 30 arrives as "30". Both
            // fields must be present or the whole call reports MalformedResponse, which also
            // covers network failures.
            val daysLeft = data.getString("daysleft")
            val membership = data.getString("membership")

            MembershipInfoResult.MembershipInfo(daysLeft = daysLeft, membership = membership)
        } catch (e: Exception) {
            Log.e(TAG, "getMembershipInfos", e)
            MembershipInfoResult.MalformedResponse
        }
    }

    /**
     * Returns true only when data.session is exactly "logout"; any other value, a missing field or
     * an I/O error gives false.
     */
    fun logout(username: String, cookieId: String): Boolean {
        val encodedUsername = URLEncoder.encode(username, "UTF-8")
        val encodedCookieId = URLEncoder.encode(cookieId, "UTF-8")
        val url = URL("${baseUrl}/query/logoutsession/username/$encodedUsername/cookie_id/$encodedCookieId.json")
        val connection = url.openConnection() as HttpURLConnection

        return try {
            val stream = if (connection.responseCode < 400) {
                connection.inputStream
            } else {
                connection.errorStream
            }
            val bReader = BufferedReader(InputStreamReader(stream, Charsets.UTF_8), DEFAULT_BUFFER_SIZE)
            val response = bReader.use { it.readText() }

            (JSONObject(response).getJSONObject("data").getString("session") == "logout")
        } catch (e: Exception) {
            Log.e(TAG, "logout", e)
            false
        }
    }

    fun registerUser(email: String, username: String, password: String): RegisterUserResult {
        val encodedEmail = URLEncoder.encode(email, "UTF-8")
        val encodedUsername = URLEncoder.encode(username, "UTF-8")
        val encodedPassword = URLEncoder.encode(password, "UTF-8")
        val url = URL("${baseUrl}/input/registeruser/email/$encodedEmail/ip/203.0.113.1/password/$encodedPassword/username/$encodedUsername.json")
        val connection = url.openConnection() as HttpURLConnection

        return try {
            val stream = if (connection.responseCode < 400) {
                connection.inputStream
            } else {
                connection.errorStream
            }
            val bReader = BufferedReader(InputStreamReader(stream, Charsets.UTF_8), DEFAULT_BUFFER_SIZE)
            val response = bReader.use { it.readText() }
            val data = JSONObject(response).getJSONObject("data")

            // Only a status of exactly 2 counts as failure; any other integer, including an
            // unexpected one, is treated as success.
            val status = data.getInt("status") == 2
            if (status) {  // If there is a failure in the api status == 2
                // Messages are concatenated and then trimmed, so when only the username is taken
                // the result is just "This username is already taken please choose another one!".
                // When both are taken, the two sentences are separated by one newline. When status
                // is 2 but neither field says "taken", the message is an empty string.
                var errorMessage = ""

                if (data.has("email") && data.getString("email") == "taken") {
                    errorMessage += "This email is already associated with an account!"
                }

                if (data.has("username") && data.getString("username") == "taken") {
                    errorMessage += "\nThis username is already taken please choose another one!\n"
                }

                RegisterUserResult.Failure(errorMessage.trim())
            } else {
                RegisterUserResult.Success
            }
        } catch (e: Exception) {
            Log.e(TAG, "logout", e)
            RegisterUserResult.Failure("Unknown error when registering!")
        }
    }

    /**
     * Checks run in a fixed order: the "code" field first, then a top-level "error", and only then
     * "data". An error payload therefore never reaches the parsing of servers.
     */
    fun fetchWireguardConfigs(username: String, password: String): FetchServiceResult {
        val encodedUsername = URLEncoder.encode(username, "UTF-8")
        val encodedPassword = URLEncoder.encode(password, "UTF-8")
        val url = URL("${baseUrl}/query/getwgconfig/username/$encodedUsername/password/$encodedPassword/stealth/yes.json")
        val connection = url.openConnection() as HttpURLConnection

        return try {
            val stream = if (connection.responseCode < 400) {
                connection.inputStream
            } else {
                connection.errorStream
            }
            val bReader = BufferedReader(InputStreamReader(stream, Charsets.UTF_8), DEFAULT_BUFFER_SIZE)
            val response = bReader.use { it.readText() }
            val jsonObject = JSONObject(response)

            // getString coerces a numeric code, so both 200 and "200" pass; a missing "code"
            // throws and yields MalformedResponse.
            val code = jsonObject.getString("code")

            if (code != "200") {
                // Any code other than 200 means the request failed
                return FetchServiceResult.InvalidResponseCode
            }

            //Check if the API returned something like this: {"error":"INCORRECT_CREDENTIALS"}
            val errorCode = if (jsonObject.has("error")) jsonObject.getString("error") else null

            if (errorCode == "INCORRECT_CREDENTIALS") {
                return FetchServiceResult.IncorrectUsernameOrPassword
            }

            val data = jsonObject.getJSONObject("data")
            // The private key is account-wide and returned once alongside the list, not stored on
            // each server instance.
            val wgPrivateKey = data.getString("wgUserPrivateKey")

            val servicesByCountry = data.getJSONObject("servicesByCountry")
            // Each key is a country grouping whose value must be an array of server objects; a
            // non-array value throws and fails the whole call.
            val countries = servicesByCountry.keys()
            val wgInstances = mutableListOf<VPNSWGInstance>()

            countries.forEach {
                val countryServers = servicesByCountry.getJSONArray(it)
                countryServers.iterator<JSONObject>().forEach { region ->
                    val stealthParam = if (region.getString("stealthParams") != "null") region.getString("stealthParams") else null
                    val dns2 = if (region.getString("dns2") != "null") region.getString("dns2") else null

                    val wgInstance = VPNSWGInstance(
                        countryCode = region.getString("country_code"),
                        countryName = region.getString("country_name"),

                        name = region.getString("name"),

                        host = region.getString("ip"),
                        port = region.getInt("port"),

                        dns1 = region.getString("dns1"),
                        dns2 = dns2,

                        wgPublicKey = region.getString("wgPublicKey"),
                        wgMyIP = region.getString("wgMyIP"),

                        stealthParams = stealthParam
                    )
                    // Servers from all countries are flattened into one list, in key-iteration
                    // order and then array order. A single malformed server object aborts the
                    // entire result as MalformedResponse.
                    wgInstances += wgInstance
                }
            }

            // An empty servicesByCountry still succeeds, with an empty list.
            FetchServiceResult.Configs(wgPrivateKey, wgInstances)
        } catch (e: Exception) {
            Log.e(TAG, "Exception triggered in fetchWireguardConfigs", e)
            Log.d(TAG, e.stackTraceToString())
            FetchServiceResult.MalformedResponse
        }
    }
}
