package com.obrera.library.services.utility

import android.content.res.Resources
import android.util.TypedValue

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.obrera.library.application.Application

object KotlinUtils {

    /**
     * Density-independent pixels to pixels.
     */
    @JvmStatic
    fun px(resources: Resources, dp: Int): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics)

    /**
     * The view model, made by the application's view model factory on first use. A fragment
     * shares the view models of the outermost fragment that holds it, so a dialog and its pages
     * see the same ones.
     */
    inline fun <reified T : ViewModel> viewModelProvider(owner: ViewModelStoreOwner): Lazy<T> =
            viewModelProvider(owner, T::class.java)

    fun <T : ViewModel> viewModelProvider(owner: ViewModelStoreOwner, modelClass: Class<T>): Lazy<T> = lazy {
        ViewModelProvider(storeOwner(owner), Application.component.viewModelFactory).get(modelClass)
    }

    inline fun <reified T : ViewModel> Fragment.viewModelProvider(): Lazy<T> =
            viewModelProvider(this, T::class.java)

    fun <T : ViewModel> Fragment.viewModelProvider(modelClass: Class<T>): Lazy<T> =
            viewModelProvider(this, modelClass)

    private fun storeOwner(owner: ViewModelStoreOwner): ViewModelStoreOwner {
        var fragment = owner as? Fragment ?: return owner
        while (fragment.parentFragment != null) {
            fragment = fragment.parentFragment!!
        }
        return fragment
    }
}
