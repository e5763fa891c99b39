package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.ralvadex.dm.lib.domain.Dealer;
import com.ralvadex.dm.lib.fragments.OfferViewFragment;
import com.ralvadex.dm.lib.fragments.ProfileOffersFragment;

/**
 * The user's personal offers: the list, and over it the offer that is opened, which steps to its
 * neighbours in the list.
 */
public class ProfileOffersActivity extends BaseActivity implements ActiveListConnector, OfferViewFragment.OnMoveListener {

    private static final String OFFER = "offer";
    private static final String LIST = "list";
    private ProfileOffersFragment listFragment;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_profile_offers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setToolbarBackButtonEnabled();
        setTitle(R.string.ProfileOffers_Title);

        if (savedInstanceState == null) {
            listFragment = ProfileOffersFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ProfileOffers_Container, listFragment, LIST)
                    .commit();
        } else {
            listFragment = (ProfileOffersFragment) getSupportFragmentManager().findFragmentByTag(LIST);
        }
    }

    /** The offer opened before gives way to this one, so back returns to the list. */
    @Override
    public void moveToSpecials(String id, boolean isPersonal, int position, boolean isFirst, boolean isLast, Dealer dealer) {
        FragmentManager manager = getSupportFragmentManager();
        manager.popBackStackImmediate(OFFER, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction()
                .replace(R.id.ProfileOffers_Container, OfferViewFragment.newInstance(id, isPersonal, false, position, isFirst, isLast))
                .addToBackStack(OFFER)
                .commit();
    }

    @Override
    public void moveFrom(int position, boolean forward) {
        listFragment.moveFrom(position, forward);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
