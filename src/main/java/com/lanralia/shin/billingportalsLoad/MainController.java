/*
 * Stores a static handle to the application object in onCreate, which runs before any Activity. It
 * builds a single Volley RequestQueue from the application context the first time the queue is
 * asked for. addToRequestQueue goes through the same getter, so callers never create a queue of
 * their own.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The application: holds the one Volley queue that every screen sends its requests through. */
public class MainController extends Application {

    private static MainController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MainController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
