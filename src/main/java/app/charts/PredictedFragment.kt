/*
 * Shows a switch seeded from the "predicted" argument and reports to the presenter once, on a back
 * click or on destruction, whichever comes first. The switch listener records the latest value and
 * marks that the user changed it. notifyPresenter reads those flags and sets notified, so the
 * second trigger does nothing. setPresenter has to be called before either trigger, or the report
 * reaches nobody and is not repeated.
 */
package app.charts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import app.budget4.BudgetActionListener
import com.ixreren.android.R.id as ViewIds
import com.ixreren.android.R

class PredictedFragment : Fragment() {

    private var predicted = false
    private var userChanged = false
    private var notified = false
    private var presenter: BudgetActionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.predicted_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments are missing or lack the key, the switch starts off.
        predicted = arguments?.getBoolean("predicted") ?: false
        requireView().findViewById<SwitchCompat>(ViewIds.predictedSwitch).isChecked = predicted
        requireView().findViewById<SwitchCompat>(ViewIds.predictedSwitch).setOnCheckedChangeListener {_, isChecked ->
            predicted = isChecked
            userChanged = true
        }
        requireView().findViewById<ImageView>(ViewIds.toolbarItemEdit).visibility = View.GONE
        requireView().findViewById<ImageView>(ViewIds.toolbarItemOptions).visibility = View.GONE
        requireView().findViewById<ImageView>(ViewIds.toolbarItemDelete).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.toolbarCustomTitle).text = getString(R.string.reports)
        requireView().findViewById<ImageView>(ViewIds.toolbarItemBack).setOnClickListener { notifyPresenter() }
    }

    fun setPresenter(presenter: BudgetActionListener?) {
        this.presenter = presenter
    }

    /**
     * onLoadingChanged is sent only after a toggle. onRefresh is sent on the first call only.
     */
    private fun notifyPresenter() {
        if (notified) {
            return
        }
        notified = true
        // userChanged stays true even if the switch is turned back to its start value, so
        // on-then-off still sends onLoadingChanged(false).
        if (userChanged) {
            presenter?.onLoadingChanged(predicted)
        }
        presenter?.onRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After a back click this call returns at once, because notified is already true.
        notifyPresenter()
    }
}
