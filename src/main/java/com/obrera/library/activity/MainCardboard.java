package com.obrera.library.activity;

import com.obrera.library.R;
import com.obrera.library.application.Application;

/**
 * The VR (cardboard) activity. The startup helper gives it the cardboard content helper.
 */
public class MainCardboard extends MainBase {

    @Override
    protected void inject() {
        Application.getComponent().inject(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_main_cardboard;
    }
}
