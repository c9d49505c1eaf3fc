/*
 * Wraps one Volley JsonObjectRequest and runs it on AppController's shared queue. The body is sent
 * as-is, and each response or error leads to exactly one callback, after this instance's own
 * dialog is hidden. Each instance keeps its own dialog field, apart from the single shared dialog
 * in CommonFunctions. Callbacks run on the main thread through Volley, so they can touch views
 * directly.
 */
package com.mivarix.mfadvisor.Config;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivarix.mfadvisor.AppController;
import com.mivarix.mfadvisor.R;

import org.json.JSONObject;

/**
 * One JSON request to the server. The body is sent as JSON, the answer is handed to OnResult,
 * and a progress dialog is shown while the request runs when showProgress is true.
 */
public class WebService {

    private String url;
    private JSONObject body;
    private boolean showProgress;
    private Context context;
    /**
     * Set only when showProgress is true. Both listeners clear it, so it goes away however the
     * request ends.
     */
    private ProgressDialog progressDialog;

    public interface OnResult {
        void OnSuccess(JSONObject jsonObject);

        void OnFail(String error);
    }

    public WebService(String url, JSONObject body, boolean showProgress, Context context) {
        this.url = url;
        this.body = body;
        this.showProgress = showProgress;
        this.context = context;
    }

    /**
     * Posts the body.
     */
    public void getData(OnResult onResult) {
        getData(Request.Method.POST, onResult);
    }

    /**
     * Sends the body with the given Volley method (1 is POST).
     */
    public void getData(int method, final OnResult onResult) {
        try {
            // Shown before queuing the request, so a very fast response still finds a dialog to
            // hide.
            showProgressDialog();
            JsonObjectRequest request = new JsonObjectRequest(method, url, body, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    hideProgressDialog();
                    onResult.OnSuccess(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgressDialog();
                    String message = error.getMessage();
                    // Volley errors such as timeouts or no connection can carry no message, so the
                    // localized generic server error is used instead.
                    if (message == null || message.trim().length() == 0) {
                        message = context.getString(R.string.msg_server_error);
                    }
                    onResult.OnFail(message);
                }
            });
            // Needs AppController.onCreate to have run first; otherwise getInstance returns null.
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            // If building or queuing throws, the dialog is hidden but onResult is never called.
            hideProgressDialog();
        }
    }

    private void showProgressDialog() {
        try {
            if (showProgress) {
                progressDialog = CommonFunctions.showProgress(context, context.getString(R.string.msg_please_wait));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgressDialog() {
        CommonFunctions.dismissProgress(progressDialog);
        progressDialog = null;
    }
}
