/*
 * Lists the kinds of statistics: cravings overall, cravings by month, and feelings.
 */
package com.ixdetix.structure;

public enum StatisticsType {
	CravingType,
	CravingTypeMonth,
	FeelingType;
}
