/*
 * Joins a mirror root and a path into one download URI string.
 */
package com.obrera.library.services.download

class DownloadUri(val root: String, path: String) {
    /**
     * A slash is added only when root lacks one: "a.org" + "f.json" gives "a.org/f.json".
     */
    val uri: String = root + (if (root.endsWith("/")) "" else "/") + path
}
