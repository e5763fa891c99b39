/*
 * Stand-in for Samsung's in-app purchase library, a billing service that is not served here. It
 * answers unpaid: the item and inbox lists are empty, and every payment ends as canceled by the
 * user (error code 1).
 */
package com.sec.android.iap.lib.helper;

import android.content.Context;

import com.sec.android.iap.lib.listener.OnGetInboxListener;
import com.sec.android.iap.lib.listener.OnGetItemListener;
import com.sec.android.iap.lib.listener.OnPaymentListener;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.InboxVo;
import com.sec.android.iap.lib.vo.ItemVo;

import java.util.ArrayList;

public class SamsungIapHelper {
    private static SamsungIapHelper instance;

    public static synchronized SamsungIapHelper getInstance(Context context, int mode) {
        if (instance == null) {
            instance = new SamsungIapHelper();
        }
        return instance;
    }

    public void startPayment(String groupId, String itemId, boolean showSuccessDialog, OnPaymentListener listener) {
        listener.onPayment(new ErrorVo(1, "Payment canceled."), null);
    }

    public void getItemInboxList(String groupId, int startNum, int endNum, String startDate, String endDate, OnGetInboxListener listener) {
        listener.onGetItemInbox(new ErrorVo(0, ""), new ArrayList<InboxVo>());
    }

    public void getItemList(String groupId, int startNum, int endNum, String itemType, int mode, OnGetItemListener listener) {
        listener.onGetItem(new ErrorVo(0, ""), new ArrayList<ItemVo>());
    }
}
