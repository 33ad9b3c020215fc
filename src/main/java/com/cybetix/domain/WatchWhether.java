package com.cybetix.domain;

import java.util.List;

/**
 * Plain holder with public fields named to match the keys of the orders list, watched or not.
 */
public class WatchWhether {
	public String Status;
	public String Message;
	public List<Result> Result;

	public static class Result {
		public String CrowdfundId;
		public String MovieId;
		public String Name;
		public String Address;
		public String WatchTime;
		public String Count;
		/**
		 * Count and Total are text; parse them before use.
		 */
		public String Total;
		public String Img;
	}
}
