/*
 * Wraps a list of Account objects together with a length value kept as a separate String.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Accounts implements Serializable {
	public static final long serialVersionUID = 1L;
	/**
	 * Nothing here keeps length equal to accounts.size().
	 */
	public String length;
	public ArrayList<Account> accounts; //Account

	public ArrayList<Account> getAccounts() {
		return accounts;
	}

	public void setAccounts(ArrayList<Account> accounts) {
		this.accounts = accounts;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

}
