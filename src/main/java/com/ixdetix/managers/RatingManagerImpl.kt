/*
 * Decides when to ask the user for a rating. scoreUp increments a counter and persists it through
 * PreferenceManager. showRating returns true once the counter reaches the current level, then
 * resets the counter and raises the level by 5, up to 30. Both values are cached in fields that
 * are read only once, at construction. After redirectedToRating stores the code 87, allowRate
 * returns false, so counting and prompting stop.
 */
package com.ixdetix.managers

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RatingManagerImpl @Inject constructor(private val preferenceManager: PreferenceManager) :
    RatingManager {
    private var scoreLevel = preferenceManager.getRatingScoreLevel()
    private var scoreCounter = preferenceManager.getRatingScoreCounter()
    override fun scoreUp() {
        if (allowRate()) preferenceManager.setRatingScoreCounter(++scoreCounter)
    }

    override fun showRating(): Boolean {
        // A stored level above 30 is clamped back to 30 and saved before it is compared.
        if (scoreLevel > MAX_SCORE_LEVEL) {
            scoreLevel = MAX_SCORE_LEVEL
            preferenceManager.setRatingScoreLevel(scoreLevel)
        }
        // Example: at level 10, the tenth scoreUp makes this return true, the counter becomes 0
        // and the level 15. Later prompts need 15, 20, 25 and then 30 more calls, and the level
        // stays at 30 after that.
        if (scoreCounter >= scoreLevel && allowRate()) {
            scoreCounter = 0
            preferenceManager.setRatingScoreCounter(scoreCounter)
            if (scoreLevel < MAX_SCORE_LEVEL){
                scoreLevel += 5
                preferenceManager.setRatingScoreLevel(scoreLevel)
            }
            return true
        }
        return false
    }

    // Remembers the app version for which the user was sent to rate
    override fun redirectedToRating() {
        preferenceManager.setRatedVersionCode(87)
    }

    /**
     * This setter and setScoreCounter change only the cached fields and do not persist anything.
     */
    override fun setScoreLevel(level: Int) {
        scoreLevel = level
    }

    override fun getScoreLevel(): Int {
        return scoreLevel
    }

    override fun getScoreCounter(): Int {
        return scoreCounter
    }

    override fun setScoreCounter(level: Int) {
        scoreCounter = level
    }

    private fun allowRate () = preferenceManager.getRatedVersionCode() != 87

    companion object{
        const val MIN_SCORE_LEVEL  = 10
        const val MAX_SCORE_LEVEL  = 30
    }
}
