/*
 * Records analytics events for the project list and for creating and opening projects, each method
 * naming one event for the inherited track builder. Enums are sent by constant name, so spellings
 * such as open_p5d are the recorded values, and nullable sources go through ?.name and arrive as
 * null.
 */
package com.obrera.library.model.manager.statistics.events

object StatisticsEventProjects : StatisticsEvent.Factory() {
	enum class ProjectsSource { menu }
	enum class ProjectAction { open, open_p5d, rename, duplicate, share, to_folder, remove_from_folder, download, archive, restore }
	enum class ProjectCreateSource { projects_new_project, projects_new_project_fab }
	enum class ProjectCreatedMethod { from_scratch, duplicate_owned, duplicate_unowned }
	enum class ProjectOpenedSource { projects, gallery, deeplink }

	fun projects(folder: String?, source: ProjectsSource?) {
		track("projects") {
			put("folder", folder)
			put("source", source?.name)
			// This is always false, so this event never reports an archived list.
			put("archive", false)
		}
	}
	fun projectsProjectAction(action: ProjectAction, state: StatisticsEvent.Factory.FormState?) {
		track("projects_project_action") {
			put("action", action.name)
			putForm(state, null, false)
		}
	}
	fun projectCreate(source: ProjectCreateSource) {
		track("project_create") {
			put("source", source.name)
		}
	}
	fun projectCreated(method: ProjectCreatedMethod) {
		track("project_created") {
			put("method", method.name)
		}
	}
	fun projectOpened(source: ProjectOpenedSource?, created: Boolean) {
		track("project_opened") {
			put("source", source?.name)
			put("created", created)
		}
	}
}
