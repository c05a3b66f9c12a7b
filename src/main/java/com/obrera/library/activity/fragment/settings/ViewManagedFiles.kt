/*
 * A settings panel view that inflates its own layout once and then shows a DatafileState each time
 * update is called. The state drives the start/stop button, the download mode line, the progress
 * bar with size text, and the warning and error lines. setDownloadListeners only stores the two
 * listeners. update reads them at the moment it runs, so listeners must be set before update, or
 * they take effect on the next call.
 */
package com.obrera.library.activity.fragment.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obrera.library.R
import com.obrera.library.application.Application
import com.obrera.library.model.manager.managedfiles.DatafileState
import com.obrera.library.model.manager.managedfiles.DatafileStatistics
import com.obrera.library.model.manager.managedfiles.DownloadManager.DownloadState
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.textspan.SpanUtils
import com.obrera.library.widget.drawable.DrawableUtils

import org.apache.commons.io.FileUtils

/**
 * The two secondary constructors pass null attributes and a zero default style attribute down to
 * this constructor.
 */
class ViewManagedFiles(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    private val button: Button
    private val download: ProgressBar
    private val status: TextView
    private val downloadMode: TextView
    private val errorMessage: TextView
    private val warningMessage: TextView
    /**
     * Stays null until setDownloadListeners is called. update then attaches null, so the button
     * has no click handler.
     */
    private var listenerStart: OnClickListener? = null
    private var listenerStop: OnClickListener? = null

    init {
        View.inflate(context, R.layout.view_settings_managed_files, this)
        orientation = VERTICAL
        button = findViewById(R.id.button)
        download = findViewById(R.id.bar)
        status = findViewById(R.id.status)
        downloadMode = findViewById(R.id.download_mode)
        errorMessage = findViewById(R.id.error_message)
        warningMessage = findViewById(R.id.warning_message)
        // Puts the storage icon at the start of the title text, tinted with the form text color.
        com.obrera.library.widget.TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(findViewById<TextView>(R.id.title), DrawableUtils.vector(context, R.drawable.icon_storage, ContextCompat.getColor(context, R.color.form_text_color)), null, null, null)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun setDownloadListeners(start: OnClickListener, stop: OnClickListener) {
        this.listenerStart = start
        this.listenerStop = stop
    }

    /**
     * Only DOWNLOADING gives the stop label with the stop listener. Every other state gets the
     * start label, so a state such as CHANGING_STATE shows start with no click handler.
     */
    fun update(state: DatafileState) {
        val listener: OnClickListener?
        val textId: Int

        if (state.downloadState == DownloadState.DOWNLOADING) {
            textId = R.string.download_stop
            listener = listenerStop
        } else {
            textId = R.string.download_start
            // only an idle download can be started
            listener = if (state.downloadState == DownloadState.IDLE) listenerStart else null
        }

        val statistics: DatafileStatistics? = state.statistics
        button.setOnClickListener(listener)
        button.text = context.getString(textId)
        // A null statistics makes the comparison null == false, which is false, so the button
        // stays disabled while statistics are loading. It is also disabled once everything is
        // downloaded.
        button.isEnabled = statistics?.isFullyDownloaded() == false && state.downloadState != DownloadState.CHANGING_STATE

        // A priority of 0 means on demand and 2 means Wi-Fi or mobile. Any other value, such as 1,
        // falls to Wi-Fi only.
        downloadMode.text = context.getString(R.string.download_mode, when (state.downloadPriority) {
            0 -> context.getString(R.string.download_mode_on_demand)
            2 -> context.getString(R.string.download_mode_on_wifi_or_mobile)
            else -> context.getString(R.string.download_mode_on_wifi)
        })

        // Without statistics the bar turns indeterminate and the text reads as updating.
        status.text = if (statistics == null) {
            download.progress = 0
            download.isIndeterminate = true
            context.getString(R.string.updating)
        } else {
            download.isIndeterminate = false
            // statistics.progress is a fraction, so with max 100 and progress 0.456 the bar is set
            // to 45.
            download.progress = (download.max * statistics.progress).toInt()

            // The on-device size (argument 1) is drawn in the theme color (argument 4), then comes
            // the total size and a floored percent, with %% giving a literal sign. Progress 0.999
            // shows 99%, so 100% appears only when the download is complete.
            SpanUtils.fromHtml(String.format(
                    "<font color=\"%4\$s\">%1\$s</font> / %2\$s (%3\$d%%)",
                    FileUtils.byteCountToDisplaySize(statistics.filesOnDeviceSize),
                    FileUtils.byteCountToDisplaySize(statistics.filesSize),
                    Math.floor(statistics.progress * 100.0).toInt(),
                    Application.component.formatter.color(ContextCompat.getColor(context, R.color.main_theme_color))
            ))
        }

        warningMessage.apply {
            if (state.validationError.isEmpty()) {
                visibility = GONE
            } else {
                visibility = VISIBLE
                // Each validation error becomes one warning line.
                text = state.validationError.map { ErrorMessageException.getWarning(context, it) }.joinToString("\n")
            }
        }

        errorMessage.apply {
            val downloadError = state.downloadError
            if (downloadError == null) {
                visibility = GONE
            } else {
                visibility = VISIBLE
                // The error line is shown only while downloadError is non-null and is hidden
                // otherwise.
                text = ErrorMessageException.getError(context, downloadError)
            }
        }
    }
}
