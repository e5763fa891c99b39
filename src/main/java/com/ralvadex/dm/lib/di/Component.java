/*
 * Interface for objects that hand out a component of type T through getComponent.
 */
package com.ralvadex.dm.lib.di;

public interface Component<T> {
    T getComponent();
}
