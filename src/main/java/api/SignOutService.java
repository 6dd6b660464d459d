package api;

import java.util.Map;

public interface SignOutService {

    /**
     * Sends only the headers, with no body.
     */
    @fg.b_2("sign_out")
    qd.c_2 signOut(@fg.j_2 Map<String, String> headers);

}
