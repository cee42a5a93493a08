/*
 * Wraps one private SharedPreferences file and offers typed getters and setters for the
 * rating-prompt state: score level, score counter and rated version code. Writes go through
 * overloaded setValue helpers, chosen by the value's type. Each helper opens an editor, puts a
 * single key and calls apply. If nothing has been stored, the getters return a level of 10, a
 * counter of 0 and a version of 0.
 */
package com.ixdetix.managers

import android.content.Context
import android.content.SharedPreferences

class PreferenceManager(context: Context) {
    internal var preferences: SharedPreferences = context.getSharedPreferences("GuardianAngelPrefs", Context.MODE_PRIVATE)

    fun setRatingScoreLevel(level: Int) = setValue(level, RATING_SCORE_LEVEL)

    /**
     * Returns 10 until a level has been saved.
     */
    fun getRatingScoreLevel () = preferences.getInt(RATING_SCORE_LEVEL, 10)

    fun setRatingScoreCounter(level: Int) = setValue(level, RATING_SCORE_COUNTER)

    fun getRatingScoreCounter () = preferences.getInt(RATING_SCORE_COUNTER, 0)

    fun getRatedVersionCode () = preferences.getInt(RATED_VERSION_CODE, 0)

    fun setRatedVersionCode (version: Int) = setValue(version, RATED_VERSION_CODE)

    /**
     * The overload is selected at compile time from the value's type; every current public setter
     * passes an Int. apply updates the in-memory values at once and writes to disk in the
     * background, so a following get sees the new value.
     */
    private fun setValue(value: String, key: String) = with (preferences.edit()){
        putString(key, value)
        apply()
    }

    private fun setValue(value: Boolean, key: String) = with (preferences.edit()){
        putBoolean(key, value)
        apply()
    }

    private fun setValue(value: Long, key: String) = with (preferences.edit()){
        putLong(key, value)
        apply()
    }

    private fun setValue(value: Int, key: String) = with (preferences.edit()){
        putInt(key, value)
        apply()
    }

    companion object {
        const val RATING_SCORE_LEVEL = "rating_score_level"
        const val RATING_SCORE_COUNTER = "rating_score_counter"
        const val RATED_VERSION_CODE = "rated_version_code"
    }

}
