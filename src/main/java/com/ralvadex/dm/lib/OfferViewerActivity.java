/*
 * Hosts one OfferViewFragment, built only on first creation. If either "text" or "message_id" is
 * present it shows a message. Otherwise it shows the offer with "offer_id", where is_personal and
 * is_from_push default to false.
 */
package com.ralvadex.dm.lib;

import android.content.Intent;
import android.os.Bundle;

import com.ralvadex.dm.lib.fragments.OfferViewFragment;

/**
 * Opens one special from a push: a dealer's or a personal offer by "offer_id", or a personal
 * message by its "text" or "message_id".
 */
public class OfferViewerActivity extends BaseActivity {

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_offer_viewer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setToolbarBackButtonEnabled();
        setTitle(R.string.OfferViewer_Title);

        // On recreation the fragment manager restores the fragment, so none is built.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            OfferViewFragment fragment;
            // Either extra is enough. The one that is missing is passed as null.
            if (intent.hasExtra("text") || intent.hasExtra("message_id")) {
                fragment = OfferViewFragment.newMessageInstance(intent.getStringExtra("text"), intent.getStringExtra("message_id"));
            } else {
                fragment = OfferViewFragment.newInstance(intent.getStringExtra("offer_id"), intent.getBooleanExtra("is_personal", false),
                        intent.getBooleanExtra("is_from_push", false), 0, true, true);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.OfferViewer_Container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
