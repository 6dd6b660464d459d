/*
 * OkHttp interceptor that checks for network connectivity before each request. If NetworkUtils
 * reports no network, it throws NoNetworkException at once and the request is never sent.
 * Otherwise it passes a rebuilt copy of the request down the chain.
 */
package com.ixreren.android.utils;

import android.content.Context;

import app.ui.NetworkUtils;

import api.NoNetworkException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptor for dealing with devices without network connectivity.
 */
public class ConnectivityInterceptor implements Interceptor {
    private Context context;

    public ConnectivityInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (! NetworkUtils.isNetworkAvailable(this.context)) {
            throw new NoNetworkException();
        }

        return chain.proceed(chain.request().newBuilder().build());
    }
}
