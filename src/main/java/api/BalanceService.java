/*
 * One GET that returns the balances list; a non-2xx reply reaches the subscriber as an error.
 */
package api;

import com.ixreren.android.models.Balance;

import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

public interface BalanceService {

    @GET("balances")
    Observable<List<Balance>> listBalances(@HeaderMap Map<String, String> headers);

}
