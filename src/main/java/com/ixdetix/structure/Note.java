package com.ixdetix.structure;

/**
 * In-memory note. NotesTable has no column for noteDate or isAddedToPinboard.
 */
public class Note {
	private int id;
	private int notePriority;
	private String noteDate;
	private String noteTime;
	private String noteTitle;
	private String noteContent;
	private int noteFlashCardId = 0;
	private boolean isAddedToPinboard = false;

	/**
	 * The id is 0 and every string is null until the setters fill them.
	 */
	public Note() {
		id = 0;
		noteDate = null;
		noteTime = null;
		noteTitle = null;
		noteContent = null;
		notePriority = 0;
		noteFlashCardId = 0;
		isAddedToPinboard = false;
	}

	/**
	 * noteFlashCardId stays 0 and isAddedToPinboard stays false from the field initializers. Only
	 * their setters change them.
	 */
	public Note(final int id, final String noteDate, final String noteTime,
			final String noteTitle, final String noteContent, final int notePriority) {
		super();
		this.id = id;
		this.noteDate = noteDate;
		this.noteTime = noteTime;
		this.noteTitle = noteTitle;
		this.noteContent = noteContent;
		this.notePriority = notePriority;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(final int id) {
		this.id = id;
	}

	/**
	 * @param notePriority the notePriority to set
	 */
	public void setNotePriority(final int notePriority) {
		this.notePriority = notePriority;
	}

	/**
	 * @param noteContent the noteContent to set
	 */
	public void setNoteContent(final String noteContent) {
		this.noteContent = noteContent;
	}

	/**
	 * @param noteTitle the noteTitle to set
	 */
	public void setNoteTitle(final String noteTitle) {
		this.noteTitle = noteTitle;
	}

	/**
	 * @param noteTime the noteTime to set
	 */
	public void setNoteTime(final String noteTime) {
		this.noteTime = noteTime;
	}

	/**
	 * @param noteDate the noteDate to set
	 */
	public void setNoteDate(final String noteDate) {
		this.noteDate = noteDate;
	}

	/**
	 * @param noteFlashCardId the noteFlashCardId to set
	 */
	public void setNoteFlashCardId(final int noteFlashCardId) {
		this.noteFlashCardId = noteFlashCardId;
	}

	public void setAddedToPinboard(boolean isAddedToPinboard) {
		this.isAddedToPinboard = isAddedToPinboard;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the notePriority
	 */
	public int getNotePriority() {
		return notePriority;
	}
	/**
	 * @return the noteDate
	 */
	public String getNoteDate() {
		return noteDate;
	}
	/**
	 * @return the noteTime
	 */
	public String getNoteTime() {
		return noteTime;
	}
	/**
	 * @return the noteTitle
	 */
	public String getNoteTitle() {
		return noteTitle;
	}
	/**
	 * @return the noteContent
	 */
	public String getNoteContent() {
		return noteContent;
	}
	/**
	 * @return the noteFlashCardId
	 */
	public int getNoteFlashCardId() {
		return noteFlashCardId;
	}
	public boolean isAddedToPinboard() {
		return isAddedToPinboard;
	}

}
