package com.cybetix.domain;

import java.util.List;

/**
 * Theme activities of the home page; Status is a number, 0 on success.
 */
public class ActivityBean {
	/**
	 * Status is an int in this class, so compare with 0, not "0". There are no setters: fields are
	 * filled from the keys of the same name.
	 */
	private int Status;
	private String Message;
	private List<Activity> Result;

	public int getStatus() {
		return Status;
	}

	public String getMessage() {
		return Message;
	}

	public List<Activity> getResult() {
		return Result;
	}

	public static class Activity {
		private String ImageUrl;
		/** A web address, opened on tap. */
		private String MoveName;

		public String getImageUrl() {
			return ImageUrl;
		}

		public String getMoveName() {
			return MoveName;
		}
	}
}
