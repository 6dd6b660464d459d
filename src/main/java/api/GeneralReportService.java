/*
 * The general report endpoint in two forms: across all accounts, or narrowed to one account. Both
 * send the same period, periodicity and predicted values to one path.
 */
package api;

import com.ixreren.android.models.report.GeneralReport;

import java.util.Map;
import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

public interface GeneralReportService {

    /**
     * predicted is a primitive int, so it is always sent.
     */
    @GET("general_report_data")
    Observable<GeneralReport> getGeneralReport(@HeaderMap Map<String, String> headers,
                                                                       @Query("start_date") String startDate,
                                                                       @Query("end_date") String endDate,
                                                                       @Query("periodicity") String periodicity,
                                                                       @Query("predicted") int predicted);

    /**
     * accountId is a boxed Long, and Retrofit drops a query parameter whose value is null. Passing
     * null sends the same request as getGeneralReport, while a value such as 7 adds account_id=7.
     */
    @GET("general_report_data")
    Observable<GeneralReport> getAccountGeneralReport(@HeaderMap Map<String, String> headers,
                                                                       @Query("account_id") Long accountId,
                                                                       @Query("start_date") String startDate,
                                                                       @Query("end_date") String endDate,
                                                                       @Query("periodicity") String periodicity,
                                                                       @Query("predicted") int predicted);

}
