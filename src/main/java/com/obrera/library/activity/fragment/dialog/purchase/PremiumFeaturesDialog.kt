/*
 * Shows the premium-features offer as a dialog whose content is inflated into an otherwise empty
 * dialog layout. On creation the fragment arguments go to the view model, which records a
 * preview-page statistic. Tapping purchase sends a null result through sendResultOnce and then has
 * the view model post a catalog purchase request built from the same arguments.
 */
package com.obrera.library.activity.fragment.dialog.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obrera.library.R
import com.obrera.library.activity.fragment.dialog.Dialog
import com.obrera.library.services.Fonts
import com.obrera.library.services.utility.KotlinUtils.viewModelProvider
import com.obrera.library.services.utility.TextValue

import android.widget.TextView

class PremiumFeaturesDialog : Dialog<Unit>() {

    private val viewModel by viewModelProvider<PremiumFeaturesDialogViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments may be null; the view model then reports the editing source.
        viewModel.onCreate(arguments)
    }

    override fun getLayout(): Int {
        return R.layout.dialog_layout_empty
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createContentView(root: ViewGroup, savedInstanceState: Bundle?): View {
        // Inflated without attaching, because the base Dialog places the returned view itself.
        val base = LayoutInflater.from(root.context).inflate(R.layout.dialog_premium_features, root, false)
        setButtonCancelListener(base.findViewById<View>(R.id.buttonCancel))
        base.findViewById<TextView>(R.id.title).text = TextValue(R.string.purchase_required_title).html(root.context)
        base.findViewById<TextView>(R.id.title).typeface = Fonts.getDefaultBold()
        base.findViewById<TextView>(R.id.buttonPurchase).typeface = Fonts.getDefaultBold()
        base.findViewById<TextView>(R.id.buttonPurchase).setOnClickListener {
            // The dialog result goes out before the purchase request is posted.
            sendResultOnce(null)
            viewModel.purchase(arguments)
        }
        return base
    }

}
