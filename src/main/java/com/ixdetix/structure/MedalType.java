/*
 * Lists medal levels, each with a numeric code, the number of days needed, a drawable and a
 * display name. fromInteger maps stored codes back to constants.
 */
package com.ixdetix.structure;

import com.ixdetix.core.App;
import com.kwazir.angel.R;

public enum MedalType {
	/**
	 * Day thresholds rise 0, 30, 91, 183, 365, and NONE has an empty name.
	 */
	NONE(0, 0, R.drawable.n_logo_bg, ""),
	/**
	 * The names are read from App.getInstance() when the enum first loads, so the App instance
	 * must exist by then. The strings stay fixed at that moment and do not follow a later language
	 * change.
	 */
	BRONZE(1, 30, R.drawable.medal_bronze, App.getInstance().getString(R.string.calendar_bronze_medal)),
	SILVER(2, 91, R.drawable.medal_silver, App.getInstance().getString(R.string.calendar_silver_medal)),
	GOLD(3, 183, R.drawable.medal_gold, App.getInstance().getString(R.string.calendar_gold_medal)),
	VET(4, 365, R.drawable.medal_vet, App.getInstance().getString(R.string.calendar_veteran_medal));

	private int value;
	private int days;
	private int drawableId;
	private String name;

	MedalType(final int value, final int days, final int drawableId, final String name) {
		this.value = value;
		this.days = days;
		this.drawableId = drawableId;
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public int getDays() {
		return days;
	}

	public int getDrawable() {
		return drawableId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns null for an unknown code.
	 */
	public static MedalType fromInteger(final int value) {
		for (MedalType type : MedalType.values()) {
			if (value == type.getValue()) {
				return type;
			}
		}
		return null;
	}
}
