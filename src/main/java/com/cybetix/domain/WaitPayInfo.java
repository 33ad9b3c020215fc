package com.cybetix.domain;

import java.util.List;

/**
 * Plain holder with public fields named to match the keys of the unpaid orders and ticket code
 * lists.
 */
public class WaitPayInfo {
	public String Status;
	public String Message;
	public List<Result> Result;

	public static class Result {
		public String OrderNumber;
		public String Name;
		public String Address;
		public String ViewTime;
		public String NumCount;
		public String AmountCount;
		public String Img;
		public String CreateTime;
		/**
		 * This class serves two lists, so a field that one list does not send, such as Pwd, stays
		 * null.
		 */
		public String Pwd;
	}
}
