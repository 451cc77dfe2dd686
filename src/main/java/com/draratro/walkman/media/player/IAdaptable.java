package com.draratro.walkman.media.player;

/**
 * An object that hands out helper objects (adapters) by their type.
 */
public interface IAdaptable {

    /**
     * Returns the first registered adapter whose class is clazz or a subtype of it, or null.
     */
    <T> T getAdapter(Class<T> clazz);

    void registerAdapter(Object object);
}
