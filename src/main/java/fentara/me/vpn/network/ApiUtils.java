/*
 * Returns an APIService built by Retrofit for the URL from APiUrlHelper plus a trailing slash,
 * which Retrofit needs to resolve the relative endpoint paths under it.
 */
package fentara.me.vpn.network;

import android.content.Context;

import fentara.me.vpn.network.endpoints.APIService;
import fentara.me.vpn.util.APiUrlHelper;

public class ApiUtils {
    public static APIService getAPIService(Context context) {
        return RetrofitClientInstance.getClient(APiUrlHelper.getInstance(context).getUrl() + "/").create(APIService.class);
    }
}
