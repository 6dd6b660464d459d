/*
 * Writes models through the DAOs into the app's database under user account UA and reads them
 * back. Before each test, setUp signs that account in through the static signIn, which
 * DatabaseTest also calls. The static transaction builder gives a fixed expense that tests vary by
 * uuid, updatedAt and date. One test checks a full round trip, including links to an account, a
 * card, a category and tags; the other checks when the month digest changes.
 */
package com.ixreren.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ixreren.android.models.Account;
import com.ixreren.android.models.AccountType;
import com.ixreren.android.models.Category;
import com.ixreren.android.models.CreditCard;
import com.ixreren.android.models.PeriodicityFrequency;
import com.ixreren.android.models.PeriodicityType;
import com.ixreren.android.models.Setting;
import com.ixreren.android.models.Tag;
import com.ixreren.android.models.Transaction;
import com.ixreren.android.models.UserAccount;
import com.ixreren.android.models.dao.AccountDAO;
import com.ixreren.android.models.dao.CategoryDAO;
import com.ixreren.android.models.dao.CreditCardDAO;
import com.ixreren.android.models.dao.CurrencyDAO;
import com.ixreren.android.models.dao.SettingDAO;
import com.ixreren.android.models.dao.TransactionDAO;
import com.ixreren.android.models.dao.UserAccountDAO;
import com.ixreren.android.utils.TransactionType;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.Collectors;

import app.ui.Money;

/** The DAOs write and read back through the real database of the current user account. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    /**
     * Remote id of the user account that every row here belongs to; DatabaseTest reuses it.
     */
    static final long UA = 7;

    /** Signs in a user account with BRL settings, as the sync does. */
    static UserAccount signIn(long id, String name) {
        new CurrencyDAO().insertDefaultCurrencies();
        UserAccount account = new UserAccount();
        account.setRemoteID(id);
        account.setName(name);
        new UserAccountDAO().setCurrent(account);
        Setting setting = new Setting();
        setting.setUserAccountId(id);
        setting.setCurrency("BRL");
        new SettingDAO().update(setting);
        return account;
    }

    @Before
    public void setUp() {
        signIn(UA, "Casa");
    }

    /**
     * The date is fixed at 10 March 2024 and the amount at -1250 cents BRL, an expense of 12.50;
     * uuid identifies the row and updatedAt is what an edit changes.
     */
    static Transaction transaction(String uuid, String updatedAt) {
        Transaction t = new Transaction();
        t.setUuid(uuid);
        t.setDate(new DateTime(2024, 3, 10, 0, 0));
        t.setDescription("Mercado");
        t.setAmount(new Money(-1250L, "BRL"));
        t.setActivityType(TransactionType.DESPESA);
        t.setCreatedAt("2024-03-10T10:00:00Z");
        t.setUpdatedAt(updatedAt);
        return t;
    }

    @Test
    public void accountCardCategoryAndRecurringTransactionReadBack() {
        Account account = new Account();
        account.setUserAccountId(UA);
        // Remote ids 11, 21 and 31 are the values the transaction refers to below, so links go by
        // remote id.
        account.setRemoteId(11);
        account.setName("Carteira");
        account.setType(AccountType.SAVING_ACCOUNT);
        account.setArchived(true);
        new AccountDAO().update(account);

        CreditCard card = new CreditCard();
        card.setUserAccountId(UA);
        card.setRemoteId(21);
        card.setName("Visa");
        card.setLimit(500000);
        card.setBillingDueDay(15);
        new CreditCardDAO().update(card);

        Category category = new Category();
        category.setUserAccountId(UA);
        category.setRemoteId(31);
        category.setName("Alimentação");
        category.setKind(0);
        category.setEssential(true);
        new CategoryDAO().update(category);

        Transaction t = transaction("t-1", "2024-03-10T10:00:00Z");
        t.setAccountId(11);
        t.setCreditCardId(21);
        // setTagId(31) links the category: r.getCategory() below resolves to the category whose
        // remote id is 31.
        t.setTagId(31);
        t.setDone(true);
        t.setRecurring(true);
        t.setPeriodicityType(PeriodicityType.FINITE);
        t.setPeriodicityFrequency(PeriodicityFrequency.MONTHLY);
        t.setPeriodicityTimes(6);
        // Both tags share id 5 and differ only by name; the final check compares names as a set,
        // so their order does not matter.
        t.setListTags(Arrays.asList(new Tag(5, "viagem", null, null), new Tag(5, "férias", null, null)));
        new TransactionDAO().update(UA, t);

        Account a = new AccountDAO().retrieve(11);
        assertEquals("Carteira", a.getName());
        assertEquals(AccountType.SAVING_ACCOUNT, a.getType());
        assertTrue(a.isArchived());
        CreditCard c = new CreditCardDAO().retrieve(21);
        assertEquals("Visa", c.getName());
        assertEquals(500000, c.getLimit());
        assertEquals(15, c.getBillingDueDay());
        Category g = new CategoryDAO().retrieve(31);
        assertEquals("Alimentação", g.getName(null));
        assertTrue(g.isEssential());

        Transaction r = new TransactionDAO().retrieve("t-1");
        assertEquals(new DateTime(2024, 3, 10, 0, 0), r.getDate());
        assertEquals("Mercado", r.getDescription());
        assertEquals(-1250L, r.getAmount().getCents());
        assertEquals(TransactionType.DESPESA, r.getActivityType());
        assertTrue(r.isDone() && r.isRecurring());
        assertEquals(PeriodicityType.FINITE, r.getPeriodicityType());
        assertEquals(PeriodicityFrequency.MONTHLY, r.getPeriodicityFrequency());
        assertEquals(6, r.getPeriodicityTimes());
        // The account, card and category come back as objects, resolved from the remote ids stored
        // on the transaction.
        assertEquals("Carteira", r.getAccount().getName());
        assertEquals("Visa", r.getCreditCard().getName());
        assertEquals("Alimentação", r.getCategory().getName(null));
        assertEquals(UA, r.getUserAccountId());
        assertEquals(new HashSet<>(Arrays.asList("viagem", "férias")),
                r.getListTags().stream().map(Tag::getName).collect(Collectors.toSet()));
    }

    @Test
    public void monthDigestChangesOnlyWhenTheMonthsDataChanges() {
        TransactionDAO dao = new TransactionDAO();
        DateTime march = new DateTime(2024, 3, 1, 0, 0);
        // Digest of March with no rows yet, the baseline the later digests are compared with.
        String empty = dao.getDigest(UA, march);
        dao.update(UA, transaction("t-1", "2024-03-10T10:00:00Z"));
        String one = dao.getDigest(UA, march);
        assertNotEquals(empty, one);
        // Reading again with no change gives the same digest.
        assertEquals(one, dao.getDigest(UA, march));

        // The same uuid with a later updatedAt replaces the row instead of adding a new one, and
        // it still changes the digest.
        dao.update(UA, transaction("t-1", "2024-03-11T09:00:00Z"));
        String edited = dao.getDigest(UA, march);
        assertNotEquals(one, edited);

        // An April row leaves March's digest as it was, so the digest covers only the month of the
        // date passed in.
        Transaction april = transaction("t-2", "2024-04-02T10:00:00Z");
        april.setDate(new DateTime(2024, 4, 2, 0, 0));
        dao.update(UA, april);
        assertEquals(edited, dao.getDigest(UA, march));
    }
}
