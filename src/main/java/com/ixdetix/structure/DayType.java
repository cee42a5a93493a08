/*
 * Lists the states a calendar day can have, each with a fixed integer code from 0 to 6.
 */
package com.ixdetix.structure;

public enum DayType {
	UNDEFINED(0),
	SELECTED(1),
	FAIL(2),
	SUCCESS(3),
	FAIL_HUNGER(4),
	SUCCES_HUNGER(5),
	HUNGER(6);

	private int value;

	DayType(final int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Unknown codes map to UNDEFINED, never to null.
	 */
	public static DayType fromInteger(final int value) {
		for (DayType type : DayType.values()) {
			if (value == type.getValue()) {
				return type;
			}
		}
		return UNDEFINED;
	}
}
