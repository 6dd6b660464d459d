/*
 * Tracks whether the fragment's view currently exists. When the fragment is hosted in MainActivity
 * and a view with id tool_bar is present, it installs that Toolbar as the support action bar.
 * viewDestroyed turns false in onViewCreated and true in onDestroyView, and isViewActive combines
 * it with fragment state checks.
 */
package app.toolbar

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.ixreren.android.R
import com.ixreren.android.features.main.MainActivity

/**
 * Fragment with toolbar.
 */
open class ToolbarFragment : Fragment() {

    var title = ""
    private var hasToolbar = false
    private var viewDestroyed = false

    /**
     * True only while the fragment is visible and added, and not detached, not removing, and not
     * past onDestroyView.
     */
    fun isViewActive(): Boolean = isVisible
            && isAdded
            && !viewDestroyed
            && !isDetached
            && !isRemoving

    override fun onDestroyView() {
        viewDestroyed = true
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        viewDestroyed = false
        super.onViewCreated(view, bundle)

        // The lookup searches the activity's view hierarchy, not the fragment's own view.
        hasToolbar = requireActivity().findViewById<View>(R.id.tool_bar) != null

        (activity as? MainActivity)?.let {
            if (hasToolbar) {
                val toolbar = requireActivity().findViewById<View>(R.id.tool_bar) as Toolbar
                it.setSupportActionBar(toolbar)
                // The toolbar title is cleared here, and the title field is not applied anywhere
                // in this file.
                toolbar.title = ""
            }
        }
    }

    fun isViewDestroyed(): Boolean {
        return viewDestroyed
    }
}
