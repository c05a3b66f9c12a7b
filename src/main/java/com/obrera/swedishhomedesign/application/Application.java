/*
 * Supplies this app's own ApplicationConfiguration when the base Application asks for one.
 */
package com.obrera.swedishhomedesign.application;

public class Application extends com.obrera.library.application.Application {

    @Override
    public ApplicationConfiguration createConfigurationApplication() {
        return new ApplicationConfiguration(this);
    }
}
