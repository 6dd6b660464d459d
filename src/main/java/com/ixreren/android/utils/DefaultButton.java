/*
 * Button that, outside the layout editor, reads one integer from the DEFAULT_BUTTON styleable and
 * sets the matching FontUtils typeface. The two-argument constructor passes the platform button
 * style as the default style attribute.
 */
package com.ixreren.android.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.ui.FontUtils;

import styles.AttrStyleables;

public class DefaultButton extends AppCompatButton {

  public DefaultButton(final Context context, AttributeSet attrs) {

    this(context, attrs, android.R.attr.buttonStyle);
  }

  public DefaultButton(final Context context, final AttributeSet attrs,
                       final int defStyleAttr) {

    super(context, attrs, defStyleAttr);

    if (!isInEditMode()) {
      TypedArray array = context.obtainStyledAttributes(attrs, AttrStyleables.DEFAULT_BUTTON, defStyleAttr, 0);
      // An unset attribute reads as 0, so a button with no style value gets the regular typeface
      // rather than keeping the inherited one.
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
      // The TypedArray is recycled only after the switch, once its single value has been read.
      array.recycle();
    }
  }
}
