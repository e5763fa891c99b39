package com.ralvadex.dm.lib;

import android.content.Intent;
import android.os.Bundle;

import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.fragments.DealerInfoFragment;

/**
 * A dealer's card (DealerInfoFragment), by the "dealer" or "dealer_id" extra; its specials open in
 * the offer viewer.
 */
public class DealerInfoActivity extends BaseActivity {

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
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, DealerInfoFragment.newInstance())
                    .commit();
        }
    }

    /** The dealer is loaded: its name titles the screen. */
    public void setDealer(DealerShort dealer) {
        if (dealer != null) {
            setTitle(dealer.getName());
        }
    }

    /** Opens the dealer's special with this id (a personal offer when isPersonal). */
    public void moveToSpecials(String offerId, boolean isPersonal, int index, boolean isFirst, boolean isLast, DealerShort dealer) {
        Intent intent = new Intent(this, OfferViewerActivity.class);
        intent.putExtra("offer_id", offerId);
        intent.putExtra("is_personal", isPersonal);
        startActivity(intent);
    }
}
