/*
 * Shows a minute:second countdown to a given end time, with a circular progress background that
 * shrinks as the time runs out. startCountdown launches one coroutine on the main thread. That
 * coroutine redraws once a second through the two setCountdownTime overloads and runs the
 * completion callback when no whole seconds remain. cancelCountdown stops only that loop, while
 * destroy cancels the shared scope job so no later countdown in this view can run.
 */
package com.obrera.library.activity.fragment.dialog.purchase

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.obrera.library.R
import com.obrera.library.widget.drawable.ProgressCircleTimerDrawable

import java.util.Date

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UnlockTimerView : FrameLayout {

    /**
     * SupervisorJob keeps a failing countdown from cancelling the scope itself, so only destroy
     * ends it.
     */
    private val scopeJob: CompletableJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + scopeJob)
    private val viewTime: TextView
    private val backgroundDrawable: ProgressCircleTimerDrawable
    private var countdownJob: Job? = null

    constructor(context: Context) : super(context) {
        backgroundDrawable = ProgressCircleTimerDrawable(getContext())
        background = backgroundDrawable
        View.inflate(getContext(), R.layout.view_purchase_unlock_timer_view, this)
        viewTime = findViewById(R.id.time)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        backgroundDrawable = ProgressCircleTimerDrawable(getContext())
        background = backgroundDrawable
        View.inflate(getContext(), R.layout.view_purchase_unlock_timer_view, this)
        viewTime = findViewById(R.id.time)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        backgroundDrawable = ProgressCircleTimerDrawable(getContext())
        background = backgroundDrawable
        View.inflate(getContext(), R.layout.view_purchase_unlock_timer_view, this)
        viewTime = findViewById(R.id.time)
    }

    private fun setCountdownTime(secondsLeft: Long, secondsTotal: Long) {
        // Fraction of time left, clamped to 0..1; for example, 30 of 120 seconds gives 0.25 and
        // the label reads 00:30.
        val progress = max(0f, min(1f, secondsLeft / secondsTotal.toFloat()))
        viewTime.text = String.format("%02d:%02d", secondsLeft / 60, secondsLeft % 60)
        backgroundDrawable.progress = progress
    }

    private fun setCountdownTime(end: Date, total: Long): Long {
        // Whole seconds left, truncated toward zero, so an end 90,500 ms away gives 90 and less
        // than one second gives 0; total is also in milliseconds.
        val millis = (end.time - Date().time) / 1000L
        setCountdownTime(max(0L, millis), total / 1000L)
        // The unclamped value is returned so the loop sees zero or a negative number once the end
        // has passed, while the display stops at 00:00.
        return millis
    }

    fun cancelCountdown() {
        countdownJob?.cancel()
        countdownJob = null
    }

    fun destroy() {
        scopeJob.cancel()
    }

    fun startCountdown(end: Date, total: Long, onComplete: Runnable) {
        // Only one loop may drive the label and the drawable, so any earlier loop is stopped
        // first.
        cancelCountdown()
        countdownJob = scope.launch {
            while (setCountdownTime(end, total) > 0L) {
                delay(1000L)
            }
            // Reached only when the loop ends by itself; a cancel during delay throws out of the
            // coroutine, so onComplete does not run then.
            onComplete.run()
        }
    }
}
