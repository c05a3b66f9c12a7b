package com.obrera.library.model.manager;

/**
 * Marks the application-wide managers of the model layer.
 */
public interface Manager {
}
