package com.gartarex.scoreclock

import android.graphics.drawable.ColorDrawable

/** A button background that counts the times it is shown pressed, as a flicker does. */
class PressRecorder : ColorDrawable() {
    var presses = 0

    override fun isStateful() = true

    override fun onStateChange(state: IntArray): Boolean {
        if (android.R.attr.state_pressed in state) presses++
        return false
    }
}
