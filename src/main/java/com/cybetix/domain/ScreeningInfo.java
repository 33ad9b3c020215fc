package com.cybetix.domain;

import java.util.List;

/**
 * Plain holder with public fields named to match the keys of the movie type and area lists.
 */
public class ScreeningInfo {
	/**
	 * There is no Status, so an empty list, or a null one when the key is missing, is the only
	 * sign of failure.
	 */
	public List<String> Result;
}
