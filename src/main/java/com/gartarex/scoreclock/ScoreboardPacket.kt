package com.gartarex.scoreclock

/**
 * The values of the latest scoreboard packet, as stored for a tournament. A null digit is blank on
 * the scoreboard.
 */
data class ScoreboardPacket(
    var period: Int? = null,
    var digit1: Int? = null,
    var digit2: Int? = null,
    var home_score: Int? = null,
    var guest_score: Int? = null
)
