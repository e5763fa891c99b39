/*
 * Stand-in for Samsung's in-app purchase library, a billing service that is not served here. It
 * answers unpaid: the item and inbox lists are empty, and every payment ends as canceled by the
 * user (error code 1). Only a test's own call sets an item with its price (setItemForTest) or a
 * purchase (setPurchaseForTest): the item list then holds it, and the payment for that item
 * succeeds and the inbox owns it, until the test forgets them (resetForTest).
 */
package com.sec.android.iap.lib.helper;

import android.content.Context;

import com.sec.android.iap.lib.listener.OnGetInboxListener;
import com.sec.android.iap.lib.listener.OnGetItemListener;
import com.sec.android.iap.lib.listener.OnPaymentListener;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.InboxVo;
import com.sec.android.iap.lib.vo.ItemVo;
import com.sec.android.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SamsungIapHelper {
    private static SamsungIapHelper instance;
    private static final Map<String, ItemVo> items = new HashMap<String, ItemVo>();
    private static final Map<String, PurchaseVo> purchases = new HashMap<String, PurchaseVo>();

    public static void setItemForTest(ItemVo item) {
        items.put(item.getItemId(), item);
    }

    public static void setPurchaseForTest(PurchaseVo purchase) {
        purchases.put(purchase.getItemId(), purchase);
    }

    public static void resetForTest() {
        items.clear();
        purchases.clear();
    }

    /**
     * The mode is ignored here; in Samsung's library it chooses commercial or test mode.
     */
    public static synchronized SamsungIapHelper getInstance(Context context, int mode) {
        if (instance == null) {
            instance = new SamsungIapHelper();
        }
        return instance;
    }

    /**
     * Answers at once and ignores showSuccessDialog; Samsung's library first opens its own payment
     * screen.
     */
    public void startPayment(String groupId, String itemId, boolean showSuccessDialog, OnPaymentListener listener) {
        PurchaseVo purchase = purchases.get(itemId);
        listener.onPayment(purchase == null ? new ErrorVo(1, "Payment canceled.") : new ErrorVo(0, ""), purchase);
    }

    public void getItemInboxList(String groupId, int startNum, int endNum, String startDate, String endDate, OnGetInboxListener listener) {
        listener.onGetItemInbox(new ErrorVo(0, ""), new ArrayList<InboxVo>(purchases.values()));
    }

    /**
     * Ignores the range, item type and mode that Samsung's library filters by.
     */
    public void getItemList(String groupId, int startNum, int endNum, String itemType, int mode, OnGetItemListener listener) {
        listener.onGetItem(new ErrorVo(0, ""), new ArrayList<ItemVo>(items.values()));
    }
}
