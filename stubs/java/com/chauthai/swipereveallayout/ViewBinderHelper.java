// Stand-in for swipe-reveal-layout (not served by any registry here): the members this app calls. The
// first child (the actions) lies behind the second (the row); opening slides the row aside.
package com.chauthai.swipereveallayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Keeps each row's open state by its id across recycling, optionally one row open at a time. */
public class ViewBinderHelper {
    private final Map<String, Boolean> mStates = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, SwipeRevealLayout> mLayouts = Collections.synchronizedMap(new HashMap<>());
    private final Set<String> mLocked = Collections.synchronizedSet(new HashSet<>());
    private boolean mOpenOnlyOne;

    public void bind(final SwipeRevealLayout swipeLayout, final String id) {
        mLayouts.values().remove(swipeLayout);
        mLayouts.put(id, swipeLayout);
        swipeLayout.mStateChangeListener = (view, opened) -> {
            mStates.put(id, opened);
            if (opened && mOpenOnlyOne) {
                for (Map.Entry<String, SwipeRevealLayout> e : new HashMap<>(mLayouts).entrySet()) {
                    if (!e.getKey().equals(id) && e.getValue().isOpened()) e.getValue().close(true);
                }
            }
        };
        Boolean opened = mStates.get(id);
        if (opened != null && opened) swipeLayout.open(false);
        else swipeLayout.close(false);
        swipeLayout.setLockDrag(mLocked.contains(id));
    }

    public void setOpenOnlyOne(boolean openOnlyOne) { mOpenOnlyOne = openOnlyOne; }

    public void openLayout(String id) {
        mStates.put(id, true);
        SwipeRevealLayout layout = mLayouts.get(id);
        if (layout != null) layout.open(true);
    }

    public void closeLayout(String id) {
        mStates.put(id, false);
        SwipeRevealLayout layout = mLayouts.get(id);
        if (layout != null) layout.close(true);
    }

    public void lockSwipe(String... ids) {
        Collections.addAll(mLocked, ids);
        for (String id : ids) {
            SwipeRevealLayout layout = mLayouts.get(id);
            if (layout != null) layout.setLockDrag(true);
        }
    }

    public void unlockSwipe(String... ids) {
        for (String id : ids) {
            mLocked.remove(id);
            SwipeRevealLayout layout = mLayouts.get(id);
            if (layout != null) layout.setLockDrag(false);
        }
    }
}
