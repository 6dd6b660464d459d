/*
 * Checks BankNotificationParser.parseNotification on sample texts that start with a bank key and a
 * colon. An accepted text yields the bank profile's key and a Transaction holding the description,
 * the amount in cents and, when the text carries one, the date. A notice without a purchase, or a
 * text without a bank prefix, returns null.
 */
package com.ixreren.android.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Pair;

import com.ixreren.android.models.Transaction;
import com.ixreren.android.receivers.BankNotificationParser;
import com.ixreren.android.receivers.BankNotificationParser.BankProfile;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bank-notification parser on the texts of the banks it names, as NLService prefixes them (a new Transaction needs the signed-in user). */
@RunWith(RobolectricTestRunner.class)
public class BankNotificationParserTest extends TxFlow {

    /**
     * A null expected date skips the date check, for texts that carry none. The amount is compared
     * as positive cents.
     */
    private static void assertParsed(String text, String bank, String description, long cents, LocalDate date) {
        Pair<BankProfile, Transaction> parsed = BankNotificationParser.parseNotification(text);
        assertEquals(bank, parsed.first.getKey());
        assertEquals(description, parsed.second.getDescription());
        assertEquals(cents, parsed.second.getAmount().getCents());
        if (date != null) assertEquals(date, parsed.second.getDate().toLocalDate());
    }

    @Test
    public void readsTheBanksFormats() {
        // The amount formats differ by bank: R$ 45,90 gives 4590, RS 1.234,56 with a dot as the
        // thousands separator gives 123456, and the English $1,234.56 also gives 123456.
        assertParsed("nubank:Compra no crédito aprovadaCompra de R$ 45,90 APROVADA em Padaria Real.",
                "nubank", "Padaria Real", 4590, null);
        assertParsed("BB: Compra RS 1.234,56 LOJA CENTRAL cartao final 1234 em 05/03/2026",
                "bb", "LOJA CENTRAL", 123456, new LocalDate(2026, 3, 5));
        assertParsed("C6 Bank: Compra de R$ 80,00 no cartao final 4321 aprovada em 10/12/2026. Local: POSTO SHELL",
                "C6", "POSTO SHELL", 8000, new LocalDate(2026, 12, 10));
        assertParsed("CARTAO BV: Compra LOJA X aprovada R$ 1.234,56 em 05/03/2026",
                "cartao bv", "LOJA X", 123456, new LocalDate(2026, 3, 5));
        assertParsed("discover:A purchase of $1,234.56 at SHOP was made on your card",
                "discover", "SHOP", 123456, null);
    }

    @Test
    public void rejectsTextsWithoutATransaction() {
        // A card-arrival notice has a bank prefix but no purchase. The second text has no prefix
        // at all.
        assertNull(BankNotificationParser.parseNotification("nubank:Seu cartão chegou! Desbloqueie no app."));
        assertNull(BankNotificationParser.parseNotification("Sua fatura fecha amanhã"));
    }
}
