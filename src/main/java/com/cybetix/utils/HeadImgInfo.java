/*
 * Holds three public string fields, Result, Status and Message, with no behavior.
 */
package com.cybetix.utils;

public class HeadImgInfo {
	public String Result ;
	public String Status ;
	public String Message ;
}
