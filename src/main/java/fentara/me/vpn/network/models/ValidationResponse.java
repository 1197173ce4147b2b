package fentara.me.vpn.network.models;

import com.google.gson.annotations.SerializedName;

/** The backend's answer to a purchase validation: the account it made or renewed, under "data". */
public class ValidationResponse {
    @SerializedName("data")             private ValidationResponseData data;

    public ValidationResponseData getData() {
        return data;
    }
}
