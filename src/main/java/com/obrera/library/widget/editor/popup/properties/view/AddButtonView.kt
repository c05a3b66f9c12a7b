/*
 * A square button view that inflates its layout into itself and sets its own size. Each of the
 * three constructors repeats the same inflate-and-size steps, so a change to one must be made in
 * all three.
 */
package com.obrera.library.widget.editor.popup.properties.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.obrera.library.R

class AddButtonView : ConstraintLayout {
	constructor(context: Context) : super(context) {
		View.inflate(getContext(), R.layout.view_add_button, this)
		// getDimension returns pixels as a float and toInt truncates it. The same value is used
		// for width and height, so the view is always square.
		getContext().resources.getDimension(R.dimen.material_image_big).toInt().let {
			layoutParams = LayoutParams(it, it)
		}
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		View.inflate(getContext(), R.layout.view_add_button, this)
		getContext().resources.getDimension(R.dimen.material_image_big).toInt().let {
			layoutParams = LayoutParams(it, it)
		}
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		View.inflate(getContext(), R.layout.view_add_button, this)
		getContext().resources.getDimension(R.dimen.material_image_big).toInt().let {
			layoutParams = LayoutParams(it, it)
		}
	}
}
