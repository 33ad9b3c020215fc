package com.cybetix.domain;

/**
 * Plain holder with public fields named to match the keys of the password reset response; Result
 * is true on success.
 */
public class PwdInfo {
	/**
	 * Success is this boolean, not a Status code as in the other answers.
	 */
	public boolean Result;
	public String Message;
}
