// Replacement for the Emojicon library's emoji (not served; the app also calls parse methods of its
// own on it). The chat sends emoji in a text form, :name:, and shows them as emoji again.
package com.rockerhieu.emojicon.emoji;

public final class Emojicon {

    /** The emoji offered by the picker, each with its text form. */
    static final String[][] EMOJI = {
            {"\uD83D\uDE00", ":grinning:"}, {"\uD83D\uDE0A", ":blush:"}, {"\uD83D\uDE02", ":joy:"},
            {"\uD83D\uDE09", ":wink:"}, {"\uD83D\uDE0D", ":heart_eyes:"}, {"\uD83D\uDE22", ":cry:"},
            {"\uD83D\uDE21", ":rage:"}, {"\uD83D\uDE2E", ":open_mouth:"}, {"\uD83D\uDC4D", ":thumbsup:"},
            {"\uD83D\uDC4E", ":thumbsdown:"}, {"\uD83D\uDE4F", ":pray:"}, {"\u2764", ":heart:"},
    };

    private final String emoji;

    private Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }

    /**
     * Twelve emoji only, whereas the library's Emojicon comes in full category sets such as People
     * and Nature.
     */
    public static Emojicon[] all() {
        Emojicon[] all = new Emojicon[EMOJI.length];
        for (int i = 0; i < EMOJI.length; i++) {
            all[i] = new Emojicon(EMOJI[i][0]);
        }
        return all;
    }

    /** Emoji in the text to their text form, for sending. */
    public static String parseEmotikonToString(String text) {
        for (String[] e : EMOJI) {
            text = text.replace(e[0], e[1]);
        }
        return text;
    }

    /** Text forms in a received text back to emoji. */
    public static String parseStringToEmoticon(String text) {
        for (String[] e : EMOJI) {
            text = text.replace(e[1], e[0]);
        }
        return text;
    }

    /** A text to show, with its text forms as emoji. */
    public static CharSequence parseEmoticons(String text) {
        return parseStringToEmoticon(text);
    }
}
