/*
 * An IOException with a fixed message, so an OkHttp interceptor may throw it.
 */
package api;

import java.io.IOException;

public class NoNetworkException extends IOException {

    @Override
    public String getMessage() {
        return "No network available, please check your WiFi or Data connection";
    }
}
