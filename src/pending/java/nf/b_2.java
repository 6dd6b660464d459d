package nf;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

import kf.k_2;

/**
 * Picks, in order, the connection specs that are compatible with a TLS socket and tells whether a
 * failed connection may be retried with a later one.
 */
public final class b_2 {
  /**
   * Specs in the order they are tried. b is the index of the next one to try.
   */
  private final List<k_2> a;

  private boolean c;


  private boolean d;

  private int b = 0;

  public b_2(List<k_2> connectionSpecs) {
    a = connectionSpecs;
  }

  /**
   * Returns true if any spec from the current index on is compatible with the given socket.
   */
  private boolean c(SSLSocket socket) {
    for (int i = b; i < a.size(); i++) {
      if (a.get(i).c(socket)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Selects the first spec from the current index on that is compatible with the socket and returns it.
   *
   * @throws UnknownServiceException when no remaining spec is compatible with the socket
   */
  public k_2 a(SSLSocket sslSocket) throws IOException {
    k_2 tlsConfiguration = null;
    for (int i = b, size = a.size(); i < size; i++) {
      k_2 connectionSpec = a.get(i);
      if (connectionSpec.c(sslSocket)) {
        tlsConfiguration = connectionSpec;
        // Moving b past the chosen spec makes a retry start with the spec after it. With specs [A,
        // B, C] and a socket that accepts A and C, A is picked first and b becomes 1.
        b = i + 1;
        break;
      }
    }

    if (tlsConfiguration == null) {
      throw new UnknownServiceException( "Unable to find acceptable protocols." + " isFallback="
          + d + ", modes=" + a + ", supported protocols="
          + Arrays.toString(sslSocket.getEnabledProtocols()));
    }

    // This must run after b is updated, since c() scans from b. In the example above it finds C,
    // so a retry is possible.
    c = c(sslSocket);

    // Reports d, so only selections made after a failure are treated as fallbacks.
    lf.a_2.a.c(tlsConfiguration, sslSocket, d);
    return tlsConfiguration;
  }

  /**
   * Returns true if the socket connect failed and may be recovered by retrying with a later spec.
   */
  public boolean b(IOException e) {
    // Any later selection is a fallback.
    d = true;

    // If there is no subsequent spec available, we can't recover.
    if (!c) {
      return false;
    }

    // Protocol problems are not retried.
    if (e instanceof ProtocolException) {
      return false;
    }

    // Nor are interruptions.
    if (e instanceof InterruptedIOException) {
      return false;
    }

    // This certificate check must stay before the general SSLHandshakeException case below, which
    // returns true.
    if (e instanceof SSLHandshakeException) {
      // A handshake that failed on a certificate is not retried.
      if (e.getCause() instanceof CertificateException) {
        return false;
      }
    }
    if (e instanceof SSLPeerUnverifiedException) {
      // An unverified peer is not retried.
      return false;
    }
    if (e instanceof SSLHandshakeException
        || e instanceof SSLProtocolException) {
      return true;
    }

    // Other SSL failures may succeed with another spec.
    if (e instanceof SSLException) {
      return true;
    }

    return false;
  }
}
