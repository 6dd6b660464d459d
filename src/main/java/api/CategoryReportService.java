package api;

import com.ixreren.android.models.Transaction;
import com.ixreren.android.models.report.CategoryReport;

import java.util.List;
import java.util.Map;

/**
 * The first four calls share one path. They differ only in which of account_id and category_id
 * they add. predicted is sent as a number.
 */
public interface CategoryReportService {

    /**
     * Filters by account only.
     */
    @fg.f_2("categories_report_data")
    qd.j_2<CategoryReport> getAccountCategoryReport(@fg.j_2 Map<String, String> headers,
                                                                             @fg.t_2("start_date") String startDate,
                                                                             @fg.t_2("end_date") String endDate,
                                                                             @fg.t_2("periodicity") String periodicity,
                                                                             @fg.t_2("predicted") int predicted,
                                                                             @fg.t_2("account_id") long accountId);

    /**
     * Filters by category only.
     */
    @fg.f_2("categories_report_data")
    qd.j_2<CategoryReport> getCategoryReport(@fg.j_2 Map<String, String> headers,
                                                                     @fg.t_2("category_id") long categoryId,
                                                                     @fg.t_2("start_date") String startDate,
                                                                     @fg.t_2("end_date") String endDate,
                                                                     @fg.t_2("periodicity") String periodicity,
                                                                     @fg.t_2("predicted") int predicted);

    /**
     * Filters by both account and category.
     */
    @fg.f_2("categories_report_data")
    qd.j_2<CategoryReport> getAccountCategoryReportForCategory(@fg.j_2 Map<String, String> headers,
                                                                                       @fg.t_2("account_id") long accountId,
                                                                                       @fg.t_2("category_id") long categoryId,
                                                                                       @fg.t_2("start_date") String startDate,
                                                                                       @fg.t_2("end_date") String endDate,
                                                                                       @fg.t_2("periodicity") String periodicity,
                                                                                       @fg.t_2("predicted") int predicted);

    /**
     * Adds neither id, so it covers all categories.
     */
    @fg.f_2("categories_report_data")
    qd.j_2<CategoryReport> getAllCategoriesReport(@fg.j_2 Map<String, String> headers,
                                                                              @fg.t_2("start_date") String startDate,
                                                                              @fg.t_2("end_date") String endDate,
                                                                              @fg.t_2("periodicity") String periodicity,
                                                                              @fg.t_2("predicted") int predicted);

    /**
     * Uses a header named "digest", not the "data-digest" used elsewhere.
     */
    @fg.f_2("categories_report_transactions")
    qd.p_2<List<Transaction>> listCategoryTransactions(@fg.j_2 Map<String, String> headers,
                                                                    @fg.i_2("digest") String digest,
                                                                    @fg.t_2("category_id") long categoryId,
                                                                    @fg.t_2("start_date") String startDate,
                                                                    @fg.t_2("end_date") String endDate,
                                                                    @fg.t_2("predicted") int predicted);

}
