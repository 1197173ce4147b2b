/*
 * Holds the data part of a validation response as Gson maps it. Each field is bound by
 * @SerializedName to its JSON key, so renaming a Java field does not change the mapping. The two
 * flags are boxed Booleans, so a key missing from the JSON leaves them null rather than false. The
 * constructor sets all seven values at once, and the setters let a caller change any one later.
 */
package fentara.me.vpn.network.models;

import com.google.gson.annotations.SerializedName;

public class ValidationResponseData {
    @SerializedName("cookie_id")        private String cookie_id;
    /**
     * Boxed type: a getter can return null, and unboxing that into a boolean throws a
     * NullPointerException.
     */
    @SerializedName("is_trial_period")  private Boolean is_trial_period;
    @SerializedName("renewal")          private Boolean renewal;
    @SerializedName("product_id")       private String product_id;
    @SerializedName("transaction")      private String transaction;
    @SerializedName("username")         private String username;
    @SerializedName("password")         private String password;

    /**
     * Gson has no no-argument constructor to call here, so when parsing it sets the fields
     * reflectively and skips this constructor. The constructor serves code that builds an instance
     * by hand and stores each argument as given, nulls included.
     */
    public ValidationResponseData(String cookie_id, Boolean is_trial_period, Boolean renewal, String product_id, String transaction, String username, String password) {
        this.cookie_id = cookie_id;
        this.is_trial_period = is_trial_period;
        this.renewal = renewal;
        this.product_id = product_id;
        this.transaction = transaction;
        this.username = username;
        this.password = password;
    }

    public String getCookie_id() {
        return cookie_id;
    }

    public void setCookie_id(String cookie_id) {
        this.cookie_id = cookie_id;
    }

    public Boolean getIs_trial_period() {
        return is_trial_period;
    }

    public void setIs_trial_period(Boolean is_trial_period) {
        this.is_trial_period = is_trial_period;
    }

    public Boolean getRenewal() {
        return renewal;
    }

    public void setRenewal(Boolean renewal) {
        this.renewal = renewal;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
