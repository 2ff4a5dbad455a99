/*
 * Declares five horn sound styles as an enum nested in Horn.
 */
package com.gartarex.scoreclock

class Horn {
	enum class Style {
		Alert, None, Rapid, Staccato, Symphony
	}
}
