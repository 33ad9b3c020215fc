package com.cybetix.domain;

import java.util.List;

/**
 * Plain holder with public fields named to match the keys of the carousel response.
 */
public class CarualInfo {
	public String Status;
	public String Message;
	public List<Result> Result;

	public static class Result {
		public String Img;
		/**
		 * ImgLink is the address a tap on Img opens.
		 */
		public String ImgLink;
	}
}
