package com.cybetix.domain;

import java.util.List;

/**
 * Plain holder with public fields named to match the keys of a screening list response.
 */
public class BeingCrowdMovieInfo {
	public String Status;
	public String Message;
	public List<Result> Result;

	public static class Result {
		/**
		 * Id is a string; BePlayingMovieFragment passes it on unchanged as the MOVIE_ID extra.
		 */
		public String Id;
		public String Name;
		public String Img;
		public String Time;
		public String TimeLift;
		public String TicketPrice;
		public String PeopleTotal;
		public String PeopleLift;
	}
}
