/*
 * Client-side binder proxy: sendTelemetry writes the record into a parcel obtained from the base
 * class and sends it over the binder as transaction code 1, under the IClientTelemetryService
 * descriptor.
 */
package telemetry;

import gmsbase.ParcelableWriter;
import gmsbase.ServiceProxy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.m_2;

public final class ClientTelemetryServiceProxy extends ServiceProxy implements ClientTelemetryService {
   ClientTelemetryServiceProxy(IBinder binder) {
      super(binder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
   }

   @Override  // telemetry.ClientTelemetryService
   public final void sendTelemetry(m_2 data) throws RemoteException {
      Parcel parcel = this.obtainParcel();
      ParcelableWriter.writeParcelable(parcel, data);
      this.transact(1, parcel);
   }
}
