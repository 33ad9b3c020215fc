/*
 * Holds one screening's detail: the movie, the cinema, the crowdfunding figures, hot comments and
 * two lists of stills. Status is a String here, while CinemaDetailBean declares it an int.
 */
package com.cybetix.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder with public fields named to match the keys of the screening detail response.
 */
public class BeingCrowdMovieDetail {
	public String Status;
	public String Message;
	public Result Result;

	public static class Result {
		/**
		 * MovieId is the only int; every other scalar is kept as text.
		 */
		public int MovieId;
		public String MovieName;
		public String MovieEnglishName;
		public String MovieType;
		public String MovieTime;
		public String MovieContent;
		public String Country;
		public String Score;
		public String ReleaseTime;
		public String ScreeningFeel;
		public String CinemaName;
		public String Address;
		public String Distance;
		public String TicketPrice;
		public String ApprovalPerson;
		public String ApprovalRate;
		public String TargetPerson;
		public String MaxNum;
		public String MinNum;
		public String DayLeft;
		/**
		 * The hot comments use CommitResult, the same type as the full comment pages.
		 */
		public ArrayList<CommitResult> HotCommits;
		/**
		 * Big and small stills come as separate lists; ImagePath is Serializable, so each list can
		 * be passed on in an Intent.
		 */
		public List<ImagePath> StillsBigList;
		public List<ImagePath> StillsSmallList;
	}
}
