package com.obrera.library.activity.helper.event.content;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.services.utility.SystemUtils;

/**
 * A request to show a screen with its arguments. Back leads to the previous request, if any.
 */
public class ContentRequest {

    /**
     * The last request made; the screen host observes it and shows each request once.
     */
    public static final MutableLiveData<ContentRequest> requested = new MutableLiveData<>();

    public final Class<? extends FragmentController> fragmentClass;
    public final Bundle arguments;
    private final ContentRequest previous;

    public ContentRequest(Class<? extends FragmentController> fragmentClass, Bundle arguments, ContentRequest previous) {
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
        this.previous = previous;
    }

    public ContentRequest getPrevious() {
        return previous;
    }

    /**
     * Hands the request to the screen host; from another thread it arrives on the main thread.
     */
    public void request() {
        if (SystemUtils.getIsMainThread())
            requested.setValue(this);
        else
            requested.postValue(this);
    }
}
