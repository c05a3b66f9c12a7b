package com.obrera.library.services.download

/**
 * Every mirror was skipped as disabled.
 */
class DownloadUriErrorNoValidMirrors : Exception("No valid download mirrors")
