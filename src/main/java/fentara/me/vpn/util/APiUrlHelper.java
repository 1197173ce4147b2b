package fentara.me.vpn.util;

import android.content.Context;

import java.net.URI;

import fentara.me.vpn.R;

/**
 * The backend API's base URL, R.string.base_url + "/v1/" + R.string.api_key. Where the system
 * property vpn.backend.url is set (for instance to a local test server), it replaces the scheme
 * and host of every API and ticket URL that goes through host().
 */
public class APiUrlHelper {
    public static final String BACKEND_PROPERTY = "vpn.backend.url";

    private final Context context;

    private APiUrlHelper(Context context) {
        this.context = context;
    }

    public static APiUrlHelper getInstance(Context context) {
        return new APiUrlHelper(context.getApplicationContext());
    }

    public String getUrl() {
        return host(context.getString(R.string.base_url) + "/v1/" + context.getString(R.string.api_key));
    }

    public static String host(String url) {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        return backend + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }
}
