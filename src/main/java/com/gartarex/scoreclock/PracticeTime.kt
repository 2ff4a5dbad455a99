package com.gartarex.scoreclock

/**
 * One session of a practice: work and rest lengths in milliseconds.
 */
data class PracticeTime(
    var work: Long,
    var rest: Long
)
