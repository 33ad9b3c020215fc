package com.cybetix.domain;

import java.io.Serializable;

/**
 * One comment; Rate is a number on a 10-point scale, as a string.
 */
public class CommitResult implements Serializable {
	private String PetName;
	private String Img;
	private String Commit;
	/**
	 * A string to parse before use. For example, "8.5" means 8.5 out of 10.
	 */
	private String Rate;
	private String TimeLast;

	public String getPetName() {
		return PetName;
	}

	public String getImg() {
		return Img;
	}

	public String getCommit() {
		return Commit;
	}

	public String getRate() {
		return Rate;
	}

	public String getTimeLast() {
		return TimeLast;
	}
}
