package com.cybetix.domain;

import java.util.List;

/**
 * Plain holder with public fields named to match the keys of the movie detail response.
 */
public class LauanchCrowdMovieDetail {
	public String Status;
	public String Message;
	public Result Result;

	public static class Result {
		public String Name;
		public String MovieEnglishName;
		public String Category;
		public String Origin;
		public String Duration;
		public String Score;
		public String Brief;
		/**
		 * Price, MaxNum and MinNum are text; parse them before comparing or multiplying.
		 */
		public String Price;
		public String MaxNum;
		public String MinNum;
		public String TheaterName;
		public String TheaterAddress;
		public String Distance;
		public List<ImagePath> StillsBigList;
		public List<ImagePath> StillsSmallList;
	}
}
