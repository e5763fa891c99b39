/*
 * Forwards every click on the view it is attached to into the page's openFullScreen method.
 */
package com.brisanor.android.cmn.ui.interactive;

import android.view.View;

class FullScreenClickListener implements View.OnClickListener
{
    InteractiveWebPage page;

    @Override
    public void onClick(View v)
    {
        page.openFullScreen();
    }
}
