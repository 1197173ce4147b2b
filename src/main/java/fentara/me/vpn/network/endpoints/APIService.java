/*
 * Declares three Retrofit endpoints relative to the client's base URL: a form-encoded POST that
 * sends billing fields and parses a ValidationResponse, and two GETs that carry credentials as
 * path segments and return the body as a raw Gson JsonElement tree.
 */
package fentara.me.vpn.network.endpoints;

import com.google.gson.JsonElement;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import fentara.me.vpn.network.models.ValidationResponse;

public interface APIService {

    /**
     * Each map entry becomes one form field, so the caller decides every key sent.
     */
    @POST("input/verifytxnandroid.json")
    @FormUrlEncoded
    Call<ValidationResponse> sendBillingInfo(@FieldMap Map<String, String> map);

    /**
     * The password is marked encoded, so Retrofit inserts it as given and the caller must
     * percent-encode it; username and cookie_id are encoded by Retrofit.
     */
    @GET("query/getmembershipextern/username/{username}/password/{password}/cookie_id/{cookie_id}.json")
    Call<JsonElement> getMemberShip(@Path(value = "username") String username, @Path(value = "password", encoded = true) String password, @Path(value = "cookie_id") String cookie_id);

    @GET("query/serversdetail/country/please/brand/fentara/username/{username}/password/{password}.json")
    Call<JsonElement> getServerList(@Path(value = "username") String username, @Path(value = "password", encoded = true) String password);

}
