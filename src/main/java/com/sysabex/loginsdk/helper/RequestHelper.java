package com.sysabex.loginsdk.helper;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.sysabex.loginsdk.service.ServicePaths;

import java.io.File;

/**
 * Holds the one Volley queue of the app, made on first use from the application context.
 */
public class RequestHelper {

    private static RequestHelper requestHelper;

    private RequestQueue requestQueue;

    /**
     * Synchronized, so two threads calling first at the same time share one instance.
     */
    public static synchronized RequestHelper getRequestHelper() {
        if (requestHelper == null) {
            requestHelper = new RequestHelper();
        }
        return requestHelper;
    }

    /**
     * Each request waits up to SOCKET_OPERATION_TIMEOUT and is not retried, so a login is never
     * sent twice.
     */
    public <T> void addToRequestQueue(Request<T> request, Context context) {
        if (requestQueue == null) {
            // Built from HurlStack, so only HttpURLConnection is used.
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        // Set on every add, so any retry policy the caller put on the request is replaced. The 0
        // is the retry count.
        request.setRetryPolicy(new DefaultRetryPolicy(ServicePaths.SOCKET_OPERATION_TIMEOUT, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
