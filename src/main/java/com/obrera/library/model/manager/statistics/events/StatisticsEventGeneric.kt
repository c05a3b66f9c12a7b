/*
 * Records app-wide analytics events: each method passes a fixed event name to the inherited track
 * or trackForm and adds key-value parameters in the builder block. Enum arguments are sent as
 * their name, so the lowercase constant spellings are the exact recorded values, and renaming a
 * constant changes the reported data. The object declares no fields, so calls need no order.
 */
package com.obrera.library.model.manager.statistics.events

object StatisticsEventGeneric : StatisticsEvent.Factory() {
	enum class LandingType { gdpr }
	enum class FolderType { projects, snapshots, textures }
	enum class FolderAction { create, edit, remove }
	enum class ShareType { project, snapshot }
	enum class ShareMethod { copy, email, facebook, other }
	enum class MenuAction {
		profile, premium_expand, premium_collapse,
		purchase_premium, purchase_renders, purchase_textures,
		my_projects, my_renders, projects_gallery, snapshots_gallery
	}
	enum class RateUsAction { submit, close }
	enum class RateUsSource { profile, timer }

	fun folderAction(type: FolderType, action: FolderAction, state: StatisticsEvent.Factory.FormState) {
		track("folder_action") {
			put("type", type.name)
			put("action", action.name)
			// Unlike supportFormSubmit, folder actions pass no FormError, only the form state.
			putForm(state, null, false)
		}
	}
	fun abTest(name: String?, group: String?) {
		track("ab_test") {
			put("name", name)
			put("group", group)
		}
	}
	fun landing() {
		track("landing")
	}
	fun landingAgree() {
		track("landing_agree") {
			// LandingType has only gdpr, so every agree event carries type gdpr.
			put("type", LandingType.gdpr.name)
		}
	}
	fun menu(action: MenuAction) {
		track("menu") {
			put("action", action.name)
		}
	}
	fun shared(type: ShareType, method: ShareMethod, method_raw: String?) {
		track("shared") {
			put("type", type.name)
			put("method", method.name)
			put("method_raw", method_raw)
		}
	}
	fun rateUs(action: RateUsAction, source: RateUsSource, session: Int, stars: Int?) {
		track("rate_us") {
			put("action", action.name)
			put("source", source.name)
			put("session", session)
			put("stars", stars)
		}
	}
	fun supportForm() {
		track("support_form")
	}
	fun supportFormSubmit(state: StatisticsEvent.Factory.FormState, error: StatisticsEvent.Factory.FormError?) {
		trackForm("support_form_submit", state, error)
	}
}
