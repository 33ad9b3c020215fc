package com.cybetix.domain;

/**
 * Answer to a verification code request; only the message is read.
 */
public class PhoneCodeBean {
	/**
	 * There is no Status field, so a Status key in the answer is skipped during parsing.
	 */
	private String Message;

	public String getMessage() {
		return Message;
	}
}
