/*
 * A plain mutable holder pairing a person's name with a telephone number.
 */
package com.ixdetix.structure;

public class ClosestPeople {
	public ClosestPeople(final String name, final String telephoneNumber) {
		super();
		this.name = name;
		this.telephoneNumber = telephoneNumber;
	}

	public String name;
	public String telephoneNumber;
}
