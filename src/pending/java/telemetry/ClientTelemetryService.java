/*
 * Binder interface with a single call that hands a telemetry record to a remote service.
 */
package telemetry;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.internal.m_2;

public interface ClientTelemetryService extends IInterface {
   void sendTelemetry(m_2 data) throws RemoteException;
}
