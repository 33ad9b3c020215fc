package com.cybetix.domain;

/**
 * Latest app version; Status is the string "0" on success.
 */
public class AppUpdateInfo {
	/**
	 * Status is a string in this class, so compare with "0" through equals.
	 */
	private String Status;
	private String Message;
	private Result Result;

	public String getStatus() {
		return Status;
	}

	public String getMessage() {
		return Message;
	}

	public Result getResult() {
		return Result;
	}

	public static class Result {
		private String LatestVersion;

		public String getLatestVersion() {
			return LatestVersion;
		}
	}
}
