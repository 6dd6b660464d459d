package kotlinx.android.synthetic.main;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Looks a view up in a fragment's own view, as the old synthetic properties did: null while the
 * fragment has no view (before onCreateView, after onDestroyView), so callers may use `?.`.
 */
public final class FragmentViews {

    private FragmentViews() {
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : root.<T>findViewById(id);
    }
}
