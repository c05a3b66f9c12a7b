/*
 * Asks the logged-in user how to resolve a conflict between a local and a remote project revision.
 * It reports true when the resolution completes and false on cancel or on any load or resolve
 * error. createContentView sets the title and buttons, keeps Save disabled, shows the preloader
 * and loads the revision pair from the fragment arguments. onLoaded then labels the radio buttons
 * and rewires Save to pass the checked option to resolve.
 */
package com.obrera.library.activity.fragment.dialog

import android.content.Context
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import com.obrera.library.R
import com.obrera.library.application.ApplicationComponent
import com.obrera.library.model.ProjectRevision
import com.obrera.library.model.manager.ProjectManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.services.rx.RxSubscriberSafe
import com.obrera.library.services.textspan.SpanUtils
import com.obrera.library.services.utility.Formatter
import com.obrera.library.widget.RadioButtonView
import com.obrera.library.widget.editor.helper.HelperProjectPersistence
import javax.inject.Inject

class ProjectConflict : DialogV2<Boolean>() {

    @Inject
    internal lateinit var projectManager: ProjectManager
    @Inject
    internal lateinit var helperProjectPersistence: HelperProjectPersistence
    @Inject
    internal lateinit var formatter: Formatter
    @Inject
    internal lateinit var userManager: UserManager

    /**
     * Evaluated lazily; first read when createContentView loads the revisions, and the same user
     * is reused in resolve.
     */
    private val user by lazy { userManager.loggedIn }

    private fun getVersionDescription(context: Context, model: ProjectRevision) = StringBuilder()
            .append(context.getString(R.string.last_updated)).append(": ").append(formatter.date(model.dateCreated))
            .toString()

    /**
     * Returns without effect if the view, radio group or context is already gone when loading
     * finishes.
     */
    private fun onLoaded(local: ProjectRevision, remote: ProjectRevision) {
        val view = view ?: return
        val radioGroup = view.findViewById<RadioGroup>(R.id.radios) ?: return
        val context = context ?: return

        preloader.get().hide()

        // the position of each radio button in the group matches the ordinal of its resolution
        (0 until radioGroup.childCount).forEach { index ->
            val child = radioGroup.getChildAt(index)
            if (child is RadioButtonView) {
                // Each child, even one that is not a RadioButtonView, uses up an index, so the
                // layout may hold no more children than there are ConflictResolution values.
                val status = ProjectManager.ConflictResolution.values()[index]
                // Only Local and Remote get a "last updated" line; other resolutions show just
                // their title.
                val description = when (status) {
                    ProjectManager.ConflictResolution.Local -> getVersionDescription(context, local)
                    ProjectManager.ConflictResolution.Remote -> getVersionDescription(context, remote)
                    else -> null
                }

                child.setText(SpanUtils.fromHtml(context.getString(status.title)), description)
            }
        }

        // Save stays disabled until some option is checked.
        radioGroup.setOnCheckedChangeListener { _, _ -> setButtonEnabled(ButtonId.Save, true) }

        setButton(ButtonId.Save, android.R.string.ok) {
            // Replaces the no-op Save handler; gathers the enum value of each checked button and
            // passes the last one, or null when none is checked.
            resolve(local, remote, (0 until radioGroup.childCount).mapNotNull { index ->
                (radioGroup.getChildAt(index) as? RadioButtonView)?.takeIf { it.isChecked }?.let { ProjectManager.ConflictResolution.values()[index] }
            }.lastOrNull())
        }
    }

    private fun resolve(local: ProjectRevision, remote: ProjectRevision, status: ProjectManager.ConflictResolution?) {
        // Completion maps to true and any error to false.
        projectManager.resolveConflict(user, local, remote, status).subscribe(object : RxSubscriberSafe<Void>() {
            override fun onErrorSafe(error: Throwable?) {
                sendResultOnce(false)
            }

            override fun onCompleted() {
                sendResultOnce(true)
            }
        })
    }

    override fun createContentView(root: ViewGroup, savedInstanceState: Bundle?): View {
        // Assumes the fragment is attached when its content view is built.
        val context = context!!

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_project_conflict, root, false)

        setTitle(R.string.project_conflict_title, null, null)
        setButton(ButtonId.Cancel, null) { sendResultOnce(false) }
        // Placeholder until onLoaded installs the real handler.
        setButton(ButtonId.Save, android.R.string.ok) { }
        setButtonEnabled(ButtonId.Save, false)

        view.findViewById<TextView>(R.id.description).text = SpanUtils.fromHtml(context, R.string.conflict_resolution_description)

        preloader.get().show(R.string.loading_info, true)

        // The pair's first element is used as the local revision and its second as the remote one.
        helperProjectPersistence.loadConflictingRevisions(user, arguments).subscribe(object : RxSubscriberSafe<Pair<ProjectRevision, ProjectRevision>>() {
            override fun onErrorSafe(error: Throwable?) {
                sendResultOnce(false)
            }

            override fun onNext(value: Pair<ProjectRevision, ProjectRevision>) {
                onLoaded(value.first, value.second)
            }
        })

        return view
    }

    override fun initialize(component: ApplicationComponent) {
        // Fills the @Inject fields, which are used later when the content view is built.
        component.inject(this)
    }
}
