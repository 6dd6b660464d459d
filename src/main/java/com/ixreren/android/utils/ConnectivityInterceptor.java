package com.ixreren.android.utils;

import android.content.Context;

import app.ui.NetworkUtils;

import api.NoNetworkException;

import java.io.IOException;

import kf.d0_2;
import kf.v_2;

/**
 * Interceptor for dealing with devices without network connectivity.
 */
public class ConnectivityInterceptor implements v_2 {
    private Context context;

    public ConnectivityInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public d0_2 intercept(v_2.a_2 chain) throws IOException {
        // Fails before the request is sent when no network is available, so callers get
        // NoNetworkException instead of a transport error.
        if (! NetworkUtils.isNetworkAvailable(this.context)) {
            throw new NoNetworkException();
        }

        return chain.e(chain.d().h().b());
    }
}
