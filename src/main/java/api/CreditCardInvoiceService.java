/*
 * Credit card invoice endpoints: list invoices, fetch one, and add or remove a payment on an
 * invoice. The card id and invoice id fill two path segments, and a payment is addressed by a
 * string uuid.
 */
package api;

import com.ixreren.android.models.CreditCardDetail;
import com.ixreren.android.models.Invoice;
import com.ixreren.android.models.Transaction;

import java.util.List;
import java.util.Map;
import io.reactivex.Completable;
import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CreditCardInvoiceService {

    /**
     * Wrapped in Response, so a non-2xx status arrives as a value rather than an error. The caller
     * must check its code, headers and body.
     */
    @GET("credit_card_invoices")
    Observable<Response<List<CreditCardDetail>>> listCreditCardInvoices(@HeaderMap Map<String, String> headers,
                                                                                                    @Header("data-digest") String digest);

    /**
     * The card id fills the first path segment and the invoice id the second; when built by
     * ServiceFactory, the reply goes through the Invoice adapter registered with Gson.
     */
    @GET("credit_card_invoices/{creditCardId}/{invoiceId}")
    Observable<Invoice> getInvoice(@HeaderMap Map<String, String> headers,
                                                       @Path("creditCardId") long creditCardId,
                                                       @Path("invoiceId") long invoiceId);

    @POST("credit_cards/{creditCardId}/invoices/{invoiceId}/payments")
    Observable<Transaction> createInvoicePayment(@HeaderMap Map<String, String> headers,
                                             @Path("creditCardId") long creditCardId,
                                             @Path("invoiceId") long invoiceId,
                                             @Body Transaction invoicePayment);

    /**
     * paymentUuid is a string, so Retrofit URL-encodes it into the path segment.
     */
    @DELETE("credit_cards/{creditCardId}/invoices/{invoiceId}/payments/{paymentUuid}")
    Completable deleteInvoicePayment(@HeaderMap Map<String, String> headers,
                                                 @Path("creditCardId") long creditCardId,
                                                 @Path("invoiceId") long invoiceId,
                                                 @Path("paymentUuid") String paymentUuid);

}
