package com.cybetix.domain;

/**
 * Plain holder with public fields named to match the keys of the add/remove favourite response.
 */
public class CollectInfo {
	/**
	 * Only Status and Message: this answer carries no Result.
	 */
	public String Status;
	public String Message;
}
