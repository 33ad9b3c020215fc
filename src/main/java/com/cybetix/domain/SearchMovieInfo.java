package com.cybetix.domain;

import java.util.List;

/**
 * Plain holder with public fields named to match the keys of the movie search response.
 */
public class SearchMovieInfo {
	/**
	 * The outer Status is the request result; the Status inside Result is the kind of movie.
	 */
	public String Status;
	public String Message;
	public List<Result> Result;

	public static class Result {
		/** "1" a movie to launch, "2" a screening. */
		public String Status;
		public String Id;
		public String Name;
		public String Img;
		public String Rate;
	}
}
