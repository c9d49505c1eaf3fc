package com.mivarix.mfadvisor.uploadfile;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the request queue used for uploads. Creating one makes it the instance getInstance
 * returns; all instances share one queue.
 */
public class VolleySingleton {

    private static VolleySingleton mInstance;
    private static RequestQueue mRequestQueue;

    public VolleySingleton(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        mInstance = this;
    }

    public static VolleySingleton getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
