package com.cybetix.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Plain holder with public fields named to match the keys of the movie filter response; the
 * rows are passed on in an Intent.
 */
public class SeekMovieInfo {
	public List<Result> Result;

	/**
	 * Rows are Serializable so they can go into an Intent. There is no top-level Status to check.
	 */
	public static class Result implements Serializable {
		/** "1" a movie to launch, "2" a screening. */
		public String Status;
		public String Id;
		public String Name;
		public String Img;
		public String Rate;
	}
}
