package com.obrera.library.services.download

/**
 * No mirror uri was given.
 */
class DownloadUriErrorEmpty : Exception("No download uris")
