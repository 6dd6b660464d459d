/*
 * Thin adapter that forwards each call to the single service object given to the constructor and
 * returns whatever that object returns. It holds no state of its own beyond that reference.
 */
package measurement;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.w2_2;

import java.util.List;
import java.util.Map;

import listeners.MeasurementListener;

public class AnalyticsWrapper {
   /**
    * Adds no methods; it is the listener type that setEventListener accepts, and it is passed on
    * as a MeasurementListener.
    */
   public interface AnalyticsListener extends MeasurementListener {
   }

   private final w2_2 measurementService;

   public AnalyticsWrapper(w2_2 service) {
      this.measurementService = service;
   }

   public final void setDataCollectionEnabled(boolean enabled) {
      this.measurementService.e(enabled);
   }

   public void setEventListener(AnalyticsListener listener) {
      this.measurementService.b(listener);
   }

   public void logEvent(String str, String str2, Bundle bundle) {
      this.measurementService.E(str, str2, bundle);
   }

   public void clearConditionalUserProperty(String str, String str2, Bundle bundle) {
      this.measurementService.H(str, str2, bundle);
   }

   public Map<String, Object> getUserProperties(String str, String str2, boolean z) {
      return this.measurementService.z(str, str2, z);
   }

   public List<Bundle> getConditionalUserProperties(String str, String str2) {
      return this.measurementService.y(str, str2);
   }

   public int getMaxUserProperties(String str) {
      return this.measurementService.n(str);
   }

   /**
    * Always forwards a fixed true as the fourth argument, which callers of this method cannot
    * change.
    */
   public void setUserProperty(String str, String str2, Object obj) {
      this.measurementService.f(str, str2, obj, true);
   }

   public void setConditionalUserProperty(Bundle bundle) {
      this.measurementService.c(bundle);
   }
}
