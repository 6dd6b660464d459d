/*
 * Casts the chain to of.g_2 and reads its request and connection. It then passes both to
 * realChain.j together with connection.i and connection.d. Extensive health checks are requested
 * unless request.g() equals "GET".
 */
package nf;

import java.io.IOException;

import kf.b0_2;
import kf.d0_2;
import kf.v_2;
import kf.y_2;

/** Proceeds with the request on the chain's connection. */
public final class a_2 implements v_2 {
  public final y_2 a;

  public a_2(y_2 client) {
    a = client;
  }

  @Override public d0_2 intercept(v_2.a_2 chain) throws IOException {
    of.g_2 realChain = (of.g_2) chain;
    b0_2 request = realChain.d();
    g_2 connection = realChain.k();
    boolean doExtensiveHealthChecks = !request.g().equals("GET");
    return realChain.j(request, connection, connection.i(a, chain, doExtensiveHealthChecks), connection.d());
  }
}
