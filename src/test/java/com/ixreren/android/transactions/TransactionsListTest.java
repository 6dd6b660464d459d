package com.ixreren.android.transactions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixreren.android.R;
import com.ixreren.android.features.main.MainActivity;
import com.ixreren.android.models.Account;
import com.ixreren.android.utils.MonthChipSelector;

import org.joda.time.DateTime;

import org.junit.Test;

import app.transactions2.TransactionsListFragment;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The transactions list from the bottom bar: its month navigation and search, and the account filter the main screen applies to it. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsListTest extends TxFlow {

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    private String listTexts(TransactionsListFragment list) throws Exception {
        RecyclerView rows = list.getView().findViewById(R.id.transactionsList);
        idle(15);
        // The list loads after a sync and a digest request to the server: wait for its rows.
        for (int i = 0; i < 60 && rows.getAdapter().getItemCount() == 0; i++) idle(1);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        StringBuilder out = new StringBuilder(rows.getAdapter().getItemCount() + " rows: ");
        texts(rows, out);
        return out.toString();
    }

    private void add(Account on, String description) throws Exception {
        ((MainActivity) main).setSelectedAccount(on);
        Activity editor = newTransaction();
        type(editor, R.id.inputAmount, "10,00");
        type(editor, R.id.inputDescription, description);
        save(editor);
    }

    @Test
    public void listsSearchesAndFiltersByAccount() throws Exception {
        Account other = createAccount("Itaú");
        add(account, "Padaria");
        add(other, "Farmácia");

        main.findViewById(R.id.buttonTransactions).performClick();
        idle(5);
        TransactionsListFragment list = (TransactionsListFragment)
                ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("AllTransactionFragment");
        list.onTransactionsModeChanged(true);  // the list mode, as the mode dialog picks it
        // The month navigation: the current month's chip.
        ((MonthChipSelector) list.getView().findViewById(R.id.monthChipSelector)).setSelectedPositionByDate(DateTime.now());
        String all = listTexts(list);
        assertTrue(all, all.contains("Padaria") && all.contains("Farmácia"));

        list.onQueryTextChange("FARM");
        String found = listTexts(list);
        assertTrue(found, found.contains("Farmácia") && !found.contains("Padaria"));
        list.onQueryTextChange("");

        ((MainActivity) main).showAccountFilter(other);
        String filtered = listTexts(list);
        assertTrue(filtered, filtered.contains("Farmácia"));
        assertFalse(filtered, filtered.contains("Padaria"));
    }
}
