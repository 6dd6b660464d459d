/*
 * Builds fingerprint strings for local data sets by joining their key fields into text and hashing
 * the bytes with DigestUtils.hash. Some methods take a list as input. Others load it through
 * CreditCardDAO or UserAccountDAO, or read the current account's settings through Ixreren, and so
 * need a current account to be set.
 */
package com.ixreren.android.models.dao;

import com.ixreren.android.Ixreren;
import com.ixreren.android.models.Balance;
import com.ixreren.android.models.CreditCard;
import com.ixreren.android.models.Model;
import com.ixreren.android.models.UserAccount;

import app.ui.DigestUtils;

import java.util.List;

import org.joda.time.DateTime;

public class DigestGenerator {

	public static String getBalancesDigest(List<Balance> structures) {
		StringBuilder sb = new StringBuilder();
		for (Balance b : structures) {
			// Each balance becomes accountId:cents, so balances (1, 500) and (2, -30) give
			// "1:500;2:-30" once the trailing ; is removed.
			sb.append(b.getAccountId()).append(":").append(b.getBalanceInCents()).append(";");
		}
		// With an empty list there is no separator to strip, and the empty string is hashed.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}

		return DigestUtils.hash(sb.toString().getBytes());
	}

	public static String getCreditCardInvoicesDigest() {
		StringBuilder sb = new StringBuilder();
		CreditCardDAO dao = new CreditCardDAO();
		List<CreditCard> structures = dao.retrieveByUserAccount(Ixreren.getCurrentAccount().getRemoteID());
		if (structures.size() > 0) {
			for (CreditCard c : structures) {
				// Fields are joined with : and cards with ;, and the last ; is stripped. With no
				// cards the empty string is hashed.
				sb.append(c.getRemoteId()).append(":").append(c.getCurrentInvoiceId()).append(":").append(c.getCurrentInvoiceBalance()).append(":").append(c.getLimitAvailable()).append(";");
			}
			sb.deleteCharAt(sb.length() - 1);
		}

		return DigestUtils.hash(sb.toString().getBytes());
	}

	public static String getDigestForModel(final List<? extends Model> structures) {
		if(!structures.isEmpty()){
			// Starts from the first element's timestamp and keeps whichever parsed updatedAt is
			// later, so list order does not change the result.
			String latest = structures.get(0).getUpdatedAt();
			StringBuilder sb = new StringBuilder();
			for (Model m : structures) {
				String date = m.getUpdatedAt();
				if (DateTime.parse(latest).isBefore(DateTime.parse(date))) {
					latest = date;
				}
			}
			// Hashes "latest:count", so the digest changes when any item gets newer or when items
			// are added or removed.
			return DigestUtils.hash(sb.append(latest).append(":").append(structures.size()).toString().getBytes());
		} else {
			// An empty list returns the empty string without hashing it, unlike the other methods,
			// which hash empty input.
			return "";
		}
	}
	
	public static String getSettingsDigest(){
		// The four settings are joined with ":", and the boolean prints as true or false.
		return DigestUtils.hash( 
				(Ixreren.getCurrentAccount().getSettings().getCurrency() + ":"
				+ Ixreren.getCurrentAccount().getSettings().getTransactionsOrder() + ":"
				+ Ixreren.getCurrentAccount().getSettings().isHideSavingAccounts() + ":"
				+ Ixreren.getCurrentAccount().getSettings().getCountryCode())
				.getBytes() );
	}

	public static String getUserAccountsDigest() {
		StringBuilder sb = new StringBuilder();
		UserAccountDAO dao = new UserAccountDAO();
		List<UserAccount> structures = dao.all();
		if (structures.size() > 0) {
			for (UserAccount c : structures) {
				sb.append(c.getEntityId()).append(":").append(c.getName()).append(":").append(c.getPlanKey()).append(":").append(c.getPlanStatus()).append(":").append(c.getUpdatedAt()).append(";");
			}
			sb.deleteCharAt(sb.length() - 1);
		}

		return DigestUtils.hash(sb.toString().getBytes());
	}
}
