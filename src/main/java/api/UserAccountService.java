package api;

import com.ixreren.android.models.UserAccount;

import java.util.List;
import java.util.Map;

public interface UserAccountService {

    @fg.f_2("user_accounts")
    qd.j_2<List<UserAccount>> listUserAccounts(@fg.j_2 Map<String, String> headers);

    /**
     * The path id is a long, although the parameter is named uuid.
     */
    @fg.p_2("user_accounts/{id}")
    qd.p_2<UserAccount> updateUserAccount(@fg.j_2 Map<String, String> headers,
                                        @fg.s_2("id") long uuid,
                                        @fg.a_2 UserAccount userAccount);

}
