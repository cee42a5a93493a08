/*
 * Lists the kinds of addiction, each with a fixed integer code from 1 to 6 for converting to and
 * from stored numbers.
 */
package com.ixdetix.structure;

public enum AddictionType {
	ALCOHOL_ADDICTION(1),
	DRUGS_ADDICTION(2),
	MEDICATIONS_ADDICTION(3),
	GAMBLING_ADDICTION(4), 
	COMPULSIVE_EATING_ADDICTION(5),
	SMOKING_ADDICTION(6);

	int value;

	AddictionType(final int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Any code outside 1 to 6, including 0 and negatives, maps to ALCOHOL_ADDICTION instead of
	 * null. A corrupt stored value is therefore read back as alcohol.
	 */
	public static AddictionType getAddictionTypeFromInteger(final int i) {
		switch (i) {
			case 1:
				return ALCOHOL_ADDICTION;
			case 2:
				return DRUGS_ADDICTION;
			case 3:
				return MEDICATIONS_ADDICTION;
			case 4:
				return GAMBLING_ADDICTION;
			case 5:
				return COMPULSIVE_EATING_ADDICTION;
			case 6:
				return SMOKING_ADDICTION;
			default:
				return ALCOHOL_ADDICTION;
		}
	}
}
