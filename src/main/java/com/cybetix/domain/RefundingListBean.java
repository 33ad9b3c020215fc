/*
 * Wraps the user's refunded orders: each Refunding row keeps name, address, ticket count, total,
 * watch time, refund time, refund amount and image as strings. Status is an int, as in
 * CinemaListBean, unlike the String Status of the plain holder classes.
 */
package com.cybetix.domain;

import java.util.List;

/**
 * The user's refunded orders; Status is a number, 0 on success.
 */
public class RefundingListBean {
	private int Status;
	private String Message;
	private List<Refunding> Result;

	public int getStatus() {
		return Status;
	}

	public String getMessage() {
		return Message;
	}

	public List<Refunding> getResult() {
		return Result;
	}

	public static class Refunding {
		private String Name;
		private String Address;
		/**
		 * Count, Total and RefundAmount are text, so any arithmetic on them needs parsing first.
		 */
		private String Count;
		private String Total;
		private String WatchTime;
		private String RefundTime;
		private String RefundAmount;
		private String Img;

		public String getName() {
			return Name;
		}

		public String getAddress() {
			return Address;
		}

		public String getCount() {
			return Count;
		}

		public String getTotal() {
			return Total;
		}

		public String getWatchTime() {
			return WatchTime;
		}

		public String getRefundTime() {
			return RefundTime;
		}

		public String getRefundAmount() {
			return RefundAmount;
		}

		public String getImg() {
			return Img;
		}
	}
}
