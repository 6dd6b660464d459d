package api;

import com.ixreren.android.models.Account;

import java.util.List;
import java.util.Map;

/**
 * Each call sends the given map as extra request headers.
 */
public interface AccountService {

    @fg.o_2("accounts")
    qd.j_2<Account> createAccount(@fg.j_2 Map<String, String> map, @fg.a_2 Account account);

    @fg.p_2("accounts/{id}")
    qd.j_2<Account> updateAccount(@fg.j_2 Map<String, String> headers, @fg.s_2("id") long accountId, @fg.a_2 Account body);

    @fg.b_2("accounts/{id}")
    qd.c_2 deleteAccount(@fg.j_2 Map<String, String> headers, @fg.s_2("id") long accountId);

    @fg.f_2("accounts")
    qd.j_2<List<Account>> listAccounts(@fg.j_2 Map<String, String> header);

    /**
     * Same path as listAccounts. The include_balances query flag asks for balances as well.
     */
    @fg.f_2("accounts")
    qd.j_2<List<Account>> listAccountsWithBalances(@fg.j_2 Map<String, String> headers,
                                                         @fg.t_2("include_balances") boolean includeBalances);
}
