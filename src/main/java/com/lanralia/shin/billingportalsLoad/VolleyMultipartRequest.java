/*
 * Assembles a multipart/form-data body in memory for Volley and passes the server's reply on as
 * the raw NetworkResponse. The boundary is fixed once per instance, so the Content-Type header
 * from getBodyContentType and the delimiters written by getBody always agree. Text fields are
 * written before file parts, and a closing delimiter ends the body. Callers supply the parts by
 * overriding getParams and getByteData.
 */
package com.lanralia.shin.billingportalsLoad;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A Volley request sent as multipart/form-data: one text part per entry of getParams() and one
 * file part per entry of getByteData(), named by the map key. The answer is handed over unparsed.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Read by both getBodyContentType and getBody. The millisecond stamp makes the string differ
     * between requests built at different times.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Volley's default getParams returns null, so this check lets a request carry only
            // file parts, or no parts at all.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each part is "--boundary", CRLF, its headers, a blank line, the value and a
                    // CRLF. With boundary apiclient-5 and params {a=1}, the body starts
                    // "--apiclient-5\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n".
                    bos.write(("--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n").getBytes("UTF-8"));
                    // A null value is sent as an empty field rather than as the text null.
                    bos.write((entry.getValue() == null ? "" : entry.getValue()).getBytes("UTF-8"));
                    bos.write("\r\n".getBytes("UTF-8"));
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    bos.write(("--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                            + entry.getValue().getFileName() + "\"\r\n"
                            + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    bos.write(entry.getValue().getContent());
                    bos.write("\r\n".getBytes("UTF-8"));
                }
            }
            // This is written even when both maps are empty, so the smallest body is just the
            // closing delimiter.
            bos.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // On failure, the bytes written so far are still returned as the body.
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    /** The file parts, by part name; none unless a subclass gives them. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /** A file sent as one part: its name and its bytes. */
    public static class DataPart {
        private String fileName;
        private byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            // The array is kept by reference, so changes made to it before the body is built show
            // up in the upload.
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }
    }
}
