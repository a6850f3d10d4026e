/*
 * Adds a sortKey to a contact. The constructor leaves the key null.
 */
package com.zalbezo.floats.ctool;

public class SortedContact extends Contact {
	public String sortKey;
	
	public SortedContact(String name, String phone,String avatar) {
		super(name, phone, avatar);
	}
}
