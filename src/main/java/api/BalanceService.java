package api;

import com.ixreren.android.models.Balance;

import java.util.List;
import java.util.Map;

public interface BalanceService {

    /**
     * Takes no filter. Every balance comes back in one list.
     */
    @fg.f_2("balances")
    qd.j_2<List<Balance>> listBalances(@fg.j_2 Map<String, String> headers);

}
