/*
 * Asks the user to confirm deleting a car and reports a confirmation through
 * OnDialogDeleteButtonClickListener. The OK button calls the listener, if one was set, and then
 * dismisses. The cancel button and the back key both go through cancel(), which reaches the cancel
 * listener and never calls the delete listener. setListener can be called any time before OK is
 * pressed, since the click handler reads the field only when clicked.
 */
package com.ralvadex.dm.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;

public class CarDeleteDialog extends Dialog
{
      
    /**
     * Null by default, in which case OK only closes the dialog.
     */
    private OnDialogDeleteButtonClickListener listener = null;
      
    // --------------------------------------------------------------------------------
    // Public Methods
    // --------------------------------------------------------------------------------
      
    public CarDeleteDialog(Context context)
    {
        super(context, R.style.DlgTheme);
          
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_car_delete);

        // Both helpers target the same TextView; if both replace the text, the BRP message, set
        // second, is the one left.
        UIUtils.setMotoResourceIfNeed(R.string.DialogCarDelete_MessageMoto, (TextView)findViewById(R.id.DialogCarDelete_Text));
        UIUtils.setBRPResourceIfNeed(R.string.DialogCarDelete_MessageBRP, (TextView)findViewById(R.id.DialogCarDelete_Text));

        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
          
        Button buttonOk = (Button)findViewById(R.id.DialogCarDelete_ButtonOk); 
        buttonOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listener != null) {
                    listener.onDialogDeleteButtonClick();
                }

                // Dismissing after the callback means the listener runs while the dialog is still
                // showing.
                dismiss();
            }
              
        });  
          
        Button buttonCancel = (Button)findViewById(R.id.DialogCarDelete_ButtonCancel); 
        buttonCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cancel();
            }
              
        });  

        if (Settings.KMR) 
        {
            buttonOk.setTextColor( ContextCompat.getColor(getContext(), R.color.special_text_color) );
            buttonCancel.setTextColor( ContextCompat.getColor(getContext(), R.color.special_text_color) );
        }
          
        // Cancel, whether by button or back key, ends here with an explicit dismiss.
        setOnCancelListener(new OnCancelListener()
        {
  
            @Override
            public void onCancel(DialogInterface dialog)
            {
                dismiss();
            }
              
        });
          
    }
 
    public void setListener(OnDialogDeleteButtonClickListener listener) 
    {
        this.listener = listener;
    }
      
          
    // --------------------------------------------------------------------------------
    // Inner Classes
    // --------------------------------------------------------------------------------
    
    public interface OnDialogDeleteButtonClickListener 
    {
        /**
         * Called once per OK press, on the UI thread, before the dialog is dismissed.
         */
        void onDialogDeleteButtonClick();
    }
}
