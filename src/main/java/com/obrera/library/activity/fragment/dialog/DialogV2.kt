/*
 * Dialog base on the v2 layout that reports a null result on dismissal, via sendResultOnce, before
 * the base dismiss handling runs.
 */
package com.obrera.library.activity.fragment.dialog

import android.content.DialogInterface
import com.obrera.library.R

abstract class DialogV2<T> : Dialog<T>() {

    override fun getLayout() = R.layout.dialog_layout_v2

    override fun onDismiss(dialog: DialogInterface) {
        sendResultOnce(null)
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
