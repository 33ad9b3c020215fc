package com.cybetix.domain;

/**
 * Answer to a verification code request; Status is the string "0" on success.
 */
public class CodeInfo {
	/**
	 * String Status, so compare with "0" through equals, not ==.
	 */
	private String Status;
	private String Message;

	public String getStatus() {
		return Status;
	}

	public String getMessage() {
		return Message;
	}
}
