/*
 * Subclass that gives its superclass the telemetry service's fixed strings, its required feature
 * list and the fixed value 270, and turns the binder it receives into a ClientTelemetryService.
 * TelemetryClientBuilder creates instances of it.
 */
package telemetry;

import gmsbase.TelemetryFeatures;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.internal.m_2;

import features.ApiFeature;

public final class TelemetryServiceClient extends com.google.android.gms.common.internal.e_2 {
   public TelemetryServiceClient(Context context, Looper looper, com.google.android.gms.common.internal.c_2 settings,
         com.google.android.gms.common.api.internal.f_2 callbacks, m_2 listener) {
      super(context, looper, 270, settings, callbacks, listener);
   }

   @Override
   public final ApiFeature[] B() {
      return TelemetryFeatures.requiredFeatures;
   }

   @Override
   protected final IInterface y(IBinder binder) {
      // A missing binder yields null rather than a proxy.
      if(binder == null) {
         return null;
      }
      // Use the in-process implementation when the binder provides one
      IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
      // Any other binder, including one whose local interface is of a different type, is wrapped
      // in ClientTelemetryServiceProxy, so calls go through parcels.
      return localInterface instanceof ClientTelemetryService ? ((ClientTelemetryService)localInterface) : new ClientTelemetryServiceProxy(binder);
   }

   @Override
   protected final String H() {
      // The same descriptor string appears in y and in ClientTelemetryServiceProxy, so changing
      // one without the others would make them disagree.
      return "com.google.android.gms.common.internal.service.IClientTelemetryService";
   }

   @Override
   protected final String I() {
      return "com.google.android.gms.common.telemetry.service.START";
   }

   @Override
   protected final boolean L() {
      return true;
   }

   @Override
   public final int k() {
      return 203390000;
   }
}
