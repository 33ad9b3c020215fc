package com.cybetix.domain;

/**
 * Plain holder with public fields named to match the keys of the ticket code response after payment.
 */
public class CallBackInfo {
	public String Status;
	public String Message;
	public Result Result;

	public static class Result {
		/**
		 * Fields are matched by key name, so keep their exact spelling and case.
		 */
		public String TicketPW;
		public String TicketNum;
		public String MovieName;
	}
}
