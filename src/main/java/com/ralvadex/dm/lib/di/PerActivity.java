/*
 * Dagger scope annotation whose bindings are created once per component instance.
 */
package com.ralvadex.dm.lib.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {
}
