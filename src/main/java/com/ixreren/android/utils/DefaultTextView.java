/*
 * Text view that, outside the layout editor, reads one integer from the DEFAULT_TEXT_VIEW
 * styleable and sets the matching FontUtils typeface. The shorter constructors chain down with
 * R.attr.textViewTypeface as the default style attribute.
 */
package com.ixreren.android.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixreren.android.R;

import app.ui.FontUtils;

import styles.AttrStyleables;

public class DefaultTextView extends AppCompatTextView {

  public DefaultTextView(Context context) {
    // With null attrs the style value can come only from the theme's textViewTypeface attribute,
    // as when NewDateNavigator builds its menu options in code.
    this(context, null);
  }

  public DefaultTextView(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.textViewTypeface);
  }

  public DefaultTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {

    super(context, attrs, defStyleAttr);

    if (!isInEditMode()) {
      TypedArray array = context.obtainStyledAttributes(attrs, AttrStyleables.DEFAULT_TEXT_VIEW, defStyleAttr, 0);
      // A missing value reads as 0 and picks the regular typeface.
      final int typefaceStyle = array.getInt(0, 0);

      // Unknown style values leave the inherited typeface untouched
      switch (typefaceStyle) {
        case 3:
          setTypeface(FontUtils.getBlackTypeface(context));
          break;
        case 2:
          setTypeface(FontUtils.getBoldTypeface(context));
          break;
        case 1:
          setTypeface(FontUtils.getLightTypeface(context));
          break;
        case 5:
          setTypeface(FontUtils.getThinTypeface(context));
          break;
        case 4:
          setTypeface(FontUtils.getMediumTypeface(context));
          break;
        case 0:
          setTypeface(FontUtils.getRegularTypeface(context));
          break;
        default:
          break;
      }
      array.recycle();
    }
  }
}
