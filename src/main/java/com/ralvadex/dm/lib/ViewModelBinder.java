package com.ralvadex.dm.lib;

import com.ralvadex.dm.lib.viewmodels.ViewModel;

/**
 * A screen that view models register with, so that they get the data bus's events while it shows.
 */
public interface ViewModelBinder {
    void registerViewModel(ViewModel vm);
}
