/*
 * Wraps the last mirror failure after every mirror in a download has been tried.
 */
package com.obrera.library.services.download

class DownloadUriError(error: Throwable) : Exception(error)
