package api;

import com.ixreren.android.models.CreditCardDetail;
import com.ixreren.android.models.Invoice;
import com.ixreren.android.models.Transaction;

import java.util.List;
import java.util.Map;

public interface CreditCardInvoiceService {

    /**
     * The digest goes in the data-digest header.
     */
    @fg.f_2("credit_card_invoices")
    qd.j_2<cg.r_2<List<CreditCardDetail>>> listCreditCardInvoices(@fg.j_2 Map<String, String> headers,
                                                                                                    @fg.i_2("data-digest") String digest);

    /**
     * An invoice is addressed by its card id and invoice id together.
     */
    @fg.f_2("credit_card_invoices/{creditCardId}/{invoiceId}")
    qd.j_2<Invoice> getInvoice(@fg.j_2 Map<String, String> headers,
                                                       @fg.s_2("creditCardId") long creditCardId,
                                                       @fg.s_2("invoiceId") long invoiceId);

    /**
     * A payment is posted as a Transaction under the card and invoice.
     */
    @fg.o_2("credit_cards/{creditCardId}/invoices/{invoiceId}/payments")
    qd.j_2<Transaction> createInvoicePayment(@fg.j_2 Map<String, String> headers,
                                             @fg.s_2("creditCardId") long creditCardId,
                                             @fg.s_2("invoiceId") long invoiceId,
                                             @fg.a_2 Transaction invoicePayment);

    /**
     * The card and invoice use numeric ids, but the payment is addressed by a string uuid.
     */
    @fg.b_2("credit_cards/{creditCardId}/invoices/{invoiceId}/payments/{paymentUuid}")
    qd.c_2 deleteInvoicePayment(@fg.j_2 Map<String, String> headers,
                                                 @fg.s_2("creditCardId") long creditCardId,
                                                 @fg.s_2("invoiceId") long invoiceId,
                                                 @fg.s_2("paymentUuid") String paymentUuid);

}
