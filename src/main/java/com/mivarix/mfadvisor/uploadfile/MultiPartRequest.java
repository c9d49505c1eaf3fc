/*
 * Sends a multipart/form-data POST whose whole body is built in memory in getBody. The body holds
 * one text part per key of params, then up to count image files read in full, then a closing
 * delimiter. The boundary is fixed when the request is built and is shared by the content-type
 * header and the body. Any exception while building is printed, and the bytes written so far are
 * sent. The reply is decoded as UTF-8 and handed to the listener.
 */
package com.mivarix.mfadvisor.uploadfile;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.nguyenhoanglam.imagepicker.model.Image;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

/**
 * A multipart/form-data POST: every key of params as a text part, then the first count images
 * as file parts, all named "file". Delivers the response body as a String.
 */
public class MultiPartRequest extends Request<String> {

    /**
     * The multipart format separates header lines and parts with CRLF.
     */
    private static final String LINE_END = "\r\n";

    private final Response.Listener<String> mListener;
    private final List<Image> images;
    private final int count;
    private final JSONObject params;
    /**
     * Computed once per request from the current time. getBodyContentType and getBody must use
     * this same value for the server to split the parts.
     */
    private final String boundary = "MFAdvisorBoundary" + System.currentTimeMillis();

    public MultiPartRequest(Response.ErrorListener errorListener, Response.Listener<String> listener, List<Image> images, int count, JSONObject params, String url) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.images = images;
        this.count = count;
        this.params = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // A null params writes no text parts.
            if (params != null) {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    write(outputStream, "--" + boundary + LINE_END);
                    write(outputStream, "Content-Disposition: form-data; name=\"" + key + "\"" + LINE_END);
                    write(outputStream, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                    // opt returns the stored value, and string concatenation turns it into text.
                    // For example, {"id":5} gives a part named "id" whose body is "5".
                    write(outputStream, params.opt(key) + LINE_END);
                }
            }
            if (images != null) {
                // Both limits apply. For example, count 3 with 2 images writes 2 file parts, and
                // count 0 writes none.
                for (int i = 0; i < count && i < images.size(); i++) {
                    File file = new File(images.get(i).getPath());
                    // The type is guessed from the file name's extension. For example, "a.jpg"
                    // gives image/jpeg. A name with no known extension falls back to
                    // application/octet-stream.
                    String contentType = URLConnection.guessContentTypeFromName(file.getName());
                    if (contentType == null) {
                        contentType = "application/octet-stream";
                    }
                    write(outputStream, "--" + boundary + LINE_END);
                    write(outputStream, "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END);
                    write(outputStream, "Content-Type: " + contentType + LINE_END + LINE_END);
                    // The file bytes are written raw. Only the headers go through UTF-8 encoding.
                    outputStream.write(readFile(file));
                    write(outputStream, LINE_END);
                }
            }
            // The final boundary ends with "--", which marks the end of the body.
            write(outputStream, "--" + boundary + "--" + LINE_END);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputStream.toByteArray();
    }

    private void write(ByteArrayOutputStream outputStream, String text) throws IOException {
        outputStream.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads the whole file into memory in 8 KB chunks. The stream is closed in finally even when a
     * read fails.
     */
    private byte[] readFile(File file) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream inputStream = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } finally {
            inputStream.close();
        }
        return outputStream.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The body is always decoded as UTF-8, whatever charset the response declares.
        String body = new String(response.data, StandardCharsets.UTF_8);
        // HttpHeaderParser turns the response headers into Volley's cache entry.
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // A null listener means the response is dropped without notice.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
