package api;

import com.ixreren.android.models.report.GeneralReport;

import java.util.Map;

public interface GeneralReportService {

    /**
     * Takes no account filter.
     */
    @fg.f_2("general_report_data")
    qd.j_2<GeneralReport> getGeneralReport(@fg.j_2 Map<String, String> headers,
                                                                       @fg.t_2("start_date") String startDate,
                                                                       @fg.t_2("end_date") String endDate,
                                                                       @fg.t_2("periodicity") String periodicity,
                                                                       @fg.t_2("predicted") int predicted);

    /**
     * The account id is a boxed Long, unlike the primitive long used for ids elsewhere, so callers
     * may pass null.
     */
    @fg.f_2("general_report_data")
    qd.j_2<GeneralReport> getAccountGeneralReport(@fg.j_2 Map<String, String> headers,
                                                                       @fg.t_2("account_id") Long accountId,
                                                                       @fg.t_2("start_date") String startDate,
                                                                       @fg.t_2("end_date") String endDate,
                                                                       @fg.t_2("periodicity") String periodicity,
                                                                       @fg.t_2("predicted") int predicted);

}
