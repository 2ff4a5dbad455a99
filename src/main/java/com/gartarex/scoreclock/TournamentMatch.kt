/*
 * Holds one stored tournament match; every parameter has a default, giving the no-argument
 * constructor Firebase's getValue needs.
 */
package com.gartarex.scoreclock

data class TournamentMatch(
    val key : String = "",
    var home_weightclass : Int? = null,
    var home_name : String? = null,
    var guest_weightclass : Int? = null,
    var guest_name : String? = null,
    var winner : Int = 0,
    var win_reason : String? = null,
    var win_points : Double? = null
)
