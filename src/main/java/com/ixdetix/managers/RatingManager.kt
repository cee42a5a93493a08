package com.ixdetix.managers

/**
 * Contract for deciding when to prompt for an app rating, by tracking a counter against a level.
 */
interface RatingManager {
    fun scoreUp()
    fun showRating(): Boolean
    fun redirectedToRating()
    fun setScoreLevel(level: Int)
    fun getScoreLevel(): Int
    fun getScoreCounter(): Int
    fun setScoreCounter(level: Int)
}
