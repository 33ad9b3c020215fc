package com.cybetix.domain;

import java.io.Serializable;

/**
 * One still image; lists of it are passed on in Intents.
 */
public class ImagePath implements Serializable {
	/**
	 * Serializable so that lists of stills can go into Intent extras. The field name is the key
	 * read.
	 */
	public String ImagePath;
}
