package api;

import com.ixreren.android.api.bodies.RegistryOauth;
import com.ixreren.android.models.User;

import java.util.Map;

public interface OauthService {

    /**
     * The path lacks "authenticate", so a 401 here with an active session ends the app.
     */
    @fg.o_2("oauth")
    qd.p_2<User> loginWithOauth(@fg.j_2 Map<String, String> headers, @fg.a_2 RegistryOauth newRegistry);

}
