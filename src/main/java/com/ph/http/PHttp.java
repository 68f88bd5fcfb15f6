package com.ph.http;

import androidx.lifecycle.LifecycleOwner;

import com.ph.http.request.GetRequest;
import com.ph.http.request.PostRequest;

/**
 * Requests built from Api objects (IRequestApi), sent with the settings of PConfig. The answer of a
 * request whose owner (an activity or fragment) is destroyed is dropped.
 */
public class PHttp {

    public static GetRequest get(LifecycleOwner owner) {
        return new GetRequest(owner);
    }

    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner);
    }
}
