/*
 * Shows a themed date picker that opens on a preset Joda DateTime or on the current date, and
 * reports the chosen date back with months counted from 1. setDateTime and setListener are meant
 * to be called before the dialog is shown, and onDateSet then forwards the pick.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.ixreren.android.R;

import org.joda.time.DateTime;

/**
 * A simple DatePickerDialog.
 * <p/>
 * Use the {@link app.dialog.DatePickerFragment.DateSelectionListener}
 * interface to handle date selection events.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DateSelectionListener listener;
    private DateTime date;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no date set, the picker opens on the current date in the default time zone.
        if (date == null) {
            date = new DateTime();
        }

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(
                new ContextThemeWrapper(getActivity(), R.style.Widget_Ixreren_Dialog_Alert),
                this,
                date.getYear(),
                date.getMonthOfYear() - 1,
                date.getDayOfMonth());
    }

    public void setDateTime(final DateTime date) {
        this.date = date;
    }

    public void setListener(DateSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (listener != null) {
            // Adds the 1 back, so the listener gets months 1–12 again; a picked month index of 11
            // arrives as 12.
            listener.setDate(year, monthOfYear + 1, dayOfMonth);
        }
    }

    public interface DateSelectionListener {
        void setDate(final int year, final int month, final int day);
    }
}
