package com.obrera.library.model.item;

/**
 * Hands out uids for new and cloned items. Each call returns a uid not used before.
 */
public interface ProviderUid {
    String createUid();
}
