/*
 * Builds analytics events for the snapshots screens. Each function hands track an event name and a
 * block that sets keyed parameters from enum names. The create and finished events pass their
 * FormState to putForm with fixed null and false arguments instead of setting a state key.
 */
package com.obrera.library.model.manager.statistics.events

object StatisticsEventSnapshots : StatisticsEvent.Factory() {

    fun snapshots(folder: String?, source: Source?) = track("snapshots") {
        this["folder"] = folder
        this["source"] = source?.name
        // archive is always false here, because the function takes no argument for it.
        this["archive"] = false
    }

    fun snapshotsSnapshotAction(action: Action, state: FormState?) = track("snapshots_snapshot_action") {
        this["action"] = action.name
        // state?.name yields null when no form state is given, and the key is still assigned with
        // that null.
        this["state"] = state?.name
    }

    fun snapshotsSnapshotCreate(type: Type, target: Target, state: FormState) = track("snapshots_snapshot_create") {
        this["type"] = type.name
        this["target"] = target.name
        putForm(state, null, false)
    }

    fun snapshotsSnapshotFinished(type: Type, state: FormState) = track("snapshots_snapshot_finished") {
        this["type"] = type.name
        putForm(state, null, false)
    }

    enum class Source {
        menu,
        text_rendered
    }

    enum class Action {
        open,
        share,
        to_folder,
        remove_from_folder,
        archive,
        restore,
        download
    }

    enum class Type {
        screenshot,
        draft,
        hd,
        medium,
        low,
        full_hd
    }

    enum class Target {
        cloud,
        device
    }
}
