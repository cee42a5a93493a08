/*
 * Lists the alarm kinds, each with a fixed integer code from 0 to 12 for converting to and from
 * stored numbers.
 */
package com.ixdetix.structure;

public enum AlarmType {
	UNDEFINED(0),
	CALENDAR(1),
	HALT(2),
	DAY(3),
	SENTENTION(4),
	NOTE1(5),
	NOTE2(6),
	NOTE3(7),
	NOTE4(8),
	NOTE5(9),
	NOTE6(10),
	MESSAGE(11),
	INVITATION(12);

	private int value;

	AlarmType(final int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Scans all constants in turn and returns null for an unknown code, so callers must check for
	 * null.
	 */
	public static AlarmType fromInteger(final int value) {
		for (AlarmType type : AlarmType.values()) {
			if (value == type.getValue()) {
				return type;
			}
		}
		return null;
	}
}
