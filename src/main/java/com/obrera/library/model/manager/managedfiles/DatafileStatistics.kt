/*
 * Counts a datafile's files and bytes, both in total and on the device.
 */
package com.obrera.library.model.manager.managedfiles

class DatafileStatistics(val files: Long, val filesSize: Long, val filesOnDevice: Long, val filesOnDeviceSize: Long) {

    val progress: Float = if (isFullyDownloaded()) 1f else filesOnDeviceSize.toFloat() / filesSize

    fun isFullyDownloaded() = files == filesOnDevice

    /**
     * Caps both counts at their totals: adding a file to 10 of 10 files keeps the count at 10,
     * never 11.
     */
    fun mutateAddFileOnDevice(size: Long) =
        DatafileStatistics(files, filesSize, minOf(filesOnDevice + 1, files), minOf(filesOnDeviceSize + size, filesSize))
}
