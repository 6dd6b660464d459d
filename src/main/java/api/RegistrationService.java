package api;

import com.ixreren.android.api.bodies.Registry;
import com.ixreren.android.models.User;

import java.util.Map;

public interface RegistrationService {

    /**
     * The path lacks "authenticate", so a 401 here with an active session ends the app.
     */
    @fg.o_2("registration")
    qd.p_2<User> register(@fg.j_2 Map<String, String> headers, @fg.a_2 Registry newRegistry);

}
