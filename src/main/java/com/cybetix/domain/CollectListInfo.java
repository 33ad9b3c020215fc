package com.cybetix.domain;

import java.util.List;

/**
 * Plain holder with public fields named to match the keys of the favourites list response.
 */
public class CollectListInfo {
	public String Status;
	public String Message;
	public List<Result> Result;

	public static class Result {
		/**
		 * Id alone does not pick the detail screen to open; IsScreening does.
		 */
		public String Id;
		/** True for a screening, false for a movie to launch. */
		public boolean IsScreening;
		public String Name;
		public String Img;
		public String MovieType;
		public String Country;
		public String MovieTime;
	}
}
