/*
 * Turns the text of a bank or wallet notification into a Transaction paired with the BankProfile
 * it was matched to. parseNotification passes the text through removeAccents once, then walks a
 * fixed chain of prefix and keyword tests over the static profiles. The first test that passes
 * cuts description, amount and date out of the text with indexOf and substring arithmetic and
 * hands them to buildTransaction, in some cases through parseSplitMessage for comma- or
 * dot-separated layouts. Amounts reach buildTransaction as digit-only strings and dates as
 * DateTime or null; any exception in the chain, or text no test accepts, yields null.
 * normalizeDescription is a separate pass that maps free-text descriptions onto a few fixed
 * labels.
 */
package com.ixreren.android.receivers;

import android.text.TextUtils;
import android.util.Pair;

import com.ixreren.android.models.Transaction;
import com.ixreren.android.utils.AppUtils;
import com.ixreren.android.utils.TransactionType;

import app.ui.DateUtils;
import app.ui.Money;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.joda.time.DateTime;

public class BankNotificationParser {
    /**
     * Each profile is built as name, package name, key, prefix, in that constructor order.
     * parseNotification mostly tests only the prefix, so several profiles share a name, key or
     * package name without affecting which branch a message enters.
     */
    static BankProfile ailosProfile = new BankProfile("ailos", "br.coop.cecred", "ailos", "Ailos informa:");
    static BankProfile amexProfile = new BankProfile("amex",
            "", "amex",
            "American Express:");
    static BankProfile baneseProfile = new BankProfile("banese",
            "", "banese",
            "BANESE INFORMA");
    static BankProfile banrisulProfile = new BankProfile("banrisul",
            "", "banrisul",
            "Banrisul");
    static BankProfile bbProfile = new BankProfile("bb", "br.com.bb.android", "bb", "BB: ");
    static BankProfile banestesProfile = new BankProfile("banestes",
            "br.com.banestes.rmb.mobile",
            "banestes", "Banestes: ");
    static BankProfile benProfile = new BankProfile("ben", "br.com.santander.benvisavale", "ben", "Ben: ");
    static BankProfile bradescoProfile = new BankProfile("bradesco",
            "com.bradesco",
            "bradesco", "BRADESCO");
    /**
     * Its prefix begins with bradescoProfile's prefix, so parseNotification tests this profile
     * first; if the order were swapped, these messages would be taken by the bradescoProfile
     * branch and parsed with the wrong layout.
     */
    static BankProfile bradescoCardsProfile = new BankProfile("bradesco",
            "br.com.bradesco.cartoes",
            "bradesco",
            "BRADESCO CARTOES");
    static BankProfile brbcardProfile = new BankProfile("brbcard",
            "brcard",
            "brbcard",
            "BRBCARD");
    static BankProfile bs2Profile = new BankProfile("bs2",
            "com.bs2.mobilebanking.hub.conta.digital",
            "bs2",
            "bs2: ");
    static BankProfile btgProfile = new BankProfile("btg",
            "com.btg.pactual",
            "btg",
            "BTG: ");
    static BankProfile cartaoBvProfile = new BankProfile("cartao bv", "", "cartao bv", "CARTAO BV");
    static BankProfile carrefourProfile = new BankProfile("carrefour",
            "", "carrefour",
            "Cartao Carrefour:");
    static BankProfile riachueloProfile = new BankProfile("riachuelo",
            "", "riachuelo",
            "CARTAO RIACHUELO:");
    static BankProfile caixaProfile = new BankProfile("caixa", "br.com.gabba.Caixa", "caixa", "CAIXA");
    static BankProfile cetelemProfile = new BankProfile("cetelem",
            "", "cetelem",
            "Banco Cetelem:");
    static BankProfile celcoinProfile = new BankProfile("celcoin", "com.usuario.celcoin", "celcoin", "celcoin: ");
    static BankProfile credicardProfile = new BankProfile("credicard", "com.credicard.app", "credicard", "Credicard: ");
    static BankProfile credzProfile = new BankProfile("credz", "", "credz", "CREDZ: ");
    static BankProfile c6Profile = new BankProfile("C6 Bank", "com.c6bank.app", "C6", "C6 Bank:");
    static BankProfile digimaisProfile = new BankProfile("digimais",
            "",
            "digimais",
            "DIGIMAIS:");
    static BankProfile digioProfile = new BankProfile("digio", "br.com.digio", "digio", "digio:");
    static BankProfile discoverProfile = new BankProfile("discover",
            "com.discoverfinancial.mobile",
            "discover",
            "discover:");
    static BankProfile flashProfile = new BankProfile("flash", "br.com.flashapp", "flash", "flash:");
    static BankProfile hsbcProfile = new BankProfile("hsbc",
            "",
            "hsbc",
            "HSBC Alertas:");
    /**
     * Shares name and key with intermediumProfile but has its own prefix. Its branch is entered
     * only when findAmountStart also finds an amount in the text; otherwise the message goes on to
     * the later tests.
     */
    static BankProfile interProfile = new BankProfile("inter", "", "inter", "Banco Inter:");
    static BankProfile intermediumProfile = new BankProfile("inter",
            "br.com.intermedium",
            "inter",
            "Intermedium:");
    static BankProfile itauProfile = new BankProfile("itau", "com.itau", "itau", "ITAU");
    /**
     * Its branch needs both this prefix and ' - ' in the text, or 'aprovada no seu' anywhere.
     * Messages with this prefix but no ' - ' can still reach the case-insensitive 'compra
     * aprovada' fallback near the end of the chain.
     */
    static BankProfile itauCardProfile = new BankProfile("itaucard",
            "",
            "itau",
            "Compra aprovada");
    /**
     * Its branch reads the description from a fixed offset of 10, so the text is expected to start
     * with this prefix plus a few more characters before the description.
     */
    static BankProfile itauAccountProfile = new BankProfile("itau account",
            "", "itau",
            "Realizad");
    static BankProfile googleProfile = new BankProfile("google",
            "com.google.android.apps.walletnfcrel",
            "google", "google:");
    static BankProfile originalProfile = new BankProfile("original",
            "br.com.original.bank",
            "original",
            "ORIGINAL:");
    static BankProfile pagProfile = new BankProfile("pag", "br.com.meupag", "pag", "pag!:");
    static BankProfile panProfile = new BankProfile("pan", "", "pan", "CARTAO PAN");
    static BankProfile panBancoProfile = new BankProfile("PAN", "br.com.bancopan.cartoes", "pan", "Banco PAN: ");
    static BankProfile pagSeguroProfile = new BankProfile("Pag Seguro", "br.com.uol", "pag", "PagSeguro: ");
    static BankProfile picpayProfile = new BankProfile("PicPay", "com.picpay", "picpay", "PicPay: ");
    static BankProfile portoProfile = new BankProfile("porto", "br.com.portoseguro.cartoes", "porto", "Porto Cartoes: ");
    static BankProfile modalProfile = new BankProfile("modal", "br.com.modalmais", "modalmais", "Modal: ");
    static BankProfile moneseProfile = new BankProfile("Monese",
            "com.monese.monese.live",
            "Monese",
            "Monese: ");
    static BankProfile mercadoPagoProfile = new BankProfile("Mercado Pago",
            "com.mercadopago.wallet",
            "Mercado",
            "Mercado Pago: ");
    static BankProfile millenniumProfile = new BankProfile("Millennium",
            "wit.android.bcpBankingApp.millennium",
            "Millennium",
            "Millennium: ");
    static BankProfile n26Profile = new BankProfile("n26", "de.number26.android", "n26", "n26:");
    static BankProfile neonProfile = new BankProfile("neon", "br.com.neon", "neon", "neon:");
    static BankProfile nextProfile = new BankProfile("next", "br.com.bradesco.next", "next", "next:");
    static BankProfile nubankProfile = new BankProfile("nubank", "com.nu.production", "nubank", "nubank:");
    /**
     * The empty prefix is never tested directly; this profile is only picked inside the shared
     * neon/nubank branch, for nubank-prefixed messages that mention 'debito' or 'pagamento'.
     */
    static BankProfile nuContaProfile = new BankProfile("nuconta", "com.nu.production", "nuconta", "");
    static BankProfile nutricardProfile = new BankProfile("nutricard",
            "net.nutricard",
            "nutricard",
            "nutricard:");
    static BankProfile rappiProfile = new BankProfile("rappi", "com.grability.rappi", "rappi", "rappi: ");
    static BankProfile recargaPayProfile = new BankProfile("recargapay",
            "com.recarga.recarga",
            "recargapay",
            "recargapay: ");
    /** NLService routes this profile; no package name or text format of its own is known here. */
    static BankProfile rendimentoProfile = new BankProfile("rendimento", "", "rendimento", "Rendimento: ");
    static BankProfile revolutProfile = new BankProfile("revolut", "revolut", "revolut", "revolut:");
    static BankProfile santanderInformaProfile = new BankProfile("santander", "", "santander", "Santander Informa:");
    static BankProfile santanderProfile = new BankProfile("santander",
            "santander",
            "santander",
            "santander:");
    /**
     * Used as a template: its branch returns a new BankProfile with this profile's name, package
     * name and prefix, and a key cut from each message.
     */
    static BankProfile samsungPayProfile = new BankProfile("samsungPay",
            "com.samsung.android.spay",
            "samsung",
            "samsung:");
    static BankProfile samsungItauProfile = new BankProfile("itau",
            "com.odete.samsung",
            "itau",
            "samsung itau:");
    static BankProfile sicoobProfile = new BankProfile("sicoob",
            "tivit.com.cabal.sicoob.cp",
            "sicoob",
            "Sicoob informa:");
    static BankProfile sicoobCardProfile = new BankProfile("sicoob",
            "tivit.com.cabal.sicoob.cp",
            "sicoob",
            "Sicoobcard informa:");
    static BankProfile sicrediSmartProfile = new BankProfile("sicredi",
            "br.com.sicredimobi.smart",
            "sicredi",
            "SICREDI:");
    static BankProfile sicrediProfile = new BankProfile("sicredi", "", "sicredi", "Sicredi");
    static BankProfile scotiaProfile = new BankProfile("scotia", "com.scotiabank.banking", "scotia", "Your ScotiaCard ");
    static BankProfile triggProfile = new BankProfile("trigg", "com.trigg.triggcc", "trigg", "trigg:");
    /**
     * Returned by the three keyword fallbacks at the end of parseNotification's chain, for
     * messages that matched no bank prefix.
     */
    static BankProfile testProfile = new BankProfile("bank", "com.example.pushnotification", "test", "test:");
    static BankProfile unicredProfile = new BankProfile("unicred",
            "br.coop.unicred.unicredcp",
            "unicred",
            "Unicred");
    static BankProfile utilCardProfile = new BankProfile("UtilCard",
            "br.com.convcard.meucartao.convenio",
            "Util",
            "Util: ");
    static BankProfile vrProfile = new BankProfile("vr",
            "ws.hanzo.Vrrh",
            "vr",
            "VR: ");
    static BankProfile xpProfile = new BankProfile(
            "xp",
            "br.com.xp.carteira",
            "xp",
            "XP: ");
    static BankProfile woopProfile = new BankProfile("woop", "br.com.sicredi.woop.prod", "woop", "woop:");

    /**
     * Returns the index of the whitespace character that starts the first Brazilian-style amount
     * in the text, or -1 when there is none. Only the interProfile test uses it, as a gate.
     */
    private static int findAmountStart(String text) {
        int index = -1;

        try {
            // A whitespace, optional digits, an optional dot, one or more digits, a comma and
            // exactly two digits. For "valor 1.234,56" the match is " 1.234,56" and start() is 5;
            // "R$12,00" has no whitespace before the digits, so the result is -1.
            Pattern p = Pattern.compile("\\s\\d*\\.?\\d+,\\d{2}");
            Matcher m = p.matcher(text);
            if (m.find()) {
                index = m.start();
            }
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        }

        return index;
    }

    /**
     * Returns true after replacing the description with one of five fixed labels, false when none
     * applies, in which case the description is left as it was. Tests run in order on a
     * lower-cased copy, so "saque transferencia" becomes "Saque". The keywords are written without
     * accents, so an accented description does not match them.
     */
    public static boolean normalizeDescription(Transaction transaction) {
        String description = transaction.getDescription().toLowerCase();

        if (description.contains("saque")) {
            transaction.setDescription("Saque");
        } else if (description.contains("transferencia")) {
            transaction.setDescription("Transferência");
        } else if (description.contains("deposito")) {
            transaction.setDescription("Depósito");
        } else if (description.equals("doc") || description.contains(" doc ")) {
            transaction.setDescription("DOC");
        } else if (description.equals("ted") || description.contains(" ted")
                || description.contains("ted ")) {
            transaction.setDescription("TED");
        } else {
            return false;
        }

        return true;
    }

    /**
     * Every parse path ends here. A null datetime means the notification carried no usable date,
     * and the transaction is stamped with the current time instead.
     */
    private static Transaction buildTransaction(String description, String amount, DateTime datetime) {
        Transaction transaction = new Transaction();
        transaction.setDate(datetime == null ? DateTime.now() : datetime);
        transaction.setDescription(description);
        // amount must be a digit string with separators already stripped, so "12,34" arrives as
        // "1234". An empty or non-numeric string makes Long.parseLong throw NumberFormatException,
        // which parseNotification's outer catch turns into a null result.
        transaction.setAmount(new Money(Long.parseLong(amount)));
        // Every parsed notification is recorded as DESPESA; no branch produces another activity
        // type.
        transaction.setActivityType(TransactionType.DESPESA);

        return transaction;
    }

    // Matches the message against each bank's prefix in turn and extracts description, amount and date.
    public static Pair<BankProfile, Transaction> parseNotification(String message) {
        // One try covers the whole chain. Any exception from substring with a missing marker
        // (indexOf returning -1), array indexing or number parsing is printed and the method falls
        // through to return null.
        try {
            String description;
            String amount;
            String date;
            String temp;
            String[] parts;
            int pos;

            // The keyword literals in the branches below are spelled without accents, for example
            // 'cartao', 'debito' and 'transferencia', to match the text as returned by
            // removeAccents.
            message = AppUtils.Companion.removeAccents(message);

            // Branches are tried top to bottom and the first passing test wins, so a prefix that
            // is the start of another prefix must come after it.
            if (message.startsWith(ailosProfile.getPrefix())) {
                pos = message.indexOf("Local:");
                // 6 is the length of "Local:". Everything after it is kept untrimmed, so "Local:
                // PADARIA" yields " PADARIA"; without the marker the description is empty.
                if (pos >= 0) {
                    description = message.substring(pos + 6);
                } else {
                    description = "";
                }

                return new Pair<>(ailosProfile,
                        buildTransaction(description,
                                AppUtils.Companion.extractAmount(message),
                                DateUtils.parseDate(AppUtils.Companion.extractDate(message))));

            } else if (message.startsWith(amexProfile.getPrefix())) {
                // The index is found in an upper-cased copy so ' em ', ' Em ' and ' EM ' all
                // match, then used on the original text; 4 skips the marker itself.
                pos = message.toUpperCase().indexOf(" EM ") + 4;
                // The ten characters after the marker are read as a dd-MM-yyyy date and rewritten
                // with slashes as dd/MM/yyyy before DateUtils.parseDate sees them.
                date = message.substring(pos, pos + 10).replace("-", "/");
                description = message.substring(pos + 10);

                // With a "$ " marker the amount runs to the next space and keeps only digits, so
                // "$ 1.234,56 no(a)" gives "123456"; otherwise extractAmount searches the
                // remaining text.
                if (description.contains("$ ")) {
                    pos = description.indexOf("$ ") + 2;
                    amount = description.substring(pos,
                            description.indexOf(" ", pos))
                            .replaceAll("[^0-9]", "");
                } else {
                    amount = AppUtils.Companion.extractAmount(description);
                }

                // 5 is the length of "no(a)"; the trimmed text after it is the merchant.
                description = description.substring(description.indexOf("no(a)") + 5).trim();

                return new Pair<>(amexProfile, buildTransaction(description,
                        amount,
                        DateUtils.parseDate(date)));

            } else if (message.startsWith(bbProfile.getPrefix())) {
                // Despite its name this holds an upper-cased copy; every test on it below uses
                // upper-case literals, while substrings are cut from the original message.
                String lowerCaseMessage = message.toUpperCase();
                message = AppUtils.Companion.removeAccents(message);
                // Remembers the last text handed to the comma split so the catch block can retry
                // the same text split on dots instead.
                String retryMessage = message;

                try {
                    // The date is extracted only from the text from ' em ' onward, so numbers
                    // before it are not offered to extractDate.
                    if (lowerCaseMessage.startsWith("BB: SAQUE")) {
                        amount = AppUtils.Companion.extractAmount(message);
                        pos = message.indexOf(" em ");

                        return new Pair<>(bbProfile, buildTransaction("Saque",
                                amount,
                                DateUtils.parseDate(AppUtils.Companion.extractDate(message.substring(pos)))
                        ));

                    } else if (lowerCaseMessage.startsWith("BB: COMPRA RS")) {
                        // Example: "BB: COMPRA RS 45,90 PADARIA X cartao final 1234 em ..."
                        // becomes "45,90 PADARIA X cartao ...". The first comma is at 2, so the
                        // amount is the five characters "45,90", giving "4590", and the
                        // description is the trimmed text before " cartao ", "PADARIA X".
                        message = message.substring(message.indexOf(" RS ") + 4);
                        pos = message.indexOf(",");
                        amount = message.substring(0, pos + 3).replaceAll("[^0-9]", "");
                        message = message.substring(pos + 3);
                        pos = message.indexOf(" cartao ");
                        description = message.substring(0, pos).trim();
                        message = message.substring(pos);
                        date = AppUtils.Companion.extractDate(message.substring(message.indexOf(" em ")));

                        return new Pair<>(bbProfile, buildTransaction(description,
                                amount,
                                DateUtils.parseDate(date)
                        ));

                    } else if (lowerCaseMessage.startsWith("BB: COMPRA NO")) {
                        // Comma pieces are used for the description; the amount comes from the
                        // upper-cased copy rather than from these pieces.
                        parts = message.split(",");
                        amount = AppUtils.Companion.extractAmount(lowerCaseMessage);
                        pos = message.indexOf("realizada em");

                        if (pos > 0) {
                            // For debit purchases the merchant is the third comma piece with its
                            // first 14 characters dropped; otherwise 13 skips "realizada em " and
                            // the merchant ends at ' as '.
                            if (message.contains("debito")) {
                                description = parts[2].substring(14);
                            } else {
                                int pos2 = message.indexOf(" as ");
                                description = message.substring(pos + 13, pos2);
                            }
                        } else {
                            // Without "realizada em" the merchant sits in the third piece between
                            // its leading space (index 1) and " cartao final ".
                            description = parts[2].substring(1,
                                    parts[2].indexOf(" cartao final "));
                        }

                        // Narrows the text handed to extractDate to start at ' dia' when that word
                        // is present, so earlier numbers in the message are not offered to it.
                        pos = message.indexOf(" dia");
                        if (pos > 0) {
                            message = message.substring(pos);
                        }

                        date = AppUtils.Companion.extractDate(message);

                        return new Pair<>(bbProfile, buildTransaction(description,
                                amount,
                                DateUtils.parseDate(date)
                        ));

                    } else if (lowerCaseMessage.contains(" PIX ")) {
                        // These notifications carry no date the code reads, so null is passed and
                        // buildTransaction uses the current time.
                        amount = AppUtils.Companion.extractAmount(lowerCaseMessage);

                        return new Pair<>(bbProfile, buildTransaction("Transferência Pix",
                                amount,
                                null
                        ));
                    }

                    // Rewrites this layout, in upper case, into the "COMPRA <merchant>, ..."
                    // shape: 'COMPRA EM' loses 'EM', ', RS, ' loses its second comma, and ', EM '
                    // becomes ' - ', so parseSplitMessage sees the merchant in the first comma
                    // piece.
                    if (lowerCaseMessage.startsWith("BB: COMPRA EM ")) {
                        message = message.toUpperCase()
                                .replace("COMPRA EM", "COMPRA")
                                .replace(", RS, ", ", RS ")
                                .replace(", EM ", " - ");
                    }

                    retryMessage = message;
                    // The prefix is cut by length, and the rest is trimmed, upper-cased and split
                    // on commas. The full message, prefix included, is still passed so
                    // parseSplitMessage can run extractAmount and extractDate over all of it.
                    parts = message.substring(bbProfile.getPrefix().length())
                            .trim()
                            .toUpperCase()
                            .split(",");

                    return new Pair<>(bbProfile, parseSplitMessage(parts, message));

                } catch (Exception e) {
                    try {
                        parts = retryMessage.substring(bbProfile.getPrefix().length())
                                .trim()
                                .toUpperCase()
                                .split("\\.");

                        return new Pair<>(bbProfile, parseSplitMessage(parts, retryMessage));

                    } catch (Exception ee) {
                        // When the retry also fails the branch has no return, so control leaves
                        // the if-chain and the method returns null.
                        ee.printStackTrace();
                    }
                }


            } else if (message.startsWith(banestesProfile.getPrefix())) {
                if (message.contains("COMPRA NO ")) {//Key Word
                    // The description runs from after the first ", " to the character before
                    // "VLR:"; this branch is dated through DateUtils.parseDateTime instead of
                    // parseDate.
                    description = message.substring(message.indexOf(", ") + 2, message.indexOf("VLR:") - 1);

                } else if (message.contains("Pix ") || message.contains(" Transferencia ")) {//Key Word
                    description = "Transferencia";

                } else {
                    description = "Débito";
                }

                return new Pair<>(banestesProfile, buildTransaction(description,
                        AppUtils.Companion.extractAmount(message),
                        DateUtils.parseDateTime(AppUtils.Companion.extractDate(message))));

            } else if (message.startsWith(benProfile.getPrefix())) {
                // The amount is searched only before the first ". ", so numbers later in the text
                // are ignored. Without ". " the call becomes substring(0, -1), which throws, and
                // the method returns null.
                pos = message.indexOf(". ");
                description = "Compra";
                amount = AppUtils.Companion.extractAmount(message.substring(0, pos));

                return new Pair<>(benProfile, buildTransaction(description, amount, null));

            } else if (message.startsWith(bradescoCardsProfile.getPrefix())) {
                // Four layouts are told apart by keyword; each sets date as a string so the single
                // return below converts it with DateUtils.parseDate.
                if (message.contains(" Compra de ")) {
                    pos = message.indexOf(" em ") + 4;
                    description = message.substring(pos, message.indexOf(", no"));
                    amount = AppUtils.Companion.extractAmount(message);
                    // This layout has no date, so today is formatted as dd/MM/yyyy just to be
                    // parsed back at the return.
                    date = DateTime.now().toString("dd/MM/yyyy");

                } else if (message.contains(" AS ")) {
                    // The date starts two characters before the first dash, for a day such as
                    // "dd-MM", and ends at " AS "; dashes become slashes.
                    date = message.substring(message.indexOf("-") - 2,
                            message.indexOf(" AS ")).replace("-", "/");
                    pos = message.indexOf(" NO(A)");
                    // The amount text lies between "$ " and " NO(A)", with dots turned into commas
                    // before extractAmount reads it; the description is everything after " NO(A)",
                    // 6 characters long.
                    amount = AppUtils.Companion.extractAmount(message.substring(message.indexOf("$ ") + 2,
                            pos).replace(".", ","));
                    description = message.substring(pos + 6);

                } else if (message.contains(" LIMITE ")) {
                    date = AppUtils.Companion.extractDate(message);
                    message = message.substring(message.indexOf("$ ") + 2);
                    // After "$ ", 3 past the first comma skips the two cents digits, so for "12,34
                    // NO(A) LOJA X. ..." the slice is " NO(A) LOJA X" and the replacements leave "
                    // LOJA X", untrimmed.
                    description = message.substring(message.indexOf(",") + 3,
                            message.indexOf("."))
                            .replace("NO(A) ", "")
                            .replace(" EM ", "");
                    amount = AppUtils.Companion.extractAmount(message);

                } else {
                    // Same cut as the ' LIMITE ' case, but date and amount are read from the whole
                    // message before it is shortened, and the description is cut in two steps.
                    date = AppUtils.Companion.extractDate(message);
                    amount = AppUtils.Companion.extractAmount(message);
                    message = message.substring(message.indexOf("$ ") + 2);
                    message = message.substring(message.indexOf(",") + 3);
                    description = message.substring(0,
                            message.indexOf("."))
                            .replace("NO(A) ", "")
                            .replace(" EM ", "");
                }

                return new Pair<>(bradescoCardsProfile, buildTransaction(description, amount, DateUtils.parseDate(date)));

            } else if (message.startsWith(bradescoProfile.getPrefix()) ||
                    message.matches("(?s)\\d{2}[:/]\\d{2}.*BRADESCO.*")) {
                // Also entered when the message starts with a time or date and contains
                // "BRADESCO" later on. Messages containing " TOTAL DISP " produce no transaction.
                if (message.contains(" TOTAL DISP ")) {
                    return null;
                } else if (message.charAt(2) == '/') {
                    date = message.substring(0, 8);
                    pos = message.indexOf(",");
                    // The amount runs from the last space before the first comma to two digits
                    // past it, so "VALOR 1.234,56 ..." gives "123456".
                    amount = message.substring(message.lastIndexOf(" ", pos),
                            pos + 3).replaceAll("[^0-9]", "");
                    // The merchant follows "estab.", 6 characters long; without it, the single
                    // word after the first ": " is used.
                    pos = message.indexOf("estab.");
                    if (pos > -1) {
                        description = message.substring(pos + 6).trim();
                    } else {
                        int pos2 = message.indexOf(": ") + 2;
                        description = message.substring(pos2, message.indexOf(" ", pos2)).trim();
                    }

                    return new Pair<>(bradescoProfile,
                            buildTransaction(description,
                                    amount,
                                    DateUtils.parseDate(date)
                            ));

                } else if (message.contains(", em:")) {//Key Word
                    // The amount is read between the first "de " and the last comma; 5 past " em:"
                    // skips that marker and the following space, and the final character is
                    // dropped.
                    pos = message.indexOf("de ");
                    amount = AppUtils.Companion.extractAmount(message.substring(pos, message.lastIndexOf(",")));
                    description = message.substring(message.indexOf(" em:") + 5, message.length() - 1);

                    return new Pair<>(bradescoProfile, buildTransaction(description, amount, new DateTime()));

                } else {
                    // Fallback: the first word after ": " is the description and the amount is
                    // read from the rest of the text; the date is the current time.
                    pos = message.indexOf(": ");
                    temp = message.substring(pos + 2);
                    description = temp.substring(0, temp.indexOf(" "));
                    amount = AppUtils.Companion.extractAmount(temp);

                    return new Pair<>(bradescoProfile, buildTransaction(description, amount, new DateTime()));
                }
            } else if (message.startsWith(banrisulProfile.getPrefix())) {
                // Upper-casing the whole message lets every marker below be matched in one case;
                // the description is therefore upper case too.
                message = message.toUpperCase();

                pos = message.indexOf(",");
                // The amount is the word holding the first comma: from the last space before it to
                // the next space after it, digits only.
                amount = message.substring(message.lastIndexOf(" ", pos),
                        message.indexOf(" ", pos)).replaceAll("[^0-9]", "");
                // The date is the ten characters after the first ' DE ' that follows the amount.
                pos = message.indexOf(" DE ", pos) + 4;
                date = message.substring(pos, pos + 10);
                // 18 skips "CARTAO FINAL" (12), a space, four card digits and another space, so
                // "CARTAO FINAL 1234 LOJA" yields "LOJA".
                pos = message.indexOf("CARTAO FINAL", pos + 10) + 18;
                description = message.substring(pos);

                return new Pair<>(banrisulProfile, buildTransaction(description, amount, DateUtils.parseDate(date)));

            } else if (message.toUpperCase().startsWith(baneseProfile.getPrefix())) {
                // The prefix test is case-insensitive but the cut uses the prefix length, which is
                // the same in any case. Example "... compra: LOJA, R$ 10,50, em dd/MM/yyyy" splits
                // into "compra: LOJA", " R$ 10", "50" and " em dd/MM/yyyy".
                parts = message.substring(baneseProfile.getPrefix().length())
                        .trim()
                        .split(",");
                description = parts[0].replace("compra", "")
                        .replace(":", "")
                        .trim();

                // Joining the second and third pieces restores the amount split at its decimal
                // comma: " R$ 10" + "50" gives "1050". The date is read after " em " in the fourth
                // piece.
                return new Pair<>(baneseProfile, buildTransaction(description,
                        (parts[1] + parts[2]).replaceAll("[^0-9]", ""),
                        DateUtils.parseDate(parts[3]
                                .substring(parts[3].indexOf(" em ") + 4))));

            } else if (message.toUpperCase().startsWith(brbcardProfile.getPrefix())) {
                // 3 past the first comma skips the cents digits and a space; the merchant then
                // runs to the next " em ".
                pos = message.indexOf(",") + 3;
                description = message.substring(pos, message.indexOf(" em ", pos)).trim();

                return new Pair<>(brbcardProfile, buildTransaction(description,
                        AppUtils.Companion.extractAmount(message),
                        DateUtils.parseDate(AppUtils.Companion.extractDate(message))));

            } else if (message.startsWith(bs2Profile.getPrefix())) {
                if (message.contains("Compra") || message.contains("Saque")) {
                    // 6 skips "no(a)" and the following space. Pix messages get a fixed label, and
                    // other layouts take the text between the first ", " and the character before
                    // "no dia".
                    description = message.substring(message.indexOf("no(a)") + 6);
                } else if (message.contains(" Pix ")) {
                    description = "Transferência Pix";
                } else {
                    description = message.substring(message.indexOf(", ") + 2,
                            message.indexOf("no dia") - 1);
                }

                return new Pair<>(bs2Profile, buildTransaction(description,
                        AppUtils.Companion.extractAmount(message),
                        DateUtils.parseDate(AppUtils.Companion.extractDate(message))));

            } else if (message.startsWith(btgProfile.getPrefix())) {
                // The merchant is the text between the first " em " and " foi "; no date is read,
                // so the current time is used.
                description = message.substring(message.indexOf(" em ") + 4,
                        message.indexOf(" foi "));

                return new Pair<>(btgProfile, buildTransaction(description,
                        AppUtils.Companion.extractAmount(message),
                        null));

            } else if (message.toUpperCase().startsWith(cartaoBvProfile.getPrefix())) {
                // The description starts 8 characters past the first ':' and stops one character
                // before "aprovada "; the amount is the word holding the first comma plus two
                // digits.
                description = message.substring(message.indexOf(":") + 8,
                        message.indexOf("aprovada ") - 1).trim();
                pos = message.indexOf(",");
                amount = message.substring(message.lastIndexOf(" ", pos), pos + 3).replaceAll("[^0-9]", "");

                return new Pair<>(cartaoBvProfile, buildTransaction(description,
                        amount,
                        DateUtils.parseDate(AppUtils.Companion.extractDate(message))));

            } else if (message.startsWith(carrefourProfile.getPrefix())) {
                // Merchant between the first " no " and the first ". "; amount and date are
                // searched in the whole message.
                description = message.substring(message.indexOf(" no ") + 4,
                        message.indexOf(". "));

                return new Pair<>(carrefourProfile, buildTransaction(description,
                        AppUtils.Companion.extractAmount(message),
                        DateUtils.parseDate(AppUtils.Companion.extractDate(message))));

            } else if (message.startsWith(riachueloProfile.getPrefix())) {
                // Merchant between the first " em " and " DUVIDAS".
                description = message.substring(message.indexOf(" em ") + 4,
                        message.indexOf(" DUVIDAS"));

                return new Pair<>(riachueloProfile, buildTransaction(description,
                        AppUtils.Companion.extractAmount(message),
                        DateUtils.parseDate(AppUtils.Companion.extractDate(message))));

            } else if (message.toUpperCase().startsWith(caixaProfile.getPrefix())) {
                // Pix messages return early with a fixed label, before any comma splitting.
                if (message.contains("Pix ")) {
                    return new Pair<>(caixaProfile, buildTransaction("Transfêrencia PIX",
                            AppUtils.Companion.extractAmount(message),
                            DateUtils.parseDate(AppUtils.Companion.extractDate(message))));
                }

                // The text to skip is the longer "CAIXA INFORMA" when present, else the bare
                // prefix; the extra 1 drops the character that follows.
                int idx = message.contains("CAIXA INFORMA") ? "CAIXA INFORMA".length() : caixaProfile.getPrefix().length();

                parts = message.substring(idx + 1)
                        .trim()
                        .split(",");

                // When the amount sits at the end of the first piece, the decimal comma has split
                // it: "Compra aprovada LOJA R$ 25" and "90 em ..." give "2590" by appending the
                // first two characters of the second piece.
                if (parts[0].contains("R$")) {
                    pos = parts[0].indexOf("R$");

                    return new Pair<>(caixaProfile, buildTransaction(
                            parts[0].substring(0, pos)
                                    .replace("Compra aprovada", "")
                                    .trim(),
                            (parts[0].substring(pos) +
                                    parts[1].substring(0, 2))
                                    .replaceAll("[^0-9]", ""),
                            DateUtils.parseDate(AppUtils.Companion.extractDate(parts[1]))));

                } else if (parts[0].contains("R\u00a4")) {
                    pos = parts[0].indexOf("R\u00a4");

                    return new Pair<>(caixaProfile, buildTransaction(
                            parts[0].substring(0, pos)
                                    .replace("Compra aprovada", "")
                                    .trim(),
                            (parts[0].substring(pos) +
                                    parts[1].substring(0, 2))
                                    .replaceAll("[^0-9]", ""),
                            DateUtils.parseDate(AppUtils.Companion.extractDate(parts[1]))));
                }

                // Otherwise the amount has its own pieces, joined across the decimal comma as in
                // the baneseProfile branch, and the date is read from the fifth piece, so fewer
                // than five pieces throws and yields null.
                return new Pair<>(caixaProfile, buildTransaction(parts[0]
                        .replace("Compra aprovada", "")
                        .trim(),
                        (parts[1] + parts[2]).replaceAll("[^0-9]", ""),
                        DateUtils.parseDate(AppUtils.Companion.extractDate(parts[4]))));


            } else if (message.startsWith(celcoinProfile.getPrefix())) {
                // Only Pix and purchases are told apart; no date is read.
                if (message.contains(" Pix ")) {
                    description = "Transfêrencia PIX";
                } else {
                    description = "Compra";
                }

                return new Pair<>(celcoinProfile, buildTransaction(description,
                        AppUtils.Companion.extractAmount(message),
                        null));

            } else if (message.startsWith(cetelemProfile.getPrefix())) {
                // The amount begins at " R " or, when that is missing or at index 0, at "R$";
                // everything from there on feeds extractAmount and extractDate.
                pos = message.indexOf(" R ");
                if (pos <= 0) {
                    pos = message.indexOf("R$");
                }
                // With " - Estab. " the merchant runs from after the first ". " to the amount;
                // otherwise from after the first ", " to one character before it.
                if (message.contains(" - Estab. ")) {
                    description = message.substring(message.indexOf(". ") + 2,
                            pos).trim();
                } else {
                    description = message.substring(message.indexOf(", ") + 2,
                            pos - 1);
                }

                temp = message.substring(pos);

                return new Pair<>(cetelemProfile, buildTransaction(description,
                        AppUtils.Companion.extractAmount(temp),
                        DateUtils.parseDate(AppUtils.Companion.extractDate(temp))));

            } else if (message.startsWith(c6Profile.getPrefix())) {
                pos = message.indexOf("Local:");
                if (pos >= 0) {
                    // 7 skips "Local:" and the space after it.
                    description = message.substring(pos + 7);
                } else if (message.contains("Pix ") || message.contains("PIX ")) {
                    description = "Transferência Pix";
                } else if (message.contains(" seu tag ")) {
                    // Toll-tag messages are split on dots, and the third piece without its leading
                    // character is the description.
                    String[] itens = message.split("\\.");
                    description = itens[2].substring(1);
                } else {
                    String hours = "\\d{2}:\\d{2} em";
                    // The text is split on a time followed by " em", so the second piece starts
                    // with the merchant, which runs to " foi ".
                    String[] itens = message.split(hours);
                    description = itens[1].substring(0, itens[1].indexOf(" foi "));
                }

                return new Pair<>(c6Profile, buildTransaction(description,
                        AppUtils.Companion.extractAmount(message),
                        DateUtils.parseDate(AppUtils.Companion.extractDate(message))));

            } else if (message.startsWith(credicardProfile.getPrefix())) {
                pos = message.indexOf(" em ");
                if (pos >= 0) {
                    // Everything after the first " em " is the description, untrimmed at its end.
                    description = message.substring(pos + 4);
                } else if (message.contains("Pix ")) {
                    description = "Transferência Pix";
                } else {
                    description = "";
                }

                return new Pair<>(credicardProfile, buildTransaction(description,
                        AppUtils.Companion.extractAmount(message),
                        null));

            } else if (message.startsWith(credzProfile.getPrefix())) {
                // 10 skips " as " (4) and a time such as "14:30 " (6), and the last character is
                // dropped, so " as 14:30 LOJA." yields "LOJA".
                description = message.substring(message.indexOf(" as ") + 10,
                        message.length() - 1);

                return new Pair<>(credzProfile, buildTransaction(description,
                        AppUtils.Companion.extractAmount(message),
                        DateUtils.parseDate(AppUtils.Companion.extractDate(message))));

            } else if (message.startsWith(digimaisProfile.getPrefix())) {
                // Lower-casing lets "na loja" match in any case; 8 skips it and the space after
                // it, so the description is lower case.
                message = message.toLowerCase();
                description = message.substring(message.indexOf("na loja") + 8);

                return new Pair<>(digimaisProfile,
                        buildTransaction(description,
                                AppUtils.Companion.extractAmount(message),
                                DateUtils.parseDate(AppUtils.Companion.extractDate(message))));

            } else if (message.startsWith(digioProfile.getPrefix())) {
                pos = message.indexOf("$");
                // The amount runs from the first '$' to two digits past the next comma; the
                // merchant is the trimmed text after "Estab.".
                amount = message.substring(pos, message.indexOf(",", pos) + 3)
                        .replaceAll("[^0-9]", "");
                description = message.substring(message.indexOf("Estab.") + 6).trim();

                return new Pair<>(digioProfile,
                        buildTransaction(description,
                                amount,
                                null));

            } else if (message.startsWith(flashProfile.getPrefix())) {
                // Only the first sentence is kept, so the amount is also read from it alone.
                message = message.substring(0, message.indexOf(". "));

                pos = message.indexOf(" em ") + 4;
                // The description runs from after the first " em " to before the sentence's last
                // character.
                description = message.substring(pos, message.length() - 1);

                return new Pair<>(flashProfile,
                        buildTransaction(description,
                                AppUtils.Companion.extractAmount(message),
                                null));

            } else if (message.startsWith(interProfile.getPrefix()) &&
                    findAmountStart(message) > -1) {
                message = AppUtils.Companion.removeAccents(message);
                // Drops everything up to the first ':' before any marker is searched.
                message = message.substring(message.indexOf(":") + 1).trim();

                // 6 characters past ", s" is, for ", seu ", the start of the next word, which the
                // last case uses as the description.
                pos = message.indexOf(", s") + 6;
                // 'acaba de comprar no ' is tested before 'acaba de comprar ' because the latter
                // is contained in it and would otherwise take both layouts.
                if (message.contains("acaba de comprar no ")) {
                    description = message.substring(message.indexOf("debito no ") + 10,
                            message.indexOf("o valor de"));
                } else if (message.contains("acaba de comprar ")) {
                    description = message.substring(message.indexOf(" em ") + 4, message.length() - 1);
                } else if (message.contains("Pix ")) {
                    description = "Transferência Pix";
                } else {
                    description = AppUtils.Companion.capitalize(message.substring(pos,
                            message.indexOf(" ", pos)));
                }

                amount = AppUtils.Companion.extractAmount(message);

                return new Pair<>(interProfile, buildTransaction(description, amount, null));

            } else if (message.startsWith(intermediumProfile.getPrefix())) {
                // Promotional messages return null, so no transaction is made from them.
                if (message.contains("desconto") || message.contains("promocao")) {
                    return null;
                } else if (message.contains("Saque")) {//Key word
                    // The description is everything from the start of the text through six
                    // characters past the first capital 'S', so it includes the prefix.
                    description = message.substring(0, message.indexOf("S") + 6);

                    return new Pair<>(intermediumProfile, buildTransaction(description,
                            AppUtils.Companion.extractAmount(message),
                            DateUtils.parseDate(AppUtils.Companion.extractDate(message))));

                } else if (message.contains("Pix ")) {
                    return new Pair<>(intermediumProfile,
                            buildTransaction("Transferência Pix",
                                    AppUtils.Companion.extractAmount(message),
                            null));

                } else if (message.contains("acaba de comprar no ")) {
                    description = message.substring(message.indexOf("debito no ") + 10,
                            message.indexOf("o valor de"));

                } else if (message.contains("acaba de comprar ")) {
                    // The merchant runs from the first " em " to one character before " A compra
                    // foi".
                    description = message.substring(message.indexOf(" em ") + 4,
                            message.indexOf(" A compra foi") - 1);

                } else {//Key Word
                    // Fallback: the first sentence is skipped, the merchant lies between " em "
                    // and the next ". " of the rest, and message is replaced so the amount is read
                    // only from that rest.
                    pos = message.indexOf(". ") + 2;
                    temp = message.substring(pos);
                    description = temp.substring(temp.indexOf(" em ") + 4,
                            temp.indexOf(". "));
                    message = temp;
                }

                return new Pair<>(intermediumProfile, buildTransaction(description,
                        AppUtils.Companion.extractAmount(message),
                        null));

            } else if (message.startsWith(digioProfile.getPrefix())) {
                pos = message.indexOf("$");
                amount = message.substring(pos, message.indexOf(",", pos) + 3)
                        .replaceAll("[^0-9]", "");

                description = message.substring(message.indexOf("Estab.") + 6).trim();

                return new Pair<>(digioProfile,
                        buildTransaction(description, amount, DateTime.now()));

            } else if (message.startsWith(discoverProfile.getPrefix())) {
                // The first '.' is taken as the decimal point: "$12.34 at SHOP was ..." gives
                // "1234". Seven past it skips two cents digits and " at ", so the description is
                // "SHOP".
                pos = message.indexOf(".");
                amount = message.substring(message.indexOf("$") + 1,
                        pos + 3).replaceAll("[^0-9]", "");

                pos = pos + 7;
                description = message.substring(pos, message.indexOf(" was "));

                return new Pair<>(discoverProfile,
                        buildTransaction(description, amount, null));

            } else if (message.startsWith(googleProfile.getPrefix())) {
                // Everything after the first " : " is the description.
                description = message.substring(message.indexOf(" : ") + 3);

                return new Pair<>(googleProfile,
                        buildTransaction(description,
                                AppUtils.Companion.extractAmount(message),
                                null));

            } else if (message.startsWith(itauCardProfile.getPrefix()) &&
                    message.contains(" - ") || message.contains("aprovada no seu")) {
                message = message.substring(message.indexOf(" - ") + 3);
                // The description ends at the next '-' if one follows index 0, otherwise at
                // "valor"; a ", " inside it cuts it further below.
                pos = message.indexOf((message.indexOf("-") > 0 ? "-" : "valor"));
                description = message.substring(0, pos).trim();

                if (description.contains(", ")) {
                    temp = description.substring(0, description.indexOf(", "));
                } else {
                    temp = description;
                }

                return new Pair<>(itauCardProfile, buildTransaction(temp,
                        AppUtils.Companion.extractAmount(message),
                        DateUtils.parseDate(AppUtils.Companion.extractDate(message))));

            } else if (message.toUpperCase().startsWith(itauProfile.getPrefix())) {
                // Everything after the first ": " is searched; amount and date are later read from
                // this text, not from the whole message.
                description = message.substring(message.indexOf(": ") + 2).trim();

                if (description.contains("COMPRA APROVADA")) {//Key Word
                    if (description.contains("com final")) {
                        // The merchant runs from 3 past the first "em" to one character before the
                        // first '.'.
                        temp = description.substring(description.indexOf("em") + 3,
                                description.indexOf(".") - 1);

                    } else {
                        pos = description.indexOf("Local:");
                        temp = description.substring(pos + 6,
                                description.indexOf(".", pos)).trim();
                    }
                } else if (description.contains("Cartao final")) {
                    // 18 skips "Cartao final", a space, four card digits and another space; the
                    // next word is the description.
                    pos = description.indexOf("Cartao final") + 18;
                    temp = description.substring(pos, description.indexOf(" ", pos));

                } else if (description.contains("Saque")) {//Key Word
                    // Withdrawals take the text from the first " no " to the first ". "; bill
                    // payments take the text between "Pagamento de " (13 characters) and "
                    // realizado ".
                    temp = description.substring(description.indexOf(" no ") + 4,
                            description.indexOf(". "));

                } else if (description.contains("Pagamento de ")) {//Key Word
                    temp = description.substring(description.indexOf("Pagamento de ") + 13,
                            description.indexOf(" realizado "));

                } else if (description.contains("transferencia") ||
                        description.contains(" Pix ")) {
                    temp = "Transfêrencia";

                } else {
                    // Fallback: the second word of the text.
                    pos = description.indexOf(" ") + 1;
                    temp = description.substring(pos, description.indexOf(" ", pos));
                }

                return new Pair<>(itauProfile, buildTransaction(temp,
                        AppUtils.Companion.extractAmount(description),
                        DateUtils.parseDate(AppUtils.Companion.extractDate(description))));

            } else if (message.startsWith(itauAccountProfile.getPrefix())) {
                pos = message.indexOf("no valor de");
                // The description is the trimmed text from index 10 to "no valor de".
                description = message.substring(10, pos).trim();
                int pos2 = message.indexOf("R$", pos) + 2;
                // The amount is cut from after "R$" to two digits past the next comma and given a
                // leading space before extractAmount reads it.
                amount = AppUtils.Companion.extractAmount(" " + message.substring(pos2,
                        message.indexOf(",", pos2) + 3));
                pos2 = message.indexOf("/", pos2);
                // The date is five characters around the first '/' after the amount: two before
                // it, the slash and two after, for a dd/MM day.
                date = message.substring(pos2 - 2, pos2 + 3);

                return new Pair<>(itauAccountProfile, buildTransaction(description,
                        amount,
                        DateUtils.parseDate(date)
                ));

            } else if (message.startsWith(hsbcProfile.getPrefix())) {
                // 14 is the length of the prefix plus the space after it.
                message = message.substring(14);
                int pos2;
                if (message.startsWith("Cartao")) {
                    // Card messages hold the merchant between "na loja" (7 characters) and "no
                    // dia", and the date from after "no dia" to the next '.'; other messages use
                    // their first word and the ten characters after " em ".
                    pos2 = message.indexOf("na loja") + 7;
                    int pos3 = message.indexOf("no dia");
                    description = message.substring(pos2, pos3).trim();
                    date = message.substring(pos3 + 6, message.indexOf(".", pos3)).trim();
                } else {
                    description = message.substring(0, message.indexOf(" ")).trim();
                    pos2 = message.indexOf(" em ") + 4;
                    date = message.substring(pos2, pos2 + 10).trim();
                }

                // A '$' marks the amount, read to two digits past the next comma; otherwise
                // extractAmount searches the text.
                pos2 = message.indexOf("$");
                if (pos2 >= 0) {
                    amount = message.substring(pos2, message.indexOf(",", pos2) + 3)
                            .replaceAll("[^0-9]", "");
                } else {
                    amount = AppUtils.Companion.extractAmount(message);
                }

                return new Pair<>(hsbcProfile, buildTransaction(description,
                        amount,
                        DateUtils.parseDate(date)));

            } else if (message.startsWith(moneseProfile.getPrefix())) {
                // prefixOf returns the same prefix as getPrefix; since the message starts with it,
                // indexOf is 0 and 8 skips "Monese: ".
                pos = message.indexOf(BankProfile.prefixOf(moneseProfile)) + 8;
                temp = message.substring(pos);
                pos = temp.indexOf(" em ");
                // 4 is the length of both " em " and " at ", so one offset serves whichever marker
                // was found.
                int pos2 = 4;
                if (pos == -1) {
                    pos = temp.indexOf(" at ");
                }
                description = temp.substring(pos + pos2, temp.indexOf(". "));
                amount = AppUtils.Companion.extractAmount(temp);
                return new Pair<>(moneseProfile, buildTransaction(description, amount, null));

            } else if (message.startsWith(mercadoPagoProfile.getPrefix())) {
                amount = AppUtils.Companion.extractAmount(message);
                // The text is split on a time written like "14h30mim"; only the piece before it is
                // used.
                String[] datePattern = Pattern.compile("\\d{2}h\\d{2}mim")
                        .split(message);
                temp = datePattern[0];
                pos = temp.indexOf("pagou ");
                // The description starts after "pagou " and stops seven characters before the end
                // of that piece.
                description = temp.substring(pos + 6, temp.length() - 7);

                return new Pair<>(mercadoPagoProfile, buildTransaction(description,
                        amount, null));

            } else if (message.startsWith(millenniumProfile.getPrefix())) {
                // Only the label is chosen from keywords; the amount comes from extractAmount and
                // no date is read.
                if (message.contains(" transferencia " ) || message.contains(" Transferencia ")) {//Key Word
                    description = "Transferencia";
                } else if (message.contains(" Pagamento ")) {//Key Word
                    description = "Pagamento";
                } else {
                    description = "Recebimento";
                }

                return new Pair<>(millenniumProfile, buildTransaction(description,
                        AppUtils.Companion.extractAmount(message), null));

            } else if (message.startsWith(modalProfile.getPrefix())) {
                pos = message.indexOf(" em ");
                // Without " em " past index 0 the description is empty rather than an error.
                description = pos > 0 ? message.substring(pos + 4) : "";

                return new Pair<>(modalProfile, buildTransaction(description,
                        AppUtils.Companion.extractAmount(message),
                        null));

            } else if (message.startsWith(n26Profile.getPrefix())) {
                // The first '.' is the decimal point, as in the discoverProfile branch; 7 past it
                // skips two cents digits and a four-character separator.
                pos = message.indexOf(".");
                amount = message.substring(message.indexOf("€") + 1,
                        pos + 3).replaceAll("[^0-9]", "");
                pos = pos + 7;
                // The description ends one character before " was ", or before " has " when " was
                // " is absent.
                String endPattern = message.contains(" was ") ? " was " : " has ";
                description = message.substring(pos, message.indexOf(endPattern) - 1);

                return new Pair<>(n26Profile, buildTransaction(description, amount, null));

            } else if (message.startsWith(neonProfile.getPrefix()) ||
                    message.startsWith(nubankProfile.getPrefix())) {
                // 'transferencia' is tested before 'compra ', so a message holding both is
                // labelled a transfer.
                if (message.toLowerCase().contains("transferencia")) {
                    description = "Transferencia";
                } else if (message.toLowerCase().contains("compra ")) {
                    description = message.substring(message.indexOf(" em ") + 4);
                } else if (message.toLowerCase().contains(" pagamento ")) {
                    description = "Pagamento";
                } else {
                    // Fallback: the text after the last " pelo ".
                    description = message.substring(message.lastIndexOf(" pelo ") + 6);
                }
                // One trailing period is dropped from every description in this branch.
                if (description.endsWith(".")) description = description.substring(0, description.length() - 1);
                // Neon-prefixed text gets neonProfile. Nubank-prefixed text gets nuContaProfile
                // when it mentions 'debito' or 'pagamento' in any case, and nubankProfile
                // otherwise.
                BankProfile bankPrefix =
                        message.startsWith(nubankProfile.getPrefix()) ?
                                (!(message.toLowerCase().contains("debito") ||
                                        message.toLowerCase().contains("pagamento")) ?
                                        nubankProfile :
                                        nuContaProfile)
                                : neonProfile;

                return new Pair<>(bankPrefix, buildTransaction(description,
                        AppUtils.Companion.extractAmount(message),
                        null));

            } else if (message.startsWith(nutricardProfile.getPrefix())) {
                // Everything after the first " em " is the description, kept untrimmed.
                description = message.substring(message.indexOf(" em ") + 4);

                return new Pair<>(nutricardProfile, buildTransaction(description,
                        AppUtils.Companion.extractAmount(message),
                        null));

            } else if (message.startsWith(nextProfile.getPrefix())) {
                // The description starts after " uma " if present, else after " um ", and runs to
                // the next " de "; it is then capitalized.
                if (message.contains(" uma ")) {
                    pos = message.indexOf(" uma ") + 5;
                } else {
                    pos = message.indexOf(" um ") + 4;
                }
                description = message.substring(pos, message.indexOf(" de ", pos)).trim();

                return new Pair<>(nextProfile, buildTransaction(
                        AppUtils.Companion.capitalize(description),
                        AppUtils.Companion.extractAmount(message),
                        null));

            } else if (message.toUpperCase().startsWith(originalProfile.getPrefix())) {
                // Everything after "Local:" is the trimmed description.
                pos = message.indexOf("Local:");
                description = message.substring(pos + 6).trim();

                return new Pair<>(originalProfile, buildTransaction(description,
                        AppUtils.Companion.extractAmount(message),
                        DateUtils.parseDate(AppUtils.Companion.extractDate(message))));

            } else if (message.startsWith(pagProfile.getPrefix())) {
                // Every '.' becomes ',' before extractAmount and extractDate see the text.
                message = message.replace(".", ",");
                pos = message.indexOf(" em ") + 4;
                // The merchant ends at " foi " after " em ", or at " de " when " foi " is absent.
                int pptr = message.indexOf(" foi ", pos);
                if (pptr < 0) {
                    pptr = message.indexOf(" de ", pos);
                }
                description = message.substring(pos, pptr).trim();
                amount = AppUtils.Companion.extractAmount(message);

                return new Pair<>(pagProfile,
                        buildTransaction(description,
                                amount,
                                DateUtils.parseDate(AppUtils.Companion.extractDate(message))));

            } else if (message.startsWith(pagSeguroProfile.getPrefix())) {
                if (message.contains("Pix ")) {
                    description = "Transferencia";
                } else if (message.contains(" [")) {
                    // A bracketed name runs from after " [" to before the last character;
                    // otherwise the text between " em " and one character before the first ", " is
                    // used.
                    description = message.substring(message.indexOf(" [") + 2, message.length() - 1);
                } else {
                    description = message.substring(message.indexOf(" em ") + 4,
                            message.indexOf(", ") - 1);
                }
                amount = AppUtils.Companion.extractAmount(message);
                return new Pair<>(pagSeguroProfile,
                        buildTransaction(description,
                                amount,
                                DateUtils.parseDate(AppUtils.Companion.extractDate(message))));

            } else if (message.toUpperCase().contains(panProfile.getPrefix())) {
                pos = message.indexOf(panProfile.getPrefix()) + panProfile.getPrefix().length();
                message = message.substring(pos).trim();
                // The description starts 10 characters into the text after the prefix and ends at
                // "no valor de".
                description = message.substring(10, message.indexOf("no valor de")).trim();
                amount = AppUtils.Companion.extractAmount(message);
                date = AppUtils.Companion.extractDate(message);

                return new Pair<>(panProfile,
                        buildTransaction(description, amount, DateUtils.parseDate(date)));

            } else if (message.startsWith(panBancoProfile.getPrefix())) {
                pos = message.indexOf("no valor de");
                // 12 past "final " skips that word, four card digits and two more characters; the
                // description ends two characters before "no valor de".
                description = message.substring(message.indexOf("final ") + 12, pos - 2).trim();
                temp = message.substring(message.indexOf(" R$ ") + 4, message.indexOf("dia "));
                // When fewer than two characters follow the first '.', a "0" is appended, so
                // "12.5" becomes "12.50" and then "1250". Without a dot the whole text is
                // measured.
                amount = temp.substring(temp.indexOf(".") + 1).trim().length() < 2 ?
                        temp + "0" : temp;
                amount = amount.replaceAll("[^0-9]", "");
                date = AppUtils.Companion.extractDate(message);

                return new Pair<>(panBancoProfile, buildTransaction(description,
                        amount,
                        DateUtils.parseDate(date)));

            } else if (message.startsWith(picpayProfile.getPrefix())) {
                // The last word of the first line is the name; a handle from the last '@' of the
                // second line to its first space is appended when it can be cut, and any failure
                // there leaves only the name.
                parts = message.split("\n");
                pos = parts[0].lastIndexOf(" ");
                description = parts[0].substring(pos + 1) + " ";
                try {
                    description += parts[1].substring(parts[1].lastIndexOf("@"),
                            parts[1].indexOf(" "));
                } catch (Exception ignored) {
                }

                return new Pair<>(picpayProfile, buildTransaction(AppUtils.Companion.capitalize(description),
                        AppUtils.Companion.extractAmount(message),
                        null));

            } else if (message.startsWith(portoProfile.getPrefix()) ||
                    message.toLowerCase().contains(" cartao porto ")) {
                message = message.substring(portoProfile.getPrefix().length());
                // With '$' the amount runs from after "$ " to two digits past the first comma,
                // digits only.
                if (message.contains("$")) {
                    amount = message.substring(message.indexOf("$ ") + 2, message.indexOf(",") + 3)
                            .replaceAll("[^0-9]", "");
                } else {
                    amount = AppUtils.Companion.extractAmount(message);
                }

                date = AppUtils.Companion.extractDate(message);

                if (message.contains("aprovada Cartao Porto Seguro")) {
                    // Split on a time such as "14:30"; the second piece from index 1 to its first
                    // '.' is the description.
                    String[] temps = Pattern.compile("\\d{2}:\\d{2}").split(message);
                    description = temps[1].substring(1, temps[1].indexOf("."));

                } else if (message.contains("aprovada no valor de")) {
                    // The merchant runs from after " em " to six characters before " as ".
                    description = message.substring(message.indexOf(" em ") + 4,
                            message.indexOf(" as ") - 6).trim();

                } else {//Key Word
                    // 10 skips " as " and a time with its trailing space, as in the credzProfile
                    // branch.
                    pos = message.indexOf(" as ") + 10;
                    description = message.substring(pos);
                    if (description.indexOf(".") > 0) {
                        description = description.substring(0, description.indexOf(".")).trim();
                    }
                }

                // Every "em " left in the description is removed.
                if (description.contains("em ")) {
                    description = description.replace("em ", "");
                }

                return new Pair<>(portoProfile,
                        buildTransaction(description,
                                amount,
                                DateUtils.parseDate(date)));

            } else if (message.startsWith(revolutProfile.getPrefix())) {
                pos = message.indexOf("€");
                // Incoming payments name the sender after "from ", card payments the merchant
                // after "at "; the amount lies between '€' and the character before that word, so
                // "€12.34 at SHOP" gives "1234".
                if (message.contains("from ")) {
                    int pos2 = message.indexOf("from ");
                    description = message.substring(pos2 + 5);
                    amount = message.substring(pos + 1, pos2 - 1).replaceAll("[^0-9]", "");
                } else {
                    int pos2 = message.indexOf("at ");
                    description = message.substring(pos2 + 3);
                    amount = message.substring(pos + 1, pos2 - 1).replaceAll("[^0-9]", "");
                }

                return new Pair<>(revolutProfile,
                        buildTransaction(description, amount, null));

            } else if (message.startsWith(rappiProfile.getPrefix())) {
                // Merchant between the first " em " and " com ".
                pos = message.indexOf(" em ") + 4;
                description = message.substring(pos, message.indexOf(" com "));

                return new Pair<>(rappiProfile,
                        buildTransaction(description,
                                AppUtils.Companion.extractAmount(message),
                                null));

            } else if (message.startsWith(recargaPayProfile.getPrefix())) {
                if (message.contains(" Pix")) {
                    description = "Transfêrencia Pix";
                } else {
                    // Without Pix, the description is the rest of the first line after the prefix.
                    pos = recargaPayProfile.getPrefix().length();
                    description = message.substring(pos, message.indexOf("\n"));
                }

                return new Pair<>(recargaPayProfile, buildTransaction(description,
                        AppUtils.Companion.extractAmount(message),
                        null));

            } else if (message.startsWith(samsungItauProfile.getPrefix())) {
                description = message.substring(message.indexOf(" em ") + 4);

                return new Pair<>(samsungItauProfile, buildTransaction(description,
                        AppUtils.Companion.extractAmount(message),
                        null));

            } else if (message.startsWith(samsungPayProfile.getPrefix())) {
                pos = message.indexOf("R$");
                // The description runs from after the first ':' to the character before "R$"; 3
                // skips "R$ " and the amount ends at the last " : ".
                description = message.substring(message.indexOf(":") + 1, pos - 1);
                temp = message.substring(message.lastIndexOf(" : ") + 3);
                amount = message.substring(pos + 3, message.lastIndexOf(" : ")).replaceAll("[^0-9]", "");
                // Returns a copy of samsungPayProfile whose key is the text after the last " : ".
                BankProfile cardProfile = new BankProfile(samsungPayProfile.getName(),
                        samsungPayProfile.getPackageName(), temp, samsungPayProfile.getPrefix());

                return new Pair<>(cardProfile, buildTransaction(description, amount, null));

            } else if (message.contains(santanderInformaProfile.getPrefix())) {
                // The prefix may appear anywhere; only the trimmed text after it is parsed.
                message = message.substring(message.indexOf(santanderInformaProfile.getPrefix()) +
                        santanderInformaProfile.getPrefix().length())
                        .trim();
                try {
                    amount = AppUtils.Companion.extractAmount(message);
                    pos = message.indexOf(" em ") + 4;
                    // The date is the eight characters after " em ", a dd/MM/yy form; the
                    // description search starts two characters past it.
                    date = message.substring(pos, pos + 8);

                    temp = message.substring(pos + 8 + 2);
                    // If an amount still follows, the first word of the text is the description;
                    // otherwise the rest after the date is.
                    if (temp.contains("$")) {
                        description = message.substring(0, message.indexOf(" "));
                    } else {
                        description = temp;
                    }

                    return new Pair<>(santanderInformaProfile, buildTransaction(description,
                            amount,
                            DateUtils.parseDate(date)));

                } catch (Exception e) {
                    description = message.substring(0, message.indexOf(" "));
                    amount = AppUtils.Companion.extractAmount(message);
                    date = AppUtils.Companion.extractDate(message);

                    return new Pair<>(santanderInformaProfile, buildTransaction(description,
                            amount,
                            DateUtils.parseDate(date)));
                }

            } else if (message.contains(santanderProfile.getPrefix())) {
                if (message.toLowerCase().contains("pix ")) {
                    // Pix messages take the text from the prefix length up to the first " em ".
                    description = message.substring(santanderProfile.getPrefix().length(),
                            message.indexOf(" em "));
                } else {
                    String timePattern = "\\d{2}:\\d{2}";
                    // Otherwise the text is split on a time such as "14:30" and the second piece
                    // is the description.
                    String[] datePattern = Pattern.compile(timePattern)
                            .split(message);
                    description = datePattern[1];
                }

                return new Pair<>(santanderProfile,
                        buildTransaction(description, AppUtils.Companion.extractAmount(message),
                                DateUtils.parseDate(AppUtils.Companion.extractDate(message))));

            } else if (message.startsWith(sicoobProfile.getPrefix()) ||
                    message.startsWith(sicoobCardProfile.getPrefix())) {
                // Both prefixes return sicoobProfile; a message with neither "Local:" nor Pix gets
                // an empty description.
                if (message.contains("Local:")) {//Key Word
                    description = message.substring(message.indexOf("Local:") + 6).trim();
                } else if (message.contains("Pix ")) {//Key Word
                    description = "Transfêrencia";
                } else {
                    description = "";
                }

                return new Pair<>(sicoobProfile,
                        buildTransaction(description,
                                AppUtils.Companion.extractAmount(message),
                                DateUtils.parseDate(AppUtils.Companion.extractDate(message))));

            } else if (message.startsWith(sicrediSmartProfile.getPrefix())) {
                // After the prefix, a '/' at index 2 marks text that opens with a date such as
                // "dd/MM ...".
                message = message.substring(sicrediSmartProfile.getPrefix().length());
                pos = message.indexOf("/");
                if (pos == 2) {
                    // In that layout the description runs from index 6 to " R$".
                    description = message.substring(6, message.indexOf(" R$"));
                    date = AppUtils.Companion.extractDate(message);
                    amount = AppUtils.Companion.extractAmount(message);
                } else {
                    String identifier = " Pix ";

                    if (message.contains(identifier)) {
                        // The description is set to " Pix " itself, spaces included.
                        description = identifier;
                        date = AppUtils.Companion.extractDate(message);
                        amount = AppUtils.Companion.extractAmount(message);
                    } else {
                        // Comma layout: the second piece is the description, the third and fourth
                        // pieces joined across the decimal comma are the amount, and the fifth
                        // holds the date.
                        parts = message.trim().split(",");
                        description = parts[1].trim();
                        if (description.contains("PARC=")) {
                            // Installment purchases drop the first eight characters, which start
                            // with "PARC=".
                            description = description.substring(8);
                        }
                        amount = (parts[2] + parts[3]).replaceAll("[^0-9]","");
                        date = AppUtils.Companion.extractDate(parts[4]);
                    }
                }

                return new Pair<>(sicrediSmartProfile,
                        buildTransaction(description, amount, DateUtils.parseDate(date)));

            } else if (message.startsWith(sicrediProfile.getPrefix())) {
                // Skips eight characters, the length of sicrediSmartProfile's prefix, before
                // splitting on commas.
                parts = message.substring(sicrediSmartProfile.getPrefix().length()).trim().split(",");

                // The description is the fifth piece up to one character before its first '.'; the
                // amount joins the first two pieces and the date comes from the third.
                description = parts[4].substring(0, parts[4].indexOf(".") - 1).trim();
                amount = (parts[0] + parts[1]).replaceAll("[^0-9]", "");
                date = AppUtils.Companion.extractDate(parts[2]);

                return new Pair<>(sicrediProfile,
                        buildTransaction(description, amount, DateUtils.parseDate(date)));

            } else if (message.startsWith(scotiaProfile.getPrefix())) {
                if (message.contains("Interac")) {
                    description = message.substring(message.indexOf("Interac") + 8,
                            message.indexOf("transaction") - 1);
                } else if (message.contains(" on account ")) {
                    pos = message.indexOf(" at ");
                    description = message.substring(pos + 4, message.indexOf(" on account "));
                } else {
                    description = "Credit";
                }
                // Amounts use '.' as decimal point: from after the first '$' to two characters
                // past the first '.', digits only.
                amount = message.substring(message.indexOf("$") + 1,
                        message.indexOf(".") + 3);
                amount = amount.replaceAll("[^0-9]", "");

                return new Pair<>(scotiaProfile,
                        buildTransaction(description, amount, null));

            } else if (message.startsWith(triggProfile.getPrefix())) {
                // Merchant between the first " - " and the first '.'.
                pos = message.indexOf(" - ") + 3;
                description = message.substring(pos, message.indexOf("."));
                amount = AppUtils.Companion.extractAmount(message);

                return new Pair<>(triggProfile, buildTransaction(description, amount, null));

            } else if (message.startsWith(unicredProfile.getPrefix())) {
                // Everything after "Local:", trimmed.
                pos = message.indexOf("Local:") + 6;
                description = message.substring(pos).trim();
                amount = AppUtils.Companion.extractAmount(message);
                date = AppUtils.Companion.extractDate(message);

                return new Pair<>(unicredProfile, buildTransaction(description,
                        amount,
                        DateUtils.parseDate(date)));

            } else if (message.startsWith(utilCardProfile.getPrefix())) {
                // With " em " the description runs from after it to before the last character;
                // without it the fixed label "Aprovada" is used.
                description = message.contains(" em ") ?
                        message.substring(message.indexOf(" em ") + 4, message.length() - 1) : "Aprovada";
                amount = AppUtils.Companion.extractAmount(message);
                date = AppUtils.Companion.extractDate(message);

                return new Pair<>(utilCardProfile, buildTransaction(description,
                        amount,
                        DateUtils.parseDate(date)));

            } else if (message.startsWith(vrProfile.getPrefix())) {
                pos = message.indexOf(" em ");

                description = pos > 0 ? message.substring(pos + 4) : "";

                return new Pair<>(vrProfile, buildTransaction(description,
                        AppUtils.Companion.extractAmount(message),
                        null));

            } else if (message.startsWith(xpProfile.getPrefix())) {
                if (message.contains(" Pix ")) {
                    description = "Transferencia";
                } else {
                    pos = message.indexOf(" em ");

                    // The merchant lies between " em " and " via "; with no " em " past index 0
                    // the description is empty.
                    description = pos > 0 ? message.substring(pos + 4, message.indexOf(" via ")) : "";
                }

                return new Pair<>(xpProfile, buildTransaction(description,
                        AppUtils.Companion.extractAmount(message),
                        null));

            } else if (message.startsWith(woopProfile.getPrefix())) {
                // The merchant runs from after the first "no " to " com", trimmed.
                pos = message.indexOf("no ") + 3;
                description = message.substring(pos, message.indexOf(" com")).trim();
                amount = AppUtils.Companion.extractAmount(message);

                return new Pair<>(woopProfile, buildTransaction(description, amount, null));

            } else if (message.toLowerCase().contains("compra aprovada")) {
                pos = message.indexOf("Local:");
                if (pos > 0) {
                    // With "Local:" past index 0 the merchant runs from after it to the next '.'.
                    description = message.substring(pos + 6, message.indexOf(".", pos + 6));
                } else {
                    description = "Compra aprovada";
                }
                amount = AppUtils.Companion.extractAmount(message);
                date = AppUtils.Companion.extractDate(message);

                return new Pair<>(testProfile, buildTransaction(description,
                        amount,
                        DateUtils.parseDate(date)));

            } else if (message.contains("CREDITO APROVADA") ||
                    message.contains("DEBITO APROVADA")) {
                // Everything after the first " - ", trimmed.
                description = message.substring(message.indexOf(" - ") + 3).trim();
                amount = AppUtils.Companion.extractAmount(message);
                date = AppUtils.Companion.extractDate(message);

                return new Pair<>(testProfile, buildTransaction(description,
                        amount,
                        DateUtils.parseDate(date)));

            } else if (message.contains("estab.")) {//Key Word
                // 7 skips "estab." and the space after it; the last character is dropped.
                description = message.substring(message.indexOf("estab.") + 7,
                        message.length() - 1);
                amount = AppUtils.Companion.extractAmount(message);
                date = AppUtils.Companion.extractDate(message);

                return new Pair<>(testProfile, buildTransaction(description,
                        amount,
                        DateUtils.parseDate(date)));
            }
        } catch (Exception e) {
            // Printed only; the caller gets null as for an unrecognised message.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * parts are the pieces of the text after the bbProfile prefix, and message is the whole text,
     * so amount and date helpers can scan it all while the layout is read from the pieces.
     */
    private static Transaction parseSplitMessage(String[] parts, String message) {
        boolean hasDecimalComma = false;
        // After a comma split no piece can hold a comma, so the flag stays false; after the dot
        // split it is true when any comma survived, and then the amount is read from the whole
        // message.
        for (String part : parts) {
            hasDecimalComma = part.contains(",");
            if (hasDecimalComma) {
                break;
            }
        }

        String description;
        String amount;
        String date;

        if (parts[0].startsWith("COMPRA")) {
            description = parts[0].replace("COMPRA", "").trim();

            if (hasDecimalComma) {
                amount = AppUtils.Companion.extractAmount(message);
            } else {
                // Without a surviving comma the amount is split over pieces: the third piece plus
                // the first two characters of the fourth, so " R$ 10" and "50 ..." give "1050".
                amount = (parts[2] + parts[3].substring(0, 2)).replaceAll("[^0-9]", "");
            }

            date = AppUtils.Companion.extractDate(message);
        } else if (parts[0].startsWith("AGENDADO")) {
            final String pagamentoPattern = "PAGAMENTO DE ";
            int pos = message.toUpperCase().indexOf(pagamentoPattern);
            if (pos > 0) {
                // The description runs from "PAGAMENTO DE " through the following word, so
                // "PAGAMENTO DE LUZ ..." yields "PAGAMENTO DE LUZ"; a match at index 0 is not
                // used.
                description = message.substring(pos, message.indexOf(" ", pos + pagamentoPattern.length()));
            } else {
                description = "Agendamento";
            }
            amount = AppUtils.Companion.extractAmount(message);

            date = AppUtils.Companion.extractDate(parts[0]);
        } else if (AppUtils.Companion.removeAccents(parts[0]).startsWith("DEBITO EM")) {
            description = "Débito";
            // Rejoining with commas rebuilds the text the comma split broke apart, so decimal
            // commas are back in place for extractAmount.
            amount = AppUtils.Companion.extractAmount(TextUtils.join(",", parts));

            date = AppUtils.Companion.extractDate(parts[0]);
        } else {
            // The description is the first piece before " EM "; without it substring(0, -1)
            // throws, sending the first attempt to the dot-split retry and the retry to the
            // printed failure.
            int pos = parts[0].indexOf(" EM ");

            description = parts[0].substring(0, pos).trim();
            amount = AppUtils.Companion.extractAmount(TextUtils.join(",", parts));

            date = AppUtils.Companion.extractDate(parts[0]);
        }

        return buildTransaction(description, amount, DateUtils.parseDate(date));
    }

    /**
     * Holds the identity data of one notification source. Only the key can change after
     * construction, through setKey.
     */
    public static class BankProfile {
        private String key;
        private String name;
        private String packageName;
        private String prefix;

        BankProfile(String name, String packageName, String key, String prefix) {
            this.name = name;
            this.packageName = packageName;
            this.key = key;
            this.prefix = prefix;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getPrefix() {
            return prefix;
        }

        /**
         * The profiles above are static and shared, so calling this on one of them changes the key
         * seen by every later parse.
         */
        public void setKey(String key) {
            this.key = key;
        }

        /**
         * Reads the prefix field directly, returning the same value as getPrefix.
         */
        static String prefixOf(BankProfile bankProfile) {
            return bankProfile.prefix;
        }
    }
}
