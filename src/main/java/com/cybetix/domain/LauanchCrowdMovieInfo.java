package com.cybetix.domain;

import java.util.ArrayList;

/**
 * Plain holder with public fields named to match the keys of a movie list response.
 */
public class LauanchCrowdMovieInfo {
	public String Status;
	public String Message;
	public ArrayList<Result> Result;

	public static class Result {
		public String Id;
		public String Name;
		public String Img;
		/**
		 * Score is text, such as "7.9", not a number.
		 */
		public String Score;
	}
}
