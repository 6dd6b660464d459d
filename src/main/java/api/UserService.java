package api;

import com.ixreren.android.api.bodies.UserAvatar;
import com.ixreren.android.api.bodies.UserName;
import com.ixreren.android.api.bodies.UserPassword;
import com.ixreren.android.models.User;

import java.util.Map;

public interface UserService {

    /**
     * Shares the "user" path with updateUserAvatar. Only the body type differs.
     */
    @fg.p_2("user")
    qd.p_2<User> updateUserName(@fg.j_2 Map<String, String> headers, @fg.a_2 UserName userName);

    @fg.p_2("user")
    qd.c_2 updateUserAvatar(@fg.j_2 Map<String, String> headers, @fg.a_2 UserAvatar userAvatar);

    /**
     * The password has its own path, separate from "user".
     */
    @fg.p_2("password")
    qd.c_2 updatePassword(@fg.j_2 Map<String, String> headers, @fg.a_2 UserPassword userPassword);

    /**
     * The digest goes in the data-digest header.
     */
    @fg.f_2("user")
    qd.p_2<cg.r_2<User>> getUser(@fg.j_2 Map<String, String> headers, @fg.i_2("data-digest") String dateDigest);

}
