package com.cybetix.domain;

/**
 * Plain holder with public fields named to match the keys of the order created when launching or
 * joining a screening.
 */
public class IDoAntipodeInfo {
	public String Status;
	public String Message;
	public Result Result;

	public static class Result {
		/**
		 * Both fields are strings, so a numeric ticket count must be parsed before use.
		 */
		public String OrderNumber;
		public String TicketNum;
	}
}
