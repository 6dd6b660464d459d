package api;

import com.ixreren.android.api.bodies.RecurrenceUpdate;
import com.ixreren.android.models.Transaction;
import com.ixreren.android.models.TransactionObservation;

import java.util.List;
import java.util.Map;

public interface TransactionService {

    /**
     * data-digest goes as a header. start_date and end_date bound the range as query values.
     */
    @fg.f_2("transactions")
    qd.j_2<cg.r_2<List<Transaction>>> listTransactions(@fg.j_2 Map<String, String> headers,
                                                                @fg.i_2("data-digest") String dateDigest,
                                                                @fg.t_2("start_date") String from,
                                                                @fg.t_2("end_date") String to);

    @fg.o_2("transactions")
    qd.j_2<Transaction> createTransaction(@fg.j_2 Map<String, String> headers, @fg.a_2 Transaction transaction);

    /**
     * Transactions are addressed by a string uuid, not a numeric id.
     */
    @fg.p_2("transactions/{uuid}")
    qd.j_2<Transaction> updateTransaction(@fg.j_2 Map<String, String> headers,
                                                                     @fg.s_2("uuid") String transactionUUID,
                                                                     @fg.a_2 Transaction transaction);

    /**
     * Declared with an explicit method and hasBody so the DELETE carries a RecurrenceUpdate body.
     */
    @fg.h_2(method = "DELETE", path = "transactions/{uuid}", hasBody = true)
    qd.j_2<Transaction> deleteTransaction(@fg.j_2 Map<String, String> headers,
                                        @fg.s_2("uuid") String transactionUUID,
                                        @fg.a_2 RecurrenceUpdate recurrenceUpdate);

    /**
     * A GET on the same uuid path returns an observation, not a Transaction.
     */
    @fg.f_2("transactions/{uuid}")
    qd.p_2<TransactionObservation> getTransactionObservation(@fg.j_2 Map<String, String> headers,
                                                                                @fg.s_2("uuid") String transactionUUID);

    /**
     * This absolute v22 URL overrides the v21 baseUrl. The digest header here is named "digest".
     */
    @fg.f_2("https://api.moneyapp.example/mobile/v22/transactions_list")
    qd.j_2<cg.r_2<List<Transaction>>> listTransactionsList(@fg.j_2 Map<String, String> headers,
                                                                @fg.i_2("digest") String dateDigest,
                                                                @fg.t_2("start_date") String from,
                                                                @fg.t_2("end_date") String to);
}
