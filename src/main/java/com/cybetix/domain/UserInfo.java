package com.cybetix.domain;

/**
 * Plain holder with public fields named to match the keys of the sign in and sign up responses.
 */
public class UserInfo {
	/**
	 * One shape serves both sign in and sign up; fields keep the exact key names.
	 */
	public String Status;
	public String Message;
	public Result Result;

	public static class Result {
		public String Id;
		public String Name;
		public String ImgPath;
	}
}
