package api;

import com.ixreren.android.models.Transaction;

import java.util.List;
import java.util.Map;

public interface TransactionAlertService {

    /**
     * data-digest goes as a header, and as_list goes as a query flag.
     */
    @fg.f_2("transactions_alerts")
    qd.p_2<cg.r_2<List<Transaction>>> listTransactionAlerts(@fg.j_2 Map<String, String> headers, @fg.i_2("data-digest") String dateDigest,
                                                                     @fg.t_2("as_list") boolean asList);

}
