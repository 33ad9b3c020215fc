package com.cybetix.domain;

import java.util.ArrayList;

/**
 * One page of movie or cinema comments; Status is a number, 0 on success.
 */
public class AllCinemaCommentBean {
	/**
	 * Numeric Status, so success is getStatus() == 0. Renaming a field stops it being read.
	 */
	private int Status;
	private String Message;
	private ArrayList<CommitResult> Result;

	public int getStatus() {
		return Status;
	}

	public String getMessage() {
		return Message;
	}

	public ArrayList<CommitResult> getResult() {
		return Result;
	}
}
