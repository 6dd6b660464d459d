/*
 * Screen callbacks for report loading: toggle a loading indicator, deliver general or category
 * reports and lists, or signal failure.
 */
package app.charts

import com.ixreren.android.models.report.CategoryReport
import com.ixreren.android.models.report.GeneralReport

interface ReportView {
    fun showLoading()
    fun hideLoading()
    fun onGeneralReportLoaded(report: GeneralReport)
    fun onCategoryReportLoaded(report: CategoryReport)
    fun onListLoaded(list: List<Any>)
    fun onError()
}
