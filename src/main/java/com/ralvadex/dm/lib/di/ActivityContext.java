/*
 * Dagger qualifier that marks a Context binding as the activity one, apart from other Context
 * bindings.
 */
package com.ralvadex.dm.lib.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityContext {
}
