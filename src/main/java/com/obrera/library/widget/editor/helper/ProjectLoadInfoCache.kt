/*
 * Stores load info per project identity and treats two identities as one when their id, uid or
 * non-empty uri match. It also remembers one active identity. Every public member locks on the
 * map, and getActive and setActive nest locks on the same monitor, which Kotlin's synchronized
 * allows. set replaces all matching entries with a single merged key.
 */
package com.obrera.library.widget.editor.helper

class ProjectLoadInfoCache {

    private var active: ProjectLoadId? = null

    private val map = mutableMapOf<ProjectLoadId, ProjectLoadInfo>()

    /**
     * Returns the first matching key in the map's insertion order.
     */
    private fun getKey(id: ProjectLoadId) = map.keys.find { isSame(it, id) }

    /**
     * This is not symmetric, because only a's fields are checked for null. Two identities that are
     * completely empty (no id, uid or uri) count as the same.
     */
    private fun isSame(a: ProjectLoadId, b: ProjectLoadId): Boolean {
        return (a.id != null && a.id == b.id)
            || (a.uid != null && a.uid == b.uid)
            || (a.uri?.isNotEmpty() == true && a.uri == b.uri)
            || (a.id == null && a.uid == null && b.id == null && b.uid == null && a.uri == null && b.uri == null)
    }

    fun clear() = synchronized(map) {
        map.clear()
        active = null
    }

    private fun get(id: ProjectLoadId): ProjectLoadInfo? = synchronized(map) { getKey(id)?.let { map[it] } }

    /**
     * The active identity is matched loosely too. It can have no stored info, in which case the
     * result is null.
     */
    fun getActive(): ProjectLoadInfo? = synchronized(map) { active?.let { get(it) } }

    fun isActive(id: ProjectLoadId?): Boolean = synchronized(map) {
        val active = this.active
        id != null && active != null && isSame(id, active)
    }

    fun set(info: ProjectLoadInfo) = set(ProjectLoadId(info.model), info)

    /**
     * Every matching key is removed. An id or uid missing from the new identity is taken from a
     * removed key, and the uri always comes from the new identity. For example, a stored key (7,
     * null, "x") and a new key (null, "u", "x") match by uri and become (7, "u", "x").
     */
    fun set(id: ProjectLoadId, info: ProjectLoadInfo) = synchronized(map) {
        var oldIdId = id.id
        var oldIdUid = id.uid
        (map.keys.iterator()).run {
            while (hasNext()) {
                val item = next()
                if (isSame(item, id)) {
                    if (oldIdId == null && item.id != null) {
                        oldIdId = item.id
                    }
                    if (oldIdUid == null && item.uid != null) {
                        oldIdUid = item.uid
                    }
                    remove()
                }
            }
        }
        map[ProjectLoadId(oldIdId, oldIdUid, id.uri)] = info
        info
    }

    fun setActive(id: ProjectLoadId): ProjectLoadInfo? = synchronized(map) {
        // The active identity is set even when no info is stored for it, in which case null is
        // returned.
        active = id
        getActive()
    }
}
