/*
 * Shows the current loyalty card's operation history and lets the user either open the code
 * display screen or log out. All data comes from the LoyaltyStore singleton. onCreate wires the
 * buttons against the current card value. onResume subscribes to the card stream and chains it
 * into that card's history stream, and onHistoryLoaded rebuilds each emitted list into rows.
 * Logout goes through a confirmation dialog and finishes the activity once the store emits.
 */
package com.ralvadex.dm.lib;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.domain.loyalty.LoyaltyCardType;
import com.ralvadex.dm.lib.domain.loyalty.LoyaltyOperation;
import com.ralvadex.dm.lib.domain.loyalty.LoyaltyUserData;
import com.ralvadex.dm.lib.fragments.LoyalityInfoFragment;
import com.ralvadex.dm.lib.stores.LoyaltyStore;
import com.ralvadex.dm.lib.sys.EmptySubscriber;
import com.ralvadex.dm.lib.sys.ProgressSubscriber;
import com.ralvadex.dm.lib.sys.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class LoyalityDetailActivity extends BaseActivity 
{
    public static final String LOYALITY_QR_STRING = "loyality_qr_string";	
    public static final String LOYALITY_USER_IMG_STRING = "loyality_user_img_string";
    public static final String LOYALITY_USER_SEX = "loyality_user_sex";
    
    /**
     * Request code passed when the spend screen is launched; that screen replies RESULT_OK when
     * its confirm button is pressed.
     */
    private static final  int LOYALITY_QR = 1;
    
    private LinearLayout historyList;
    
    private LoyalityInfoFragment loyalityInfoFragment;

	private Button spendButton;
	private View exitButton;
	
	/**
	 * Shared store instance that supplies the card value, the history and logout, so this screen
	 * reflects whatever card the store currently holds.
	 */
	private LoyaltyStore loyaltyStore = LoyaltyStore.getInstance();
	
	@Override
	protected int getContentLayoutResourceId() 
	{
		return R.layout.activity_loyality_detail;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

        spendButton = (Button)findViewById(R.id.Loyality_SpendButton);
        exitButton = findViewById(R.id.Loyality_ExitButton);
        
		
        // The info fragment is looked up by id and may be absent, hence the null check; when
        // present, its arrow and exit controls are turned off and exit is handled by this screen's
        // own button.
        loyalityInfoFragment = (LoyalityInfoFragment)getSupportFragmentManager().findFragmentById(R.id.LoyalityDetalisActivity_LoyalityPanel);
        if (loyalityInfoFragment!=null)
        {
            loyalityInfoFragment.disableArrow();
            loyalityInfoFragment.disableExit();
        }       
		
        historyList = (LinearLayout)findViewById(R.id.Loyality_HistoryList);
        
        spendButton.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				// The card snapshot is read at click time, not in onCreate, so a card changed in
				// the store since then is used. A card with no type, with type NONE or with null
				// content has nothing to encode, so the click is ignored.
				LoyaltyCardType type = loyaltyStore.getCurrentCardDataSource().value.cardType;
				if (type == null || type.decodeType == LoyaltyCardType.NONE || null == loyaltyStore.getCurrentCardDataSource().value.content)//Карту без кода показать нельзя
				{
					return;
				}

				Intent qrIntent = new Intent(LoyalityDetailActivity.this, LoyalitySpendActivity.class);
				startActivityForResult(qrIntent, LOYALITY_QR);
			}
		});
        
        // Checked only once, in onCreate. When spending is not available, the spend button and the
        // exit hint get alternative texts, and they are not updated if the card later changes.
        if(!loyaltyStore.getCurrentCardDataSource().value.isSpendingAvailable())
        {
        	spendButton.setText(R.string.Loyality_Overcharge);
        	((TextView)findViewById(R.id.Loyality_ExitText)).setText(R.string.Loyality_PressExitWithoutPin);
        }

        exitButton.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				// Logout runs only after the user confirms in the dialog; no listener is passed
				// for the other button.
				UIUtils.createSubmitAlertDialog(LoyalityDetailActivity.this, R.string.Loyality_ExitSubmit, new DialogInterface.OnClickListener() 
		        {
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						logoutLoyality();
					}
				}, null).show();
			}
		});
        
		setContentVisible();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
				
		// A new subscription is made on every resume. Null card values are dropped before flatMap
		// because they have no id to look up history by. Each remaining card is mapped to its own
		// history stream, and results are delivered on the main thread because onHistoryLoaded
		// touches views.
		registerVisibleLiveDisposable(loyaltyStore.getCurrentCardDataSource().getObservable()
            .filter((data) -> { return !data.isNull(); })
            .flatMap((data) -> {
                return loyaltyStore.getHistoryDataForCard(data.id).getObservable();
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new EmptySubscriber<List<LoyaltyOperation>>() {
                @Override
                public void onNext(List<LoyaltyOperation> loyaltyOperations) {
                    super.onNext(loyaltyOperations);
                    onHistoryLoaded(loyaltyOperations);
                }})
        );
	}
	
	public void logoutLoyality()
	{
		// Uses long-live registration rather than the visible-live kind used for history. The
		// first emitted user list closes the screen with finish(); the list content itself is not
		// read here.
		registerLongLiveDisposable(loyaltyStore.logout()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new ProgressSubscriber<List<LoyaltyUserData>>(LoyalityDetailActivity.this)
            {
                @Override
                public void onNext(List<LoyaltyUserData> loyaltyUserDatas) {
                    super.onNext(loyaltyUserDatas);
                    finish();
                }
            }));
	}

    private void onHistoryLoaded(List<LoyaltyOperation> historyData)
    {
        // Rows are rebuilt from scratch on every emission, so removing the old views first keeps
        // entries from duplicating; an empty list leaves the history blank.
        historyList.removeAllViews();
        for(LoyaltyOperation op: historyData)
        {
            // Inflated with the list as parent for its layout params but not attached (false),
            // because addView at the end of the loop attaches it.
            View itemView = getLayoutInflater().inflate(R.layout.layout_loyality_history_item, historyList, false);
            TextView tvDate = (TextView) itemView.findViewById(R.id.Loyality_HistoryItemDate);
            TextView tvDesc = (TextView) itemView.findViewById(R.id.Loyality_HistoryItemDesc);
            TextView tvPointsChange = (TextView) itemView.findViewById(R.id.Loyality_HistoryPointsChange);
            View vPointsChangeItem = itemView.findViewById(R.id.Loyality_HistoryPointsChangeItem);
            TextView tvPointsTotal = (TextView) itemView.findViewById(R.id.Loyality_HistoryPointsTotal);
            ImageView ivPointsChangeDirection = (ImageView) itemView.findViewById(R.id.Loyality_HistoryPointsChangeDirection);
            ImageView ivPointsTotal = (ImageView) itemView.findViewById(R.id.Loyality_HistoryPointsTotalImage);

            tvDate.setText(UIUtils.formatRegularDate(op.operationDate));
            tvDesc.setText(op.description);


            // Type null or 3 hides the change area with INVISIBLE, which still keeps its space in
            // the row.
            if (op.operationType == null || op.operationType == 3)
                vPointsChangeItem.setVisibility(View.INVISIBLE);
            else {
                vPointsChangeItem.setVisibility(View.VISIBLE);

                // Type 1 gives an up arrow in green and type 2 a down arrow in red. Any other type
                // leaves direction null, which hides the arrow, and keeps the default green. For
                // example, type 2 with amount 40 shows "40" in red with the down arrow.
                Integer direction = null;
                Integer drawableColorId = R.color.loyality_green;
                switch (op.operationType)
                {
                    case 1:
                        direction = R.drawable.icon_points_up;
                        drawableColorId = R.color.loyality_green;
                        break;
                    case 2:
                        direction = R.drawable.icon_points_down;
                        drawableColorId = R.color.loyality_red;
                        break;
                }

                // String concatenation turns amount into text, so the CharSequence overload of
                // setText is used.
                tvPointsChange.setText(op.amount + "");


                if (direction != null) {
                    ivPointsChangeDirection.setVisibility(View.VISIBLE);
                    ivPointsChangeDirection.setImageResource(direction);
                } else {
                    ivPointsChangeDirection.setVisibility(View.INVISIBLE);
                }

                tvPointsChange.setTextColor(getResources().getColor(drawableColorId));
            }

            // The balance is shown on every row, including rows whose change area is hidden.
            tvPointsTotal.setText(String.valueOf(op.balance));
            ivPointsTotal.setImageResource(R.drawable.icon_points_total);

            historyList.addView(itemView);
        }
    }
}
