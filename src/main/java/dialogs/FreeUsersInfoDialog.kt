package dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.InformationFreeUsersDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.utils.AppUtils
import org.joda.time.DateTime

/**
 * Bottom sheet telling free users what their plan includes (layout information_free_users_dialog).
 * Either button stores today's date under "information_free_users" in the host's preferences, which
 * hides the dashboard banner until next month; "spend" also opens the premium offer. The callback
 * runs after the date is stored.
 */
class FreeUsersInfoDialog : BottomSheetDialogFragment() {

    private var callback: (() -> Unit)? = null
    private var binding: InformationFreeUsersDialogBinding? = null

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewBinding = InformationFreeUsersDialogBinding.inflate(inflater, container, false)
        binding = viewBinding
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.buttonOK.setOnClickListener { close() }
        binding!!.buttonSpend.setOnClickListener {
            AppUtils.openFreeTrialScreen(requireContext())
            close()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun close() {
        // The host activity's own preferences: MainActivity.userPreferences, which the banner reads.
        requireActivity().getPreferences(Context.MODE_PRIVATE)
            .edit().putString("information_free_users", DateTime.now().toString("yyyy-MM-dd")).apply()
        callback?.invoke()
        dismiss()
    }
}
