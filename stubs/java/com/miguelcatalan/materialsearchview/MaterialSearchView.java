// Stand-in for materialsearchview (not served by any registry here): the members this app calls. A
// search field shown over the toolbar that reports each change and the submitted query.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Only a bare single-line field is shown, with no back, clear or voice buttons and no suggestion
 * list, unlike the library's own layout.
 */
public class MaterialSearchView extends FrameLayout {
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final EditText mSearchSrcTextView;
    private OnQueryTextListener mOnQueryChangeListener;
    private SearchViewListener mSearchViewListener;
    private boolean mIsSearchOpen;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSearchSrcTextView = new EditText(context);
        mSearchSrcTextView.setSingleLine(true);
        mSearchSrcTextView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(mSearchSrcTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSearchSrcTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mOnQueryChangeListener != null) mOnQueryChangeListener.onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchSrcTextView.setOnEditorActionListener((v, actionId, event) -> {
            onSubmitQuery();
            return true;
        });
        setVisibility(GONE);
    }

    private void onSubmitQuery() {
        CharSequence query = mSearchSrcTextView.getText();
        if (query != null && query.length() > 0) {
            if (mOnQueryChangeListener == null || !mOnQueryChangeListener.onQueryTextSubmit(query.toString())) {
                closeSearch();
            }
        }
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) { mOnQueryChangeListener = listener; }

    public void setOnSearchViewListener(SearchViewListener listener) { mSearchViewListener = listener; }

    public void setHint(CharSequence hint) { mSearchSrcTextView.setHint(hint); }

    public void setQuery(CharSequence query, boolean submit) {
        mSearchSrcTextView.setText(query);
        if (query != null) mSearchSrcTextView.setSelection(mSearchSrcTextView.length());
        if (submit) onSubmitQuery();
    }

    /**
     * Ignored here; the library shows a voice button when this is set and speech recognition is
     * available.
     */
    public void setVoiceSearch(boolean voiceSearch) {
    }

    /** The toolbar's search item opens the field. */
    public void setMenuItem(MenuItem menuItem) {
        if (menuItem == null) return;
        menuItem.setOnMenuItemClickListener(item -> {
            showSearch();
            return true;
        });
    }

    public boolean isSearchOpen() { return mIsSearchOpen; }

    public void showSearch() {
        showSearch(true);
    }

    /**
     * The animate flag is ignored and the field appears at once, whereas the library can play a
     * reveal animation.
     */
    public void showSearch(boolean animate) {
        if (mIsSearchOpen) return;
        mSearchSrcTextView.setText(null);
        mSearchSrcTextView.requestFocus();
        setVisibility(VISIBLE);
        mIsSearchOpen = true;
        if (mSearchViewListener != null) mSearchViewListener.onSearchViewShown();
    }

    public void closeSearch() {
        if (!mIsSearchOpen) return;
        mSearchSrcTextView.setText(null);
        clearFocus();
        setVisibility(GONE);
        mIsSearchOpen = false;
        if (mSearchViewListener != null) mSearchViewListener.onSearchViewClosed();
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, 0);
    }
}
