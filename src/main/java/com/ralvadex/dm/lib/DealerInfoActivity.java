/*
 * Hosts the dealer's card and opens specials over it in the same container. The info fragment owns
 * the list of specials: moveFrom passes each step to it, and it answers by calling moveToSpecials,
 * which puts the next special in place of the last one.
 */
package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.ralvadex.dm.lib.domain.Dealer;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.fragments.DealerInfoFragment;
import com.ralvadex.dm.lib.fragments.OfferViewFragment;

/**
 * A dealer's card (DealerInfoFragment), by the "dealer" or "dealer_id" extra; a special of the
 * dealer opens over it and steps to its neighbours in the dealer's list of specials.
 */
public class DealerInfoActivity extends BaseActivity implements ActiveListConnector, OfferViewFragment.OnMoveListener {

    private static final String OFFER = "offer";
    private static final String INFO = "info";
    /**
     * Kept so moveFrom can reach the fragment; after recreation it is found by tag.
     */
    private DealerInfoFragment infoFragment;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setToolbarBackButtonEnabled();
        if (savedInstanceState == null) {
            infoFragment = DealerInfoFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, infoFragment, INFO)
                    .commit();
        } else {
            // The restored fragment is looked up by the tag it was added with.
            infoFragment = (DealerInfoFragment) getSupportFragmentManager().findFragmentByTag(INFO);
        }
    }

    /** The dealer is loaded: its name titles the screen. */
    public void setDealer(DealerShort dealer) {
        // A null dealer leaves the title as it was.
        if (dealer != null) {
            setTitle(dealer.getName());
        }
    }

    /** The special opened before gives way to this one, so back returns to the dealer's card. */
    @Override
    public void moveToSpecials(String id, boolean isPersonal, int position, boolean isFirst, boolean isLast, Dealer dealer) {
        FragmentManager manager = getSupportFragmentManager();
        // Pops the previous special and everything above it; without this, each step would add one
        // more entry to the back stack.
        manager.popBackStackImmediate(OFFER, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction()
                .replace(R.id.fragment_container, OfferViewFragment.newInstance(id, isPersonal, false, position, isFirst, isLast))
                .addToBackStack(OFFER)
                .commit();
    }

    @Override
    public void moveFrom(int position, boolean forward) {
        // The card's fragment knows the special's neighbours and decides which one to open.
        infoFragment.moveFrom(position, forward);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts as back, so it leaves an open special before leaving the card.
        onBackPressed();
        return true;
    }
}
