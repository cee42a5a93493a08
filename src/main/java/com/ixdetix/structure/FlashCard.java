/*
 * Holds one card's fields with plain getters and setters, and turns its reminder into the JSON
 * text stored alongside the card.
 */
package com.ixdetix.structure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pinboard card: its text, when it was written, the note it came from (0 for none) and the
 * reminder it carries.
 */
public class FlashCard {
	private int id;
	private String time;
	private String content;
	private int noteId;
	private AlarmConfiguration alarmConfiguration;

	public FlashCard() {
	}

	/**
	 * noteId isn't set here, so it stays 0, meaning the card came from no note.
	 */
	public FlashCard(final int id, final String time, final String content,
			final AlarmConfiguration alarmConfiguration) {
		this.id = id;
		this.time = time;
		this.content = content;
		this.alarmConfiguration = alarmConfiguration;
	}

	public int getId() {
		return id;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(final String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(final String content) {
		this.content = content;
	}

	public int getNoteId() {
		return noteId;
	}

	public void setNoteId(final int noteId) {
		this.noteId = noteId;
	}

	public AlarmConfiguration getAlarmConfiguration() {
		return alarmConfiguration;
	}

	public void setAlarmConfiguration(final AlarmConfiguration alarmConfiguration) {
		this.alarmConfiguration = alarmConfiguration;
	}

	/**
	 * The reminder as the JSON text stored with the card, with the keys AppDbManagment's
	 * parseAlarmConfig reads.
	 */
	public String getParsedAlarmConfiguration() {
		// Requires a non-null alarmConfiguration; otherwise the first field access throws a
		// NullPointerException.
		JSONObject json = new JSONObject();
		try {
			// The alarm type is stored through getValue rather than by the enum's name.
			json.put(AlarmConfiguration.ALARM_TYPE, alarmConfiguration.alarmType.getValue());
			json.put(AlarmConfiguration.TIME_STRING, alarmConfiguration.timeString);
			json.put(AlarmConfiguration.ACTIVE, alarmConfiguration.active);
			// The reminder text is read from the field named mesasage.
			json.put(AlarmConfiguration.MESSAGE, alarmConfiguration.mesasage);
		} catch (JSONException e) {
			// If a put throws, the trace is printed and the keys put so far are still returned as
			// the result.
			e.printStackTrace();
		}
		return json.toString();
	}
}
