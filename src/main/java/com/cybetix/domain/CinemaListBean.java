/*
 * Wraps a page of cinemas: each Cinema row carries an int id, and its name, address, distance and
 * score stay as strings for display.
 */
package com.cybetix.domain;

import java.util.List;

/**
 * One page of cinemas; Status is a number, 0 on success.
 */
public class CinemaListBean {
	private int Status;
	private String Message;
	private List<Cinema> Result;

	public int getStatus() {
		return Status;
	}

	public String getMessage() {
		return Message;
	}

	public List<Cinema> getResult() {
		return Result;
	}

	public static class Cinema {
		/**
		 * An int, like CinemaDetail's Id.
		 */
		private int Id;
		private String Name;
		private String Address;
		private String Distance;
		private String Score;

		public int getId() {
			return Id;
		}

		public String getName() {
			return Name;
		}

		public String getAddress() {
			return Address;
		}

		public String getDistance() {
			return Distance;
		}

		public String getScore() {
			return Score;
		}
	}
}
