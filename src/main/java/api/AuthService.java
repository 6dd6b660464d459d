package api;

import com.ixreren.android.models.User;

import java.util.Map;

public interface AuthService {

    /**
     * The path contains "authenticate", so a 401 here is returned to the caller instead of ending
     * the app.
     */
    @fg.o_2("authenticate")
    qd.p_2<User> authenticate(@fg.j_2 Map<String, String> headers, @fg.i_2("Authorization") String credentials);

    /**
     * The flag travels as the auth-ignore-product header, not as a query value.
     */
    @fg.o_2("authenticate")
    qd.p_2<User> authenticateIgnoreProduct(@fg.j_2 Map<String, String> headers,
                                         @fg.i_2("Authorization") String credentials, @fg.i_2("auth-ignore-product") boolean ignoreProduct);
}
