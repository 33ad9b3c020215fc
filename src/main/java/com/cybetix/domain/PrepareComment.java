package com.cybetix.domain;

import java.util.List;

/**
 * Plain holder with public fields named to match the keys of the orders waiting for a review.
 */
public class PrepareComment {
	public String Status;
	public String Message;
	public List<Result> Result;

	public static class Result {
		public String CrowdfundId;
		public String MovieId;
		public String Name;
		public String Address;
		public String ViewTime;
		/**
		 * NumCount and AmountCount are text; parse them before arithmetic.
		 */
		public String NumCount;
		public String AmountCount;
		public String Img;
	}
}
