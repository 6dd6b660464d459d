/*
 * Shows a grid of the days 1 to 31 and reports a tapped day to a listener, together with a view id
 * taken from the fragment's arguments. The caller must supply arguments holding an int under
 * "viewId" and should set the listener before the dialog shows. Tapping a cell passes the day and
 * that id to the listener and closes the dialog, while Cancel only closes it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixreren.android.R;

public class DayPickerDialog extends DialogFragment {

    /**
     * A fixed list of 31 days that does not depend on any month, so 29, 30 and 31 are always
     * offered.
     */
    private static final Integer[] days = new Integer[] {
            1,2,3,4,5,6,7,8,9,10,
            11,12,13,14,15,16,17,18,19,20,
            21,22,23,24,25,26,27,28,29,30,31
    };

    private OnDaySelectedListener listener;
    private int viewId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments must not return null here; if the bundle lacks "viewId", getInt returns 0.
        viewId = getArguments().getInt("viewId");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.day_dialog_title);

        final View view = getActivity().getLayoutInflater().inflate(R.layout.day_picker_dialog, null);
        builder.setView(view);

        DayAdapter adapter = new DayAdapter();
        final GridView grid = (GridView) view.findViewById(R.id.grid);
        grid.setAdapter(adapter);

        builder.setNegativeButton(getResources().getString(R.string.CANCELAR), (dialogInterface, i) -> DayPickerDialog.this.onCancel(dialogInterface, i));
        final Dialog dialog = builder.create();
        // With cancelable set to false, back presses and outside touches do not close the dialog,
        // so only Cancel or a day tap does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void onCancel(DialogInterface dialogInterface, int i) {
        dismiss();
    }

    public void setListener(OnDaySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * A non-static inner class, so it can reach getActivity(), listener, viewId and dismiss() of
     * the enclosing fragment.
     */
    class DayAdapter extends ArrayAdapter<Integer> {

        public DayAdapter() {
            super(getActivity(), 0, days);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Integer day = getItem(position);

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // A new cell is inflated for every position, and the layout's root must be a TextView
            // for the cast below to succeed.
            final View view = inflater.inflate(R.layout.day_item_adapter, parent, false);
            final TextView dayText = (TextView) view;
            dayText.setText(day.toString());
            // Each cell captures its own day, so a tap on the cell at position 4 reports day 5.
            view.setOnClickListener(v -> this.onItemClicked(day, v));

            return view;
        }

        /**
         * The listener is told before dismiss() runs. With no listener, the chosen day is dropped.
         */
        private void onItemClicked(Integer selected, View v) {
            if (listener != null) {
                listener.onDaySelected(selected, viewId);
            }
            dismiss();
        }
    }


    public interface OnDaySelectedListener {
        void onDaySelected(int day , int viewId);
    }
}
