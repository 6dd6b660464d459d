/*
 * Listens to notifications posted by other apps and turns those whose text parses into a
 * transaction, storing the raw text and showing the user a transaction alert. onNotificationPosted
 * pulls text out of the notification's extras, picks a branch by package name that shapes the
 * string, mostly by prepending a bank profile's prefix, and hands it to
 * BankNotificationParser.parseNotification. The parse result lives in the parsedTransaction field,
 * which saveNotification and the final alert read, so the current call must set it before either
 * runs. This app's own notifications and two messaging apps are skipped.
 */
package com.ixreren.android.receivers;

import notifications.NotificationHelper;
import com.ixreren.android.models.dao.NotificationRawDAO;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Pair;

import app.ui.DigestUtils;

import com.ixreren.android.Ixreren;
import com.ixreren.android.R;
import com.ixreren.android.models.NotificationRaw;
import com.ixreren.android.models.Transaction;
import com.ixreren.android.utils.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Notification.extras and the EXTRA_ keys read below are API 19 features, which this annotation
 * marks the class as relying on.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class NLService extends NotificationListenerService {

    /**
     * Shared between onNotificationPosted and saveNotification: first is the matched bank profile,
     * second the parsed transaction. It persists across notifications; each notification that
     * reaches the routing chain reassigns it before it is read.
     */
    private Pair<BankNotificationParser.BankProfile, Transaction> parsedTransaction;

    /**
     * Persists the notification text for the parsed transaction and returns its UUID. The key
     * joins description, formatted amount and the transaction date as yyyy-MM-dd, so the same
     * purchase text on the same day gives the same key, the same hashCode-based local id and a
     * UUID built from the same bytes. For a description "Market" and a formatted amount "10.00",
     * the key starts "Market10.00" and ends with the date.
     */
    private String saveNotification(String contentRaw) {
        final String uniqueKey = parsedTransaction.second.getDescription()
                + parsedTransaction.second.getAmount().formatAmount()
                + parsedTransaction.second.getDate().toString("yyyy-MM-dd");

        NotificationRaw notificationRaw = new NotificationRaw();
        notificationRaw.setLocalId(uniqueKey.hashCode());
        notificationRaw.setUuid(DigestUtils.uuidFromBytes(uniqueKey.getBytes()));
        // The stored content is the cleaned text passed in, not the prefixed string sent to the
        // parser.
        notificationRaw.setContentRaw(contentRaw);
        notificationRaw.setEntityId(Ixreren.getCurrentAccount().remoteId);
        // The institution stored is the matched profile's key, the same key the alert receives.
        notificationRaw.setInstitution(parsedTransaction.first.getKey());
        notificationRaw.setDescription(parsedTransaction.second.getDescription());
        notificationRaw.setAmount(parsedTransaction.second.getAmount().value());
        notificationRaw.setSync(false);
        new NotificationRawDAO().update(notificationRaw);
        return notificationRaw.getUuid();
    }

    /**
     * The title fills the alert_notif_title format string with the bank's formatted name; the bank
     * key and the saved row's UUID are passed through to NotificationHelper.
     */
    public void showTransactionAlert(BankNotificationParser.BankProfile bankProfile, Transaction transaction, String uuid) {
        final Context context = getApplicationContext();
        NotificationHelper.showTransactionAlert(
                context,
                transaction,
                String.format(context.getResources().getString(R.string.alert_notif_title), AppUtils.Companion.formatName(bankProfile.getName())),
                bankProfile.getKey(),
                uuid);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Context context = getApplicationContext();
        try {
            Notification n = sbn.getNotification();
            String packageName = sbn.getPackageName();
            // Skipping this app's own package keeps its own transaction alerts from being parsed
            // again; the comparison is case-insensitive.
            if (packageName.equalsIgnoreCase(getPackageName()) || packageName.equalsIgnoreCase("com.whatsapp") || packageName.equalsIgnoreCase("org.telegram.messenger")) {
                return;
            }
            // These stay null when the extras block throws, which is why later title checks test
            // for null as well as empty.
            String notificationTitle = null;
            String notificationBigTitle = null;
            String notificationText = null;
            String notificationSubText = null;
            try {
                Bundle extras = n.extras;
                // Missing extras are turned into empty strings so the contains checks below never
                // see null.
                notificationTitle = (extras.getCharSequence(Notification.EXTRA_TITLE) == null ? "" : extras.getCharSequence(Notification.EXTRA_TITLE).toString());
                notificationBigTitle = (extras.getCharSequence(Notification.EXTRA_TITLE_BIG) == null ? "" : extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
                notificationText = (extras.getCharSequence(Notification.EXTRA_TEXT) == null ? "" : extras.getCharSequence(Notification.EXTRA_TEXT).toString());
                notificationSubText = (extras.getCharSequence(Notification.EXTRA_SUB_TEXT) == null ? "" : extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
                // Keeps the main text when it looks like it carries money: a $, €, £ or " RS "
                // marker, or any amount AppUtils.extractAmount can find. Otherwise the sub-text
                // replaces it, even if that is empty; the if-branch itself does nothing.
                if (notificationText.contains("$") || notificationText.contains("€") || notificationText.contains("£") || notificationText.contains(" RS ") || AppUtils.Companion.extractAmount(notificationText).length() > 0) {
                } else {
                    notificationText = notificationSubText;
                }
            } catch (Exception e) {
                // Fallback when extras can't be read: use the ticker text and drop everything
                // through the first four digits followed by ": ", so "Card 1234: Purchase R$ 5"
                // becomes "Purchase R$ 5". A null ticker text throws here and ends in the outer
                // catch.
                notificationText = n.tickerText.toString();
                Pattern pattern = Pattern.compile("\\d{4}: ");
                Matcher matcher = pattern.matcher(notificationText);
                if (matcher.find()) {
                    notificationText = notificationText.substring(matcher.end());
                }
            }
            // Keeps only what follows the first " | ", so "Card | Purchase R$ 5" becomes "Purchase
            // R$ 5"; text without the separator is left as is.
            int barIdx = notificationText.indexOf(" | ");
            if (barIdx >= 0) {
                notificationText = notificationText.substring(barIdx + " | ".length());
            }
            // This first test holds only when the package matches none of the listed profiles, and
            // then the text is parsed without any prefix. Most profiles match by exact package
            // name, a few by startsWith or contains so variant package names also qualify. A
            // specific branch below is reached only if its package is caught by one of these
            // conditions first, so a new profile has to be added both here and as its own branch.
            if (!BankNotificationParser.nubankProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.ailosProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.banestesProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.bbProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.benProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.bs2Profile.getPackageName().equals(packageName)
                    && !packageName.contains(BankNotificationParser.btgProfile.getPackageName())
                    && !BankNotificationParser.bradescoProfile.getPackageName().equals(packageName)
                    && !packageName.startsWith(BankNotificationParser.bradescoCardsProfile.getPackageName())
                    && !packageName.startsWith(BankNotificationParser.brbcardProfile.getPackageName())
                    && !BankNotificationParser.caixaProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.celcoinProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.c6Profile.getPackageName().equals(packageName)
                    && !BankNotificationParser.credicardProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.digioProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.discoverProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.flashProfile.getPackageName().equals(packageName)
                    && !packageName.startsWith(BankNotificationParser.intermediumProfile.getPackageName())
                    && !BankNotificationParser.googleProfile.getPackageName().equals(packageName)
                    && !packageName.contains(BankNotificationParser.itauProfile.getPackageName())
                    && !BankNotificationParser.millenniumProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.modalProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.moneseProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.mercadoPagoProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.rendimentoProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.neonProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.nextProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.nutricardProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.originalProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.pagProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.panBancoProfile.getPackageName().equals(packageName)
                    && !packageName.contains(BankNotificationParser.pagSeguroProfile.getPackageName())
                    && !BankNotificationParser.portoProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.rappiProfile.getPackageName().equals(packageName)
                    && !packageName.contains(BankNotificationParser.revolutProfile.getPackageName())
                    && !BankNotificationParser.picpayProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.samsungPayProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.samsungItauProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.sicoobProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.scotiaProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.sicrediSmartProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.triggProfile.getPackageName().equals(packageName)
                    && !packageName.contains(BankNotificationParser.santanderProfile.getPackageName())
                    && !BankNotificationParser.unicredProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.utilCardProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.xpProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.vrProfile.getPackageName().equals(packageName)
                    && !BankNotificationParser.woopProfile.getPackageName().equals(packageName)) {
                // Apps without a dedicated profile: parse the text as it is
                parsedTransaction = BankNotificationParser.parseNotification(notificationText);
            } else if (BankNotificationParser.ailosProfile.getPackageName().equals(packageName)) {
                // No prefix for this profile; three later branches do the same, so they parse
                // exactly like unlisted apps.
                parsedTransaction = BankNotificationParser.parseNotification(notificationText);
            } else if (BankNotificationParser.banestesProfile.getPackageName().equals(packageName)) {
                // The prefix is concatenated directly in front of the text with no separator
                // added, so any spacing has to be part of the prefix string itself; most branches
                // below follow this shape.
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.banestesProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.bbProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.bbProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.benProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.benProfile.getPrefix() + notificationText);
            } else if (packageName.startsWith(BankNotificationParser.bradescoProfile.getPackageName())) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.bradescoProfile.getPrefix() + notificationText);
            } else if (packageName.startsWith(BankNotificationParser.bradescoCardsProfile.getPackageName())) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.bradescoCardsProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.bs2Profile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.bs2Profile.getPrefix() + notificationText);
            } else if (packageName.contains(BankNotificationParser.brbcardProfile.getPackageName())) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.brbcardProfile.getPrefix() + notificationText);
            } else if (packageName.contains(BankNotificationParser.btgProfile.getPackageName())) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.btgProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.c6Profile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.c6Profile.getPrefix() + notificationText);
            } else if (BankNotificationParser.caixaProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.caixaProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.celcoinProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.celcoinProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.credicardProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.credicardProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.digioProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.digioProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.discoverProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.discoverProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.flashProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.flashProfile.getPrefix() + notificationText);
            } else if (packageName.startsWith(BankNotificationParser.intermediumProfile.getPackageName())) {
                // Removes a fixed label string from the text before the prefix is added.
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.intermediumProfile.getPrefix() + notificationText.replace("Banco Inter:", ""));
            } else if (BankNotificationParser.googleProfile.getPackageName().equals(packageName)) {
                // The title, falling back to the big title and then to empty, is appended after "
                // : ", so text "R$ 5,00" and title "Store" give "R$ 5,00 : Store" before the
                // prefix goes on.
                String title = "";
                if (notificationTitle != null && !notificationTitle.isEmpty()) {
                    title = notificationTitle;
                } else if (notificationBigTitle != null && !notificationBigTitle.isEmpty()) {
                    title = notificationBigTitle;
                }
                String contentRaw = notificationText + " : " + title;
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.googleProfile.getPrefix() + contentRaw);
            } else if (BankNotificationParser.samsungPayProfile.getPackageName().equals(packageName)) {
                // Same title fallback and " : " layout as the previous branch.
                String title = "";
                if (notificationTitle != null && !notificationTitle.isEmpty()) {
                    title = notificationTitle;
                } else if (notificationBigTitle != null && !notificationBigTitle.isEmpty()) {
                    title = notificationBigTitle;
                }
                String contentRaw = notificationText + " : " + title;
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.samsungPayProfile.getPrefix() + contentRaw);
            } else if (packageName.contains(BankNotificationParser.itauProfile.getPackageName())) {
                // Matched with contains, so any package name that includes this profile's package
                // name lands here.
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.itauProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.samsungItauProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.samsungItauProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.millenniumProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.millenniumProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.modalProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.modalProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.moneseProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.moneseProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.mercadoPagoProfile.getPackageName().equals(packageName)) {
                // Here the chosen title comes first, joined to the text by one space: title "Paid"
                // and text "R$ 5" give "Paid R$ 5".
                String title = "";
                if (notificationTitle != null && !notificationTitle.isEmpty()) {
                    title = notificationTitle;
                } else if (notificationBigTitle != null && !notificationBigTitle.isEmpty()) {
                    title = notificationBigTitle;
                }
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.mercadoPagoProfile.getPrefix() + title + " " + notificationText);
            } else if (BankNotificationParser.rendimentoProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.rendimentoProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.neonProfile.getPackageName().equals(packageName)
                    || BankNotificationParser.nubankProfile.getPackageName().equals(packageName)) {
                // Two profiles share this branch: the first uses the text alone, the other joins
                // title and text with no separator, so "Purchase" and "R$ 5" become "PurchaseR$
                // 5".
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.neonProfile.getPackageName().equals(packageName)
                        ? BankNotificationParser.neonProfile.getPrefix() + notificationText
                        : BankNotificationParser.nubankProfile.getPrefix() + notificationTitle + notificationText);
            } else if (BankNotificationParser.nextProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.nextProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.nutricardProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.nutricardProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.originalProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.originalProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.picpayProfile.getPackageName().equals(packageName)) {
                // Title and text are joined by a newline, the same shape a later branch uses.
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.picpayProfile.getPrefix() + notificationTitle + "\n" + notificationText);
            } else if (BankNotificationParser.pagProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.pagProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.portoProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.portoProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.panBancoProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.panBancoProfile.getPrefix() + notificationText);
            } else if (packageName.contains(BankNotificationParser.pagSeguroProfile.getPackageName())) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.pagSeguroProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.rappiProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.rappiProfile.getPrefix() + notificationText);
            } else if (packageName.contains(BankNotificationParser.recargaPayProfile.getPackageName())) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.recargaPayProfile.getPrefix() + notificationTitle + "\n" + notificationText);
            } else if (packageName.contains(BankNotificationParser.revolutProfile.getPackageName())) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.revolutProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.sicoobProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(notificationText);
            } else if (BankNotificationParser.sicrediSmartProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.sicrediSmartProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.scotiaProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(notificationText);
            } else if (BankNotificationParser.triggProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.triggProfile.getPrefix() + notificationText);
            } else if (packageName.contains(BankNotificationParser.santanderProfile.getPackageName())) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.santanderProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.unicredProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(notificationText);
            } else if (packageName.contains(BankNotificationParser.utilCardProfile.getPackageName())) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.utilCardProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.vrProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.vrProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.xpProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.xpProfile.getPrefix() + notificationText);
            } else if (BankNotificationParser.woopProfile.getPackageName().equals(packageName)) {
                parsedTransaction = BankNotificationParser.parseNotification(BankNotificationParser.woopProfile.getPrefix() + notificationText);
            }
            // Only a parse that produced a result with an amount is acted on. Saving comes first
            // because the alert needs the UUID of the stored row.
            if (parsedTransaction != null && parsedTransaction.second.getAmount() != null) {
                String uuid = saveNotification(notificationText);
                showTransactionAlert(parsedTransaction.first, parsedTransaction.second, uuid);
            }
        } catch (Exception e) {
            // Failures in extraction, parsing, saving or alerting all end here with only a stack
            // trace.
            e.printStackTrace();
        }
    }

    /**
     * Removals are ignored; a transaction already saved stays stored after the source notification
     * is dismissed.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {}

}
