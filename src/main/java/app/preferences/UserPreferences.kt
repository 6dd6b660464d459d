/*
 * Keeps a SharedPreferences store mirrored in mutable fields. The constructor calls load, which
 * reads a snapshot of every key and fills in a default for each one that is missing. Callers
 * change the fields and then call save (or sync/commit), which writes them all back and reloads
 * them. Many members read or write these same fields under other names, so their changes reach the
 * store only on the next save. The notification, sync-pending, essential-dialog and setFlag
 * members skip the fields and read or write the store directly.
 */
package app.preferences

import android.content.SharedPreferences
import org.joda.time.LocalDateTime
import java.util.HashSet
import java.util.Locale

class UserPreferences(private val sharedPreferences: SharedPreferences) {
	var userUuid: String? = null
	var deviceUuid: String? = null
	var userName: String? = null
	var userEmail: String? = null
	var userPassword: String? = null
	var userSignedIn: Boolean = false

	var userPasscode: String? = null
	var fingerprintEnable: Boolean = false
	var locked: Boolean = false
	/**
	 * Holds the plan status, which is "active" when nothing is stored.
	 */
	var expired: String? = null
	var alertFrequency: String? = null
	var alertTime: Int = 0
	var alertsTransactions: Set<String>? = null
	var alertsMessages: Boolean = false
	var alertsChangedDevice: Boolean = false
	var oneSignalId: String? = null
	var pushToken: String? = null
	var smsImport: Boolean = false
	var lastSyncDate: LocalDateTime? = null
	var localePref: String? = null
	var helpStartNeeded: Boolean = false
	var helpBalanceBar: Boolean = false
	var hideGeneralBalance: Boolean = false
	var promoPopupDate: String? = null
	var promoDiscount: Int = 0
	var migrationPopupDate: String? = null
	var newIdPopupOpened: Boolean = false

	var helpTooltipNeeded = true
	var helpModeViewNeeded = true
	var helpBalanceFinancialNeeded = true

	/**
	 * Fields start with their declared values and are overwritten here, so a fresh instance
	 * already reflects the store.
	 */
	init {
		load()
	}

	// The decompiler left these literals empty (always ""); the app's languages are pt, en, es.
	private fun getDefaultLanguage() = when {
		(Locale.getDefault().language.startsWith("pt")) -> "pt"
		(Locale.getDefault().language.startsWith("es")) -> "es"
		else -> Locale.ENGLISH.language
	}

	/**
	 * Empties the store synchronously, but the fields keep their old values until load runs again.
	 */
	fun clear() {
		sharedPreferences.edit().clear().commit()
	}

	fun load() {
		// Reads one snapshot map, so every field comes from the same state of the store.
		val all = sharedPreferences.all
		this.userUuid = all["user-uuid"] as String?
		this.deviceUuid = all["device-uuid"] as String?
		this.userName = all["user_name"] as String?
		this.userEmail = all["user_email"] as String?
		this.userPassword = all["user_password"] as String?
		this.userPasscode = all["user_passcode"] as String?
		this.userSignedIn = all["user_signed_in"] as Boolean? ?: false
		this.fingerprintEnable = all["fingerprint_enable"] as Boolean? ?: false
		this.locked = all["locked"] as Boolean? ?: false
		this.expired = all["expired"] as String? ?: "active"
		// The default of seven '1' characters turns the usage alerts on for every weekday.
		this.alertFrequency = all["alert_frequency"] as String? ?: "1111111"
		this.alertTime = all["alert_time"] as Int? ?: 4
		this.alertsTransactions = all["alerts_transactions"] as Set<String>? ?: HashSet()
		this.alertsMessages = all["alerts_messages"] as Boolean? ?: true
		this.alertsChangedDevice = all["alerts_changed_device"] as Boolean? ?: false
		this.oneSignalId = all["one_signal_id"] as String?
		this.pushToken = all["push_token"] as String?
		this.smsImport = all["sms_import"] as Boolean? ?: false
		// The date is saved as epoch millis and rebuilt in the default time zone; a missing date
		// becomes the current time.
		this.lastSyncDate = all["last_sync_date"]?.let { LocalDateTime(it) } ?: LocalDateTime()
		this.localePref = all["locale_pref"] as String? ?: getDefaultLanguage()
		// With no stored value, the start help is needed only while no user is signed in.
		this.helpStartNeeded = all["help_start_needed"] as Boolean? ?: !this.userSignedIn
		this.helpBalanceBar = all["help_balance_bar"] as Boolean? ?: false
		// The swipe help flag is read but its value is not kept
		all["help_swipe_transaction"] as Boolean? ?: (!this.helpStartNeeded && this.helpBalanceBar)
		this.hideGeneralBalance = all["hide_general_balance"] as Boolean? ?: false
		this.promoPopupDate = all["promo_popup_date"] as String?
		this.promoDiscount = all["promo_discount"] as Int? ?: 30
		this.migrationPopupDate = all["migration_popup_date"] as String?
		this.newIdPopupOpened = all["new_id_popup_opened"] as Boolean? ?: false

		// These three use the safe cast `as?`, so a value of the wrong type also falls back to
		// true.
		this.helpTooltipNeeded = all["help_tooltip_needed"] as? Boolean ?: true
		this.helpModeViewNeeded = all["help_mode_view_needed"] as? Boolean ?: true
		this.helpBalanceFinancialNeeded = all["help_balance_finantial_needed"] as? Boolean ?: true
	}

	fun save() {
		val edit = sharedPreferences.edit()
		edit.putString("user-uuid", userUuid)
			.putString("device-uuid", deviceUuid)
			.putString("user_name", userName)
			.putString("user_email", userEmail)
			.putString("user_password", userPassword)
			.putBoolean("user_signed_in", userSignedIn)
			.putString("user_passcode", userPasscode)
			.putBoolean("fingerprint_enable", fingerprintEnable)
			.putBoolean("locked", locked)
			.putString("expired", expired)
			.putString("alert_frequency", alertFrequency)
			.putInt("alert_time", alertTime)
			.putStringSet("alerts_transactions", alertsTransactions)
			.putBoolean("alerts_messages", alertsMessages)
			.putBoolean("alerts_changed_device", alertsChangedDevice)
			.putString("one_signal_id", oneSignalId)
			.putString("push_token", pushToken)
			.putLong("last_sync_date", lastSyncDate!!.toDateTime().millis)
			.putString("locale_pref", localePref)
			.putBoolean("sms_import", smsImport)
			.putBoolean("help_start_needed", helpStartNeeded)
			.putBoolean("help_balance_bar", helpBalanceBar)
			.putBoolean("hide_general_balance", hideGeneralBalance)
			.putString("promo_popup_date", promoPopupDate)
			.putInt("promo_discount", promoDiscount)
			.putString("migration_popup_date", migrationPopupDate)
			.putBoolean("new_id_popup_opened", newIdPopupOpened)

			.putBoolean("help_tooltip_needed", helpTooltipNeeded)
			.putBoolean("help_mode_view_needed", helpModeViewNeeded)
			.putBoolean("help_balance_finantial_needed", helpBalanceFinancialNeeded)
			.apply()

		// apply updates the in-memory map at once, so this reload sees the new values. A key
		// written as null is removed from the store, so it comes back with its default; for
		// example, a null expired reloads as "active".
		load()
	}

	// Members that callers use under other names; each points at a field above.

	/** Plan state written by UserAccountDAO ("active", "expired", "free_trial_expired"). */
	val planStatus: String? get() = expired

	val language: String? get() = localePref

	@JvmName("languageValue")
	fun getLanguage(): String? = localePref

	fun getLocale(): String? = localePref

	val isLockEnabled: Boolean get() = locked

	var isLocked: Boolean
		get() = locked
		/**
		 * The JVM setter name is setIsLocked.
		 */
		@JvmName("setIsLocked") set(value) {
			locked = value
		}

	val isFingerprintEnabled: Boolean get() = fingerprintEnable

	@JvmName("setFingerprintEnableValue")
	fun setFingerprintEnable(enable: Boolean) {
		fingerprintEnable = enable
	}

	val blockCode: String? get() = userPasscode

	val isBalanceHidden: Boolean get() = hideGeneralBalance

	fun setBalanceHidden(hidden: Boolean) {
		hideGeneralBalance = hidden
	}

	fun shouldShowTooltip(): Boolean = helpTooltipNeeded

	fun setTooltipShown(needed: Boolean) {
		helpTooltipNeeded = needed
	}

	fun setPlayerId(id: String?) {
		oneSignalId = id
	}

	@JvmName("setPushTokenValue")
	fun setPushToken(token: String?) {
		pushToken = token
	}

	fun getLastPromoShownDate(): String? = promoPopupDate

	fun setLastPromoShownDate(date: String?) {
		promoPopupDate = date
	}

	fun setLastCollectionDate(date: LocalDateTime?) {
		lastSyncDate = date
	}

	/** Weekday flags of the usage alerts, '0'/'1' per day, index 0 = Sunday. */
	fun setUsageAlertsFlags(flags: String?) {
		alertFrequency = flags
	}

	fun getSessionKey(): String? = alertFrequency

	/**
	 * Unlike getSessionKey, this never returns null: a missing value gives the every-day default.
	 */
	fun getReminderDays(): String = alertFrequency ?: "1111111"

	/** Hour index of the usage alerts. */
	fun setAlertCount(index: Int) {
		alertTime = index
	}

	fun getSessionIndex(): Int = alertTime

	fun setAlertsEnabled(enabled: Boolean) {
		alertsMessages = enabled
	}

	val isGeneralMessagesEnabled: Boolean get() = alertsMessages

	/** Ids (as text) of the accounts with transaction alerts. */
	var premiumAccountIds: Set<String>?
		get() = alertsTransactions
		set(value) {
			alertsTransactions = value
		}

	fun setAlertAccounts(ids: Set<String>?) {
		alertsTransactions = ids
	}

	/** Alert settings changed on this device and not yet taken from the server. */
	fun setAlertsPending(pending: Boolean) {
		alertsChangedDevice = pending
	}

	var isNotificationsEnabled: Boolean
		get() = sharedPreferences.getBoolean("notifications_enabled", true)
		set(value) {
			// Written straight to the store, so it is not delayed until save and is not touched by
			// load.
			sharedPreferences.edit().putBoolean("notifications_enabled", value).apply()
		}

	fun isSyncPending(): Boolean = sharedPreferences.getBoolean("sync_pending", false)

	fun setSyncPending(pending: Boolean) {
		sharedPreferences.edit().putBoolean("sync_pending", pending).apply()
	}

	/** True the first time only: the essential-filter explanation is shown once. */
	fun shouldShowEssentialDialog(): Boolean {
		// The first call finds no flag, stores it and returns true; every later call returns false
		// until clear runs.
		val show = !sharedPreferences.getBoolean("essential_dialog_shown", false)
		if (show) sharedPreferences.edit().putBoolean("essential_dialog_shown", true).apply()
		return show
	}

	/**
	 * sync and commit both run the full save-and-reload.
	 */
	fun sync() = save()

	fun commit() = save()

	/** Marks a one-off event (e.g. "lifetimeFinished") as done on this device. */
	fun setFlag(flag: String) = sharedPreferences.edit().putBoolean(flag, true).apply()

	companion object
}
