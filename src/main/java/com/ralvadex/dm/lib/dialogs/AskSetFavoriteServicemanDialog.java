/*
 * Asks the user whether to choose a preferred master and acts on one of three buttons. The
 * constructor inflates the layout, then initUi() looks up the views and initHandlers() wires them.
 * Yes opens the favourite-employee screen for a logged-in user, or registration otherwise. No
 * stores a preference, and Later only closes.
 */
package com.ralvadex.dm.lib.dialogs;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralvadex.dm.lib.FavoriteEmployeeActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.ServiceActivity;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.Utils;

/**
 * Диалог, предлагающий назначить любимого мастера
 */

public class AskSetFavoriteServicemanDialog extends NotCanceledDialog
{
    private Button yes;
    private TextView textView;
    private Button no;
    /**
     * Held as ServiceActivity so the Yes handler can start screens and registration from it.
     */
    private ServiceActivity context = null;
    private Button later;


    /**
     * Гарантируем, что данный диалог можно создать только с контекстом ServiceActivity
     * @param context
     */

    public AskSetFavoriteServicemanDialog(ServiceActivity context)
    {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);

        this.context = context;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_favorite_salesman);
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        initUi();
        initHandlers();
    }

    /**
     * Must run before initHandlers(), which reads the button fields set here.
     */
    private void initUi() {
        this.textView = (TextView) findViewById(R.id.FavoriteSalesman);
        textView.setText(R.string.choose_prefer_master_question);

        this.yes = (Button) findViewById(R.id.FavoriteDialog_Yes);
        this.no = (Button) findViewById(R.id.FavoriteDialog_No);
        this.later = (Button) findViewById(R.id.FavoriteDialog_Later);
    }

    private void initHandlers() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go straight to FavoriteEmployeeActivity; others are sent to
                // registration first.
                if (Utils.isUserLogined(context))
                {
                    Intent intent = new Intent(context, FavoriteEmployeeActivity.class);
                    intent.putExtra("is_master", true);
                    context.startActivity(intent);
                }
                else
                {
                    // The calling activity gets this request code back in onActivityResult.
                    context.startActivityForResult(Utils.getRegistrationIntent(context), Settings.ACTIVITY_REGISTRATION);
                }

                // The dialog closes on both branches, before the started screen or registration
                // returns.
                dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only No writes this preference, saving false; Later writes nothing, so the
                // stored choice is left unchanged.
                Preferences.saveAskUserFavoriteServiceman(context, false);
                dismiss();
            }
        });

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
