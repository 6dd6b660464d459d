package com.ixreren.android.transactions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreren.android.R;
import com.ixreren.android.models.Account;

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
        Activity editor = newTransaction();
        // The account field opens the accounts sheet, where the user taps the account.
        editor.findViewById(R.id.layoutAccount).performClick();
        idle(5);
        DialogFragment accounts = (DialogFragment) ((FragmentActivity) editor).getSupportFragmentManager().findFragmentByTag("accountsPicker");
        tapRow(accounts.requireView().findViewById(R.id.recyclerView), on.getName());
        type(editor, R.id.inputAmount, "10,00");
        type(editor, R.id.inputDescription, description);
        save(editor);
    }

    @Test
    public void listsSearchesAndFiltersByAccount() throws Exception {
        Account other = createAccount("Itaú");
        add(account, "Padaria");
        add(other, "Farmácia");

        // The list opens on the current month.
        TransactionsListFragment list = openList(true);
        String all = listTexts(list);
        assertTrue(all, all.contains("Padaria") && all.contains("Farmácia"));

        // The bar's search button opens the search field, where the user types.
        tapBarButton(list, R.id.action_search);
        EditText search = (EditText) ((ViewGroup) list.getView().findViewById(R.id.searchView)).getChildAt(0);
        search.setText("FARM");
        String found = listTexts(list);
        assertTrue(found, found.contains("Farmácia") && !found.contains("Padaria"));
        search.setText("");

        // The account's row on the main screen opens the list filtered by it.
        main.findViewById(R.id.buttonHome).performClick();
        idle(5);
        tapRow(main.findViewById(R.id.listAccounts), other.getName());
        String filtered = listTexts(list);
        assertTrue(filtered, filtered.contains("Farmácia"));
        assertFalse(filtered, filtered.contains("Padaria"));
    }
}
