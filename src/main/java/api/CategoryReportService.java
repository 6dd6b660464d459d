/*
 * Category report endpoints. The four report methods hit one path and differ only in their
 * filters: account_id, category_id, both or neither. Each also sends start_date, end_date,
 * periodicity and predicted. The fifth method lists the transactions behind a category report and
 * returns a Single, so it delivers one list or one error.
 */
package api;

import com.ixreren.android.models.Transaction;
import com.ixreren.android.models.report.CategoryReport;

import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

public interface CategoryReportService {

    /**
     * Filters by account only. The id is a primitive long, so it is always sent, and a report over
     * every account needs getAllCategoriesReport instead. predicted is a plain int sent as given;
     * for example, 1 becomes predicted=1.
     */
    @GET("categories_report_data")
    Observable<CategoryReport> getAccountCategoryReport(@HeaderMap Map<String, String> headers,
                                                                             @Query("start_date") String startDate,
                                                                             @Query("end_date") String endDate,
                                                                             @Query("periodicity") String periodicity,
                                                                             @Query("predicted") int predicted,
                                                                             @Query("account_id") long accountId);

    /**
     * Filters by category only. Retrofit appends query parameters in declaration order, so this
     * URL has category_id before the dates.
     */
    @GET("categories_report_data")
    Observable<CategoryReport> getCategoryReport(@HeaderMap Map<String, String> headers,
                                                                     @Query("category_id") long categoryId,
                                                                     @Query("start_date") String startDate,
                                                                     @Query("end_date") String endDate,
                                                                     @Query("periodicity") String periodicity,
                                                                     @Query("predicted") int predicted);

    /**
     * Filters by account and category together; callers pass the account id first, then the
     * category id.
     */
    @GET("categories_report_data")
    Observable<CategoryReport> getAccountCategoryReportForCategory(@HeaderMap Map<String, String> headers,
                                                                                       @Query("account_id") long accountId,
                                                                                       @Query("category_id") long categoryId,
                                                                                       @Query("start_date") String startDate,
                                                                                       @Query("end_date") String endDate,
                                                                                       @Query("periodicity") String periodicity,
                                                                                       @Query("predicted") int predicted);

    /**
     * Sends no id filter, only the period, periodicity and predicted value.
     */
    @GET("categories_report_data")
    Observable<CategoryReport> getAllCategoriesReport(@HeaderMap Map<String, String> headers,
                                                                              @Query("start_date") String startDate,
                                                                              @Query("end_date") String endDate,
                                                                              @Query("periodicity") String periodicity,
                                                                              @Query("predicted") int predicted);

    /**
     * Uses a header named digest rather than data-digest, and a null digest leaves the header out.
     * No periodicity is sent on this path.
     */
    @GET("categories_report_transactions")
    Single<List<Transaction>> listCategoryTransactions(@HeaderMap Map<String, String> headers,
                                                                    @Header("digest") String digest,
                                                                    @Query("category_id") long categoryId,
                                                                    @Query("start_date") String startDate,
                                                                    @Query("end_date") String endDate,
                                                                    @Query("predicted") int predicted);

}
