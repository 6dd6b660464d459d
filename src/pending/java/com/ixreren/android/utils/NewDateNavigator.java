/*
 * Date-range bar that keeps a period of whole months between periodStart and periodEnd and shows
 * it in dateText. The range value is a month offset, so RANGE_3_MONTHS (2) spans the current month
 * plus the two before it. A popup of four options calls applyRange, and the previous and next
 * buttons shift the period by its own length; each of these paths refreshes the label and then
 * calls the DateChangeListener. setRange and setMonthForPeriod update the label without notifying.
 */
package com.ixreren.android.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixreren.android.R;

import app.ui.DateUtils;
import app.ui.LocaleHelper;

import compat.ColorUtils;

import org.joda.time.DateTime;

public class NewDateNavigator extends LinearLayout {

  /**
   * Each value is the number of months added to or subtracted from a start month, one less than
   * the span its name gives; nextPeriod and previousPeriod treat RANGE_MONTH as zero.
   */
  public static int RANGE_MONTH = 1;
  public static int RANGE_3_MONTHS = 2;
  public static int RANGE_6_MONTHS = 5;
  public static int RANGE_12_MONTHS = 11;
  private DateTime periodStart;
  private DateTime periodEnd;
  private TextView dateText;
  private View previousButton;
  private View nextButton;
  private PopupWindow rangePopup;
  private LinearLayout popupLayout;
  private TextView monthOption;
  private TextView threeMonthOption;
  private TextView sixMonthOption;
  private TextView twelveMonthOption;
  private Context context;
  private int range = RANGE_MONTH;
  private DateChangeListener listener;
  /**
   * Routes clicks by view id: the date label toggles the range popup and the arrows move one
   * period back or forward; other ids are ignored.
   */
  private OnClickListener navigationClickListener = new OnClickListener() {

    @Override
    public void onClick(View view) {
      switch (view.getId()) {
        case R.id.dateText:
          if (rangePopup.isShowing()) {
            rangePopup.dismiss();
          } else {
            rangePopup.showAsDropDown(dateText);
          }

          break;
        case R.id.previousDateButton:
          previousPeriod();
          break;

        case R.id.nextDateButton:
          nextPeriod();
          break;
      }
    }
  };

  public NewDateNavigator(Context context, AttributeSet attrs) {

    super(context, attrs);

    this.context = context;
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
            .LAYOUT_INFLATER_SERVICE);

    final View parent = inflater.inflate(R.layout.date_navigation_bar, this, true);

    previousButton = parent.findViewById(R.id.previousDateButton);
    nextButton = parent.findViewById(R.id.nextDateButton);
    dateText = (TextView) parent.findViewById(R.id.dateText);

    previousButton.setOnClickListener(navigationClickListener);
    nextButton.setOnClickListener(navigationClickListener);

    // setRange must come after the dateText lookup because it writes the label, and buildRangeMenu
    // must come before the popup, whose content is popupLayout.
    setRange(RANGE_MONTH);
    buildRangeMenu();

    rangePopup = new PopupWindow(context);
    rangePopup.setContentView(popupLayout);
    rangePopup.setOutsideTouchable(true);
    rangePopup.setFocusable(true);
    rangePopup.setBackgroundDrawable(ColorUtils.getDrawable(context, R.drawable.spinner_drawable));
  }

  /**
   * For a month range the period is the current calendar month. Otherwise the start moves back
   * range months from the first of the current month and the end is the last day of the current
   * month, so RANGE_6_MONTHS (5) covers the current month and the five before it.
   */
  private void applyRange(int range, boolean notify) {

    this.range = range;

    if (this.range == RANGE_MONTH) {
      periodStart = new DateTime().dayOfMonth().withMinimumValue();
      periodEnd = periodStart.dayOfMonth().withMaximumValue();
    } else {
      periodStart = new DateTime().dayOfMonth().withMinimumValue().minusMonths(this.range);
      periodEnd = new DateTime().dayOfMonth().withMaximumValue();
    }

    refreshPeriodText();
    if (notify) {
      notifyListener();
    }
  }

  private void buildRangeMenu() {

    this.popupLayout = new LinearLayout(getContext());
    popupLayout.setOrientation(LinearLayout.VERTICAL);

    monthOption = createRangeOption(getContext().getString(R.string.nav_month), RANGE_MONTH);
    threeMonthOption = createRangeOption(getContext().getString(R.string.nav_3_month),
            RANGE_3_MONTHS);
    sixMonthOption = createRangeOption(getContext().getString(R.string.nav_6_month),
            RANGE_6_MONTHS);
    twelveMonthOption = createRangeOption(getContext().getString(R.string.nav_12_month),
            RANGE_12_MONTHS);

    popupLayout.addView(monthOption);
    popupLayout.addView(threeMonthOption);
    popupLayout.addView(sixMonthOption);
    popupLayout.addView(twelveMonthOption);
  }

  private TextView createRangeOption(String value, int range) {

    final TextView option = new DefaultTextView(getContext());
    option.setText(value);
    option.setTextSize(16f);
    option.setGravity(Gravity.CENTER);
    // The range is kept in the view's tag and read back through toString and parseInt when the
    // option is clicked.
    option.setTag(range);
    option.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
            AppUtils.Companion.dpToPx(getContext(), 48f)));

    TypedValue typedValue = new TypedValue();
    getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
            typedValue, true);
    option.setBackgroundResource(typedValue.resourceId);

    option.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        applyRange(Integer.parseInt(option.getTag().toString()), true);
        rangePopup.dismiss();
      }
    });
    return option;
  }

  private void notifyListener() {

    if (listener != null) {
      listener.onPeriodChanged();
    }
  }

  public void refreshPeriodText() {
    dateText.setText(getPeriodAsText());
  }

  public String getEndDate() {

    return periodEnd.toString("yyyy-MM-dd");
  }

  public DateTime getEndDateTime() {

    return periodEnd;
  }

  public String getPeriodAsText() {

    // Only month-of-year is compared, so a single-month period prints one month and a wider range
    // prints both ends through the date_month_period pattern.
    if (periodStart.getMonthOfYear() == periodEnd.getMonthOfYear()) {
      return DateUtils.formatMonth(periodStart, LocaleHelper.getLocale(),
              false);
    } else {
      return String.format(context.getResources().getString(R.string.date_month_period),
              DateUtils.formatMonth(periodStart, LocaleHelper.getLocale(), true),
              DateUtils.formatMonth(periodEnd, LocaleHelper.getLocale(), true));
    }
  }

  public PopupWindow getPopupWindow() {

    return rangePopup;
  }

  public int getRange() {

    return range;
  }

  public String getStartDate() {

    return periodStart.toString("yyyy-MM-dd");
  }

  public DateTime nextPeriod() {

    // The next period starts on the first of the month after periodEnd and ends range months
    // later, or in the same month for a month range. With range 2 and periodEnd in month M, it
    // runs from the first of M+1 to the last day of M+3.
    periodStart = periodEnd.plusMonths(1).dayOfMonth().withMinimumValue();
    periodEnd = periodStart.plusMonths(range <= RANGE_MONTH ? 0 : range).dayOfMonth()
            .withMaximumValue();

    refreshPeriodText();
    notifyListener();

    return periodStart;
  }

  public DateTime previousPeriod() {

    // Mirrors nextPeriod: the new end is the last day of the month before periodStart, and the
    // start goes back range more months to the first of that month.
    periodEnd = periodStart.minusMonths(1).dayOfMonth().withMaximumValue();
    periodStart = periodEnd.minusMonths(range <= RANGE_MONTH ? 0 : range).dayOfMonth()
            .withMinimumValue();

    refreshPeriodText();
    notifyListener();

    return periodStart;
  }

  // Keeps the range popup as wide as the date label
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    // Below API 24 the width is taken from the label's last laid-out width before measuring; from
    // 24 on it is read from the measured width after super.onMeasure.
    if (android.os.Build.VERSION.SDK_INT < 24) {
      rangePopup.setWidth(dateText.getWidth());
      rangePopup.setHeight(LayoutParams.WRAP_CONTENT);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      rangePopup.setWidth(dateText.getMeasuredWidth());
    }
  }

  public void setListener(DateChangeListener listener) {
    this.listener = listener;
  }

  public void setMonthForPeriod(DateTime date) {

    // Forces a single-month range around the given date without calling the listener.
    range = RANGE_MONTH;
    periodStart = date.dayOfMonth().withMinimumValue();
    periodEnd = date.dayOfMonth().withMaximumValue();
    refreshPeriodText();
  }

  public void setOnClickView(OnClickListener onClick) {
    // The given listener replaces the shared one for dateText and nextButton; previousButton keeps
    // the listener set in the constructor.
    this.navigationClickListener = onClick;
    this.dateText.setOnClickListener(onClick);
    this.nextButton.setOnClickListener(navigationClickListener);
    this.dateText.setOnClickListener(navigationClickListener);
  }

  public void setRange(int range) {
    applyRange(range, false);
  }

  public interface DateChangeListener {

    void onPeriodChanged();
  }
}
