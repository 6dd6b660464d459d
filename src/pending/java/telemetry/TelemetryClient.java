/*
 * Public telemetry client. A static API definition ties the name "ClientTelemetry.API" to
 * TelemetryClientBuilder, whose d method creates TelemetryServiceClient instances. sendTelemetry
 * wraps the record in a task that calls sendTelemetry on the bound service interface and then
 * completes with a null result, so callers learn only that the call returned.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.api.c_2;
import com.google.android.gms.common.api.internal.s_2;
import com.google.android.gms.common.internal.m_2;

import gmsbase.TelemetryFeatures;

import logging.TelemetryClientInterface;

import tasks.TaskResult;

public final class TelemetryClient extends c_2<com.google.android.gms.common.api.a_2.d_2.c_2> implements TelemetryClientInterface {
   private static final com.google.android.gms.common.api.a_2.g_2<TelemetryServiceClient> CLIENT_KEY;
   private static final com.google.android.gms.common.api.a_2.a_3<TelemetryServiceClient, com.google.android.gms.common.api.a_2.d_2.c_2> CALLBACKS;
   private static final com.google.android.gms.common.api.a_2<com.google.android.gms.common.api.a_2.d_2.c_2> API;

   static {
      // CLIENT_KEY and CALLBACKS are built first because the API constructor takes both.
      CLIENT_KEY = new com.google.android.gms.common.api.a_2.g_2<>();
      CALLBACKS = new TelemetryClientBuilder();
      API = new com.google.android.gms.common.api.a_2<>("ClientTelemetry.API", CALLBACKS, CLIENT_KEY);
   }

   public TelemetryClient(Context context) {
      super(context, API, com.google.android.gms.common.api.a_2.d_2.b, c_2.a_2.c);
   }

   @Override  // logging.TelemetryClientInterface
   public final TaskResult<Void> sendTelemetry(m_2 data) {
      // The task declares TelemetryFeatures.feature as the feature it needs, and setResult is
      // reached only if the binder call returns without throwing.
      return this.c(s_2.a().d(TelemetryFeatures.feature).c(false).b((client, completion) -> {
         ((ClientTelemetryService) client.G()).sendTelemetry(data);
         completion.setResult(null);
      }).a());
   }
}
