/*
 * Lists the account kinds, each pairing an integer code with a description string, and looks a
 * kind up by either one.
 */
package com.ixreren.android.models;

public enum AccountType {
	CHECKING_ACCOUNT (0, "checking_account"),
	SAVING_ACCOUNT (1, "saving_account"),
	GENERAL_ACCOUNT (2, "general_account"),
	CREDIT_CARD (3, "credit_card");
	
	private int value;
	private String description;
	
	AccountType(int value, String description){
		this.value = value;
		this.description = description;
	}
	
	/**
	 * Scans values() in order. A code with no match, such as 7, yields null rather than an
	 * exception.
	 */
	public static AccountType getByValue(int value) {
		for (AccountType accountType : AccountType.values()) {
			if (accountType.value == value) {
				return accountType;
			}
		}
		
		return null;
	}
	
	public static AccountType getByDescription(String description) {
		for (AccountType accountType : AccountType.values()) {
			// Calls equals on the constant's description, so a null argument matches nothing and
			// returns null.
			if (accountType.description.equals(description)) {
				return accountType;
			}
		}
		
		return null;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public int getValue() {
		return this.value;
	}
	
}
