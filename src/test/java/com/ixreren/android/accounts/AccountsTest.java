/*
 * Tests account creation, editing, balance adjustment, archiving, unarchiving, deletion, the
 * free-plan limit and dashboard filtering. Every action goes through the real screens, and results
 * are checked on both the server and the local database. seed writes accounts through the
 * repository before any screen opens. openAccounts loads them into the database, then follows the
 * dashboard button to the list. onServer and local find accounts by exact name and return null
 * when nothing matches, which is how renames and deletions are asserted.
 */
package com.ixreren.android.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreren.android.R;
import com.ixreren.android.StartApp;
import com.ixreren.android.features.accounts.AccountsListActivity;
import com.ixreren.android.features.institutions.InstitutionsGridActivity;
import com.ixreren.android.models.Account;
import com.ixreren.android.models.AccountType;
import com.ixreren.android.models.dao.AccountDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import accounts2.AccountRepository;
import api.AccountService;
import api.ServiceFactory;
import app.ui.Money;

/** The account jobs, from the accounts list that the dashboard opens, against the server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends Screens {

    /**
     * Creates a checking account under the default institution through the repository and returns
     * what the repository emits, including its remote ID. A balance of 0 leaves the initial amount
     * unset.
     */
    static Account seed(String name, long balance, boolean archived) {
        Account account = new Account();
        account.setName(name);
        account.setType(AccountType.CHECKING_ACCOUNT);
        account.setInstitutionId("default");
        account.setInstitutionName("Carteira");
        account.setColor("d5d5d5");
        account.setArchived(archived);
        if (balance != 0) account.setInitialAmount(new Money(balance));
        return new AccountRepository().updateAccount(user(), account).blockingFirst();
    }

    static Account onServer(String name) {
        // Asks the server directly instead of reading the app's database. The first account with
        // this exact name wins.
        for (Account account : ServiceFactory.retrofit.create(AccountService.class).listAccountsWithBalances(ServiceFactory.headers(), true).blockingFirst())
            if (name.equals(account.getName())) return account;
        return null;
    }

    static Account local(String name) {
        // Reads the current user's accounts from the local database, to show whether a change made
        // on screen was also saved on the device.
        for (Account account : new AccountDAO().retrieveAllByUserAccount(user())) if (name.equals(account.getName())) return account;
        return null;
    }

    Activity openAccounts() throws Exception {
        // What the app's own sync does on the dashboard: the server's accounts, with balances, into the database.
        new AccountRepository().loadAccounts(user(), false).blockingFirst();
        main.findViewById(R.id.buttonAllAccounts).performClick();
        // follow returns the activity that the click started, which must be the accounts list.
        Activity list = StartApp.follow(main);
        assertTrue(list instanceof AccountsListActivity);
        idle();
        return list;
    }

    /** The menu's new account: the type sheet, then the institution grid; returns the form on the institution at {@code row}. */
    static Fragment newAccountForm(Activity list, int type, int row) throws Exception {
        shadowOf(list).clickMenuItem(R.id.newAccountButton);
        // type is the view ID of the row chosen on the type sheet, such as the checking or saving
        // layout.
        click(fragment(list, "accountTypeDialog").requireView(), type);
        Activity grid = StartApp.follow(list);
        assertTrue(grid instanceof InstitutionsGridActivity);
        idle();
        // row is a position in the grid, and the blank-name test expects row 0 to be Nubank.
        clickRow(grid, R.id.grid, row);
        return fragment(grid, "CreateAccountDialog");
    }

    @Test
    public void createsAnAccountThroughTheTypeSheetAndTheInstitutionGrid() throws Exception {
        Fragment form = newAccountForm(openAccounts(), R.id.layoutCheckingAccount, 1);
        Activity grid = form.requireActivity();
        ((EditText) form.requireView().findViewById(R.id.accountName)).setText("  Conta salário ");
        // The spaces typed around the name must be trimmed on save, since the lookups below use
        // the bare name.
        click(form.requireView(), R.id.buttonSave);
        // The grid finishing shows that saving closed the whole creation flow.
        assertTrue(grid.isFinishing());
        // Equal remote IDs show that the server's new account was also stored locally.
        assertEquals(onServer("Conta salário").getRemoteId(), local("Conta salário").getRemoteId());
    }

    @Test
    public void aBlankNameTakesTheInstitutionsName() throws Exception {
        Fragment form = newAccountForm(openAccounts(), R.id.layoutSavingAccount, 0);
        ((EditText) form.requireView().findViewById(R.id.accountName)).setText("   ");
        // A name made only of spaces counts as blank, so the account takes the name of the
        // institution at row 0.
        click(form.requireView(), R.id.buttonSave);
        assertEquals(AccountType.SAVING_ACCOUNT, onServer("Nubank").getType());
    }

    @Test
    public void editsAnAccountFromItsRow() throws Exception {
        seed("Poupança", 0, false);
        Activity list = openAccounts();
        clickRow(list, R.id.listAccounts, 0);
        Fragment form = fragment(list, "CreateAccountDialog");
        EditText name = form.requireView().findViewById(R.id.accountName);
        assertEquals("Poupança", name.getText().toString());
        name.setText("Reserva");
        click(form.requireView(), R.id.buttonSave);
        // The old name gone from the server shows that the form edited the account instead of
        // adding a second one.
        assertNull(onServer("Poupança"));
        assertNotNull(local("Reserva"));
    }

    @Test
    public void adjustsTheBalanceToANegativeAmount() throws Exception {
        seed("Corrente", 10000, false);
        Activity list = openAccounts();
        // Opens the options button on the first row, which shows the edit-wallet dialog.
        clickIn(list(list.getWindow().getDecorView(), R.id.listAccounts), R.id.optionsButton, false);
        View dialog = ((DialogFragment) fragment(list, "editwallet")).getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.amountWallet)).setText("2500");
        // The amount is typed without a sign, and the sign button flips it, so 2500 is saved as
        // -2500.
        click(dialog, R.id.buttonSignal);
        click(dialog, R.id.buttonSave);
        assertEquals(-2500L, onServer("Corrente").getBalance());
        assertEquals(-2500L, local("Corrente").getBalance());
    }

    @Test
    public void archivesAnAccountWithZeroBalance() throws Exception {
        seed("Antiga", 0, false);
        Activity list = openAccounts();
        clickRow(list, R.id.listAccounts, 0);
        Fragment form = fragment(list, "CreateAccountDialog");
        click(form.requireView(), R.id.buttonArchive);
        // The form's archive button opens a confirmation in the form's child fragment manager, and
        // the archive happens on that dialog's own button.
        click(((DialogFragment) fragment(form.getChildFragmentManager(), "AccountArchiveDialog")).getDialog().getWindow().getDecorView(), R.id.buttonArchive);
        assertTrue(onServer("Antiga").isArchived());
        assertTrue(local("Antiga").isArchived());
        assertEquals(View.VISIBLE, list.findViewById(R.id.listAccountsArchive).getVisibility());
    }

    @Test
    public void unarchivesAndDeletesArchivedAccounts() throws Exception {
        seed("Guardada", 0, true);
        seed("Velha", 0, true);
        Activity list = openAccounts();
        // Both seeded accounts start archived, and row 0 is expected to be Guardada.
        clickRow(list, R.id.listAccountsArchive, 0);
        click(fragment(list, "AccountDeleteOrEnable").requireView(), R.id.layoutUnarchive);
        assertFalse(onServer("Guardada").isArchived());

        // Once Guardada has left the archive, row 0 is Velha.
        clickRow(list, R.id.listAccountsArchive, 0);
        click(fragment(list, "AccountDeleteOrEnable").requireView(), R.id.layoutErase);
        View confirm = fragment(list, "AccountDeleteBotton").requireView();
        // The first delete press, with the confirmation field empty, must leave the account on the
        // server.
        click(confirm, R.id.buttonDelete);
        assertNotNull(onServer("Velha"));
        ((EditText) confirm.findViewById(R.id.editTextDelete)).setText("excluir");
        // With the confirmation word typed, the same press deletes the account on both sides.
        click(confirm, R.id.buttonDelete);
        assertNull(onServer("Velha"));
        assertNull(local("Velha"));
    }

    @Test
    public void freeUsersGetThePlansInsteadOfAThirdAccount() throws Exception {
        // There are two active accounts plus one archived account, so both adding an account and
        // unarchiving one would make a third active account.
        seed("Uma", 0, false);
        seed("Duas", 0, false);
        seed("Arquivada", 0, true);
        Activity list = openAccounts();
        shadowOf(list).clickMenuItem(R.id.newAccountButton);
        idle();
        // The check here is only that some activity started in place of the type sheet.
        assertNotNull(shadowOf(list).getNextStartedActivity());
        // Unarchiving a third account is refused the same way.
        clickRow(list, R.id.listAccountsArchive, 0);
        click(fragment(list, "AccountDeleteOrEnable").requireView(), R.id.layoutUnarchive);
        assertTrue(onServer("Arquivada").isArchived());
        assertNotNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void anAccountOnTheDashboardFiltersTheTransactions() throws Exception {
        seed("Salário", 0, false);
        // Runs the same sync as openAccounts, so the seeded account is in the database before main
        // is built.
        new AccountRepository().loadAccounts(user(), false).blockingFirst();
        Activity home = StartApp.follow(org.robolectric.Robolectric.buildActivity(com.ixreren.android.features.main.MainActivity.class).setup().get());
        idle();
        RecyclerView rows = list(home.getWindow().getDecorView(), R.id.listAccounts);
        // Only the rows currently laid out are searched for the one named Salário.
        for (int i = 0; i < rows.getChildCount(); i++)
            if ("Salário".equals(((TextView) rows.getChildAt(i).findViewById(R.id.accountName)).getText().toString()))
                rows.getChildAt(i).performClick();
        idle();
        String shown = texts(home.findViewById(R.id.layoutContainerFragment));
        // The whole shown text is the failure message, so a mismatch shows what the filter label
        // said instead.
        assertTrue(shown, shown.contains("Filtro: Conta Salário"));
    }
}
