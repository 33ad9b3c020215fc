/*
 * Wraps the cinema detail answer: an int Status, a Message, and a CinemaDetail that holds the
 * cinema's facts, the movies it shows as MovietBrief rows, and its comments as CommitResult.
 * CinemaDetail, MovietBrief and CommitResult all implement Serializable, and the lists are
 * ArrayLists, so the whole detail can be written into an Intent.
 */
package com.cybetix.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Cinema detail; Status is a number, 0 on success. The detail is passed on in an Intent.
 */
public class CinemaDetailBean {
	private int Status;
	private String Message;
	private CinemaDetail Result;

	public int getStatus() {
		return Status;
	}

	public String getMessage() {
		return Message;
	}

	public CinemaDetail getResult() {
		return Result;
	}

	/**
	 * Serializing this class also serializes its two lists, so any type added to them has to
	 * implement Serializable too, or writing the Intent fails.
	 */
	public static class CinemaDetail implements Serializable {
		/**
		 * Id is an int here, while MovietBrief keeps its Id as a String.
		 */
		private int Id;
		private String Name;
		private String Score;
		private String PhoneNo;
		private String Address;
		private String Distance;
		private String Screen;
		private String Parking;
		private String _3DGlass;
		/**
		 * A Java identifier cannot start with a digit, hence the leading underscore, which the
		 * getter get_3DGlass carries as well.
		 */
		private String WIFI;
		private String RestArea;
		private ArrayList<MovietBrief> MovietBriefModel;
		private ArrayList<CommitResult> CommitResultModel;

		public int getId() {
			return Id;
		}

		public String getName() {
			return Name;
		}

		public String getScore() {
			return Score;
		}

		public String getPhoneNo() {
			return PhoneNo;
		}

		public String getAddress() {
			return Address;
		}

		public String getDistance() {
			return Distance;
		}

		public String getScreen() {
			return Screen;
		}

		public String getParking() {
			return Parking;
		}

		public String get_3DGlass() {
			return _3DGlass;
		}

		public String getWIFI() {
			return WIFI;
		}

		public String getRestArea() {
			return RestArea;
		}

		public ArrayList<MovietBrief> getMovietBriefModel() {
			return MovietBriefModel;
		}

		public ArrayList<CommitResult> getCommitResultModel() {
			return CommitResultModel;
		}
	}

	public static class MovietBrief implements Serializable {
		private String Id;
		private String Name;
		private String Img;
		private String Rate;

		public String getId() {
			return Id;
		}

		public String getName() {
			return Name;
		}

		public String getImg() {
			return Img;
		}

		public String getRate() {
			return Rate;
		}
	}
}
