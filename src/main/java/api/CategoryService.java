/*
 * Category endpoints for list, create, update and delete, plus a bulk update of essential
 * categories. Most calls return Single or Completable, so each emits one result or one error. The
 * bulk update uses the generic HTTP annotation to PUT to a fixed sub-path.
 */
package api;

import com.ixreren.android.api.bodies.ItemsEnableInBalanceFinancial;
import com.ixreren.android.models.Category;

import java.util.List;
import java.util.Map;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CategoryService {

    @GET("categories")
    Single<List<Category>> listCategories(@HeaderMap Map<String, String> headers);

    @POST("categories")
    Single<Category> createCategory(@HeaderMap Map<String, String> headers, @Body Category category);

    @PUT("categories/{id}")
    Single<Category> updateCategory(@HeaderMap Map<String, String> headers, @Path("id") long categoryId, @Body Category category);

    /**
     * The substitute_id query is always sent, because the id is a primitive long.
     */
    @DELETE("categories/{id}")
    Completable deleteCategory(@HeaderMap Map<String, String> headers, @Path("id") long categoryId,
                                           @Query("substitute_id") long substituteId);

    /**
     * The path has no template, so only the body says which categories change; the reply is parsed
     * as a list of categories.
     */
    @HTTP(method = "PUT", path = "categories/update-essentials", hasBody = true)
    Observable<List<Category>> updateEssentialCategories(@HeaderMap Map<String, String> headers, @Body ItemsEnableInBalanceFinancial items);
}
