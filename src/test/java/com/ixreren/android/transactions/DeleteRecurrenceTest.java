/*
 * Creates a fixed monthly transaction, opens the transactions list and deletes occurrences through
 * the long-press options sheet and the three-item recurrence dialog. After each choice it checks
 * which occurrences remain on the server. The month field records the month the list shows, so
 * each delete steps the month selector from there. The three deletions build on each other and
 * must run in this order.
 */
package com.ixreren.android.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixreren.android.R;
import com.ixreren.android.models.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.bottomsheet.TransactionOptionsDialog;
import app.transactions2.TransactionsListFragment;

/** Deleting occurrences of a fixed monthly transaction from the transactions list: this one, the next ones, all. */
@RunWith(RobolectricTestRunner.class)
public class DeleteRecurrenceTest extends TxFlow {

    /**
     * Server transactions with that description, sorted by date so that index 0 is the earliest
     * occurrence.
     */
    private static List<Transaction> occurrences(String description) {
        List<Transaction> list = new ArrayList<>();
        for (Transaction t : serverTransactions()) if (description.equals(t.getDescription())) list.add(t);
        list.sort(Comparator.comparing(Transaction::getDate));
        return list;
    }

    /** The month the list shows, counted from the current one. */
    private int month;

    /** The month's arrows up to the given month → long click on the row → options sheet → delete → the recurrence choice. */
    private void delete(TransactionsListFragment list, int to, int choice) throws Exception {
        View months = list.requireView().findViewById(R.id.monthChipSelector);
        // Moves one month per pass toward to, right when ahead and left when behind. month is
        // updated as it goes, so the next call starts from the month now shown.
        for (; month != to; month += Integer.signum(to - month)) {
            months.findViewById(to > month ? R.id.right : R.id.left).performClick();
            idle(3);
            // Waits up to 400 idles for the refresh to end, so the row found belongs to the new
            // month.
            for (int i = 0; i < 400 && ((SwipeRefreshLayout) list.requireView().findViewById(R.id.swipeLayout)).isRefreshing(); i++) idle(1);
        }
        row(list, "Aluguel").performLongClick();
        idle(3);
        TransactionOptionsDialog options = (TransactionOptionsDialog) list.getChildFragmentManager().findFragmentByTag("optionsDialog");
        options.getView().findViewById(R.id.delete).performClick();
        idle(3);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, items.getCount());
        // choice indexes the three options. As the assertions show, 0 deletes this occurrence, 1
        // deletes this and the next ones, and 2 deletes all of them.
        items.performItemClick(items.getChildAt(choice), choice, choice);
        idle(15);
    }

    @Test
    public void deletesThisTheNextOrAllOccurrences() throws Exception {
        Activity editor = newTransaction();
        type(editor, R.id.inputAmount, "900,00");
        type(editor, R.id.inputDescription, "Aluguel");
        ((Spinner) editor.findViewById(R.id.spinnerRecurrence)).setSelection(1);
        save(editor);
        List<Transaction> all = occurrences("Aluguel");
        assertTrue(all.size() > 4);

        TransactionsListFragment list = openList(false);
        idle(5);

        // At month 1 the second occurrence goes. One fewer remains, and the third original now
        // sits at index 1.
        delete(list, 1, 0);
        List<Transaction> left = occurrences("Aluguel");
        assertEquals(all.size() - 1, left.size());
        assertEquals(all.get(2).getUuid(), left.get(1).getUuid());

        // At month 3, "this and next" removes the fourth original and everything after it. That
        // leaves the first and third originals: two occurrences.
        delete(list, 3, 1);
        left = occurrences("Aluguel");
        assertEquals(2, left.size());
        assertEquals(all.get(2).getUuid(), left.get(1).getUuid());

        // Back at month 0, "all" removes the remaining two.
        delete(list, 0, 2);
        assertTrue(occurrences("Aluguel").isEmpty());
    }
}
