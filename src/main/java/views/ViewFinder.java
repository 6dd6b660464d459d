package views;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

/**
 * View lookup used by the hand-written bindings in app.binding: finds a child of the binding's
 * root by id (the root itself is not matched), or null when the layout lacks it.
 * ViewLookup is the same helper under another name.
 */
public class ViewFinder {
    protected ViewFinder() {
    }

    @Nullable
    public static <T extends View> T findChildById(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    @Nullable
    public static <T extends View> T findChildViewById(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
