package api;

import com.ixreren.android.models.Overview;

import java.util.Map;

public interface TransactionOverviewService {

    /**
     * No account filter, only the date range.
     */
    @fg.f_2("transaction_list_results")
    qd.j_2<Overview> listTransactionOverview(@fg.j_2 Map<String, String> headers,
                                                               @fg.t_2("start_date") String startDate,
                                                               @fg.t_2("end_date") String endDate);

    /**
     * Adds account_id to narrow the overview to one account.
     */
    @fg.f_2("transaction_list_results")
    qd.j_2<Overview> listAccountTransactionOverview(@fg.j_2 Map<String, String> headers,
                                                               @fg.t_2("start_date") String startDate,
                                                               @fg.t_2("end_date") String endDate,
                                                               @fg.t_2("account_id") long accountId);

}
