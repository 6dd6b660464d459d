/*
 * Builder registered as CALLBACKS in TelemetryClient. Each call to d creates a
 * TelemetryServiceClient from the given context, looper, settings, callbacks and listener.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.internal.m_2;
import com.google.android.gms.common.internal.c_2;

final class TelemetryClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {
   @Override
   public final com.google.android.gms.common.api.a_2.f_2 d(Context context, Looper looper, c_2 settings, Object options,
         com.google.android.gms.common.api.internal.f_2 callbacks, m_2 listener) {
      // The options are only cast, which throws for any other options type, and they are not
      // passed on to the client.
      com.google.android.gms.common.api.a_2.d_2.c_2 noOptions = (com.google.android.gms.common.api.a_2.d_2.c_2)options;
      return new TelemetryServiceClient(context, looper, settings, callbacks, listener);
   }
}
