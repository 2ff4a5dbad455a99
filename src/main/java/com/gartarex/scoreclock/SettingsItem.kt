package com.gartarex.scoreclock

/**
 * One row of the settings list. The tag selects the dialog that the row opens.
 */
data class SettingsItem(
    val tag: String,
    val displayName: String,
    val value: String
)
