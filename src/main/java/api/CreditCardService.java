/*
 * Create, update, delete and list for credit cards. When built by ServiceFactory, bodies and
 * replies go through the CreditCard adapter registered with Gson.
 */
package api;

import com.ixreren.android.models.CreditCard;

import java.util.List;
import java.util.Map;
import io.reactivex.Completable;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface CreditCardService {

    @POST("credit_cards")
    Observable<CreditCard> createCreditCard(@HeaderMap Map<String, String> headers, @Body CreditCard creditCard);

    /**
     * The id goes into the path, and the card also travels as the body.
     */
    @PUT("credit_cards/{id}")
    Observable<CreditCard> updateCreditCard(@HeaderMap Map<String, String> headers,
                                        @Path("id") long creditCardId,
                                        @Body CreditCard creditCard);

    /**
     * Success means a 2xx status; the body is discarded.
     */
    @DELETE("credit_cards/{id}")
    Completable deleteCreditCard(@HeaderMap Map<String, String> headers,
                                         @Path("id") long creditCardId);

    /**
     * Sends no paging or filter parameters.
     */
    @GET("credit_cards")
    Observable<List<CreditCard>> listCreditCards(@HeaderMap Map<String, String> headers);

}
