/*
 * A process-wide record of which server resources need fetching again, keyed by resource name.
 * Callers mark keys, test them with needsSync and reset them after syncing. The map starts with
 * all ten known keys set to false.
 */
package api;

import java.util.HashMap;

// Per-resource flags; a missing key counts as set
public class SyncFlags {

    public static String walletLinksKey = "wallet_links";

    private static HashMap<String, Boolean> syncFlags = new HashMap<>();
    static {
        syncFlags.put("accounts", false);
        syncFlags.put("balances", false);
        syncFlags.put("credit_cards", false);
        syncFlags.put("credit_card_invoices", false);
        syncFlags.put("categories", false);
        syncFlags.put("tags", false);
        syncFlags.put("settings", false);
        syncFlags.put("user_accounts", false);
        syncFlags.put("user", false);
        syncFlags.put(walletLinksKey, false);
    }

    public static boolean needsSync(String key) {
        // A missing key and a stored true both answer yes. For example, needsSync of transactions
        // is true because that key is never stored, while accounts stays false until it is marked.
        return syncFlags.get(key) == null || syncFlags.get(key);
    }

    public static void markNeedsSync(String key) {
        // Any key may be added, not only the ten preset ones.
        syncFlags.put(key, true);
    }

    // Leaves the wallet links flag untouched
    public static void clearNeedsSync() {
        syncFlags.put("accounts", false);
        syncFlags.put("balances", false);
        syncFlags.put("credit_cards", false);
        syncFlags.put("credit_card_invoices", false);
        syncFlags.put("categories", false);
        syncFlags.put("tags", false);
        syncFlags.put("settings", false);
        syncFlags.put("user_accounts", false);
        syncFlags.put("user", false);
    }

    public static void markAllNeedSync() {
        // Sets all ten preset keys, wallet links included, so needsSync returns true for every key
        // afterwards.
        syncFlags.put("accounts", true);
        syncFlags.put("balances", true);
        syncFlags.put("credit_cards", true);
        syncFlags.put("credit_card_invoices", true);
        syncFlags.put("categories", true);
        syncFlags.put("tags", true);
        syncFlags.put("settings", true);
        syncFlags.put("user_accounts", true);
        syncFlags.put("user", true);
        syncFlags.put(walletLinksKey, true);
    }
}
