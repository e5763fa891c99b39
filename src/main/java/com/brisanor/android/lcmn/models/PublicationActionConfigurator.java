/*
 * Maps a publication to one of the button states and builds the alert dialogs that those states
 * open. resolveActionState checks the download state first, so a deleting, finished, waiting,
 * downloading or unpacking publication gets its state whatever its price. In any other download
 * state it checks, in order, whether the publication is free, already purchased, or covered by a
 * subscription interval for its release date. If none applies, the device's sandbox flag and
 * whether a price is known decide the state. Each dialog is built on the activity that
 * ApplicationManager reports as current at the moment of the call.
 */
package com.brisanor.android.lcmn.models;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.R;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PublicationDownloadState;
import com.brisanor.android.lcmn.models.database.PurchaseType;
import com.brisanor.android.lcmn.stores.DeviceStore;
import com.brisanor.android.lcmn.stores.SubscriptionStore;

/**
 * Набор готовых диалогов и типов состояния минибутона
 */
public class PublicationActionConfigurator {

    /**
     * Состояние минибутона
     */
    public enum PublicationActionState {DELETING, FINISHED, WAITING, DOWNLOADING_OR_UNPACKING, IS_FREE, IS_PURCHASED, DOWNLOAD_VIA_SUBSCRIPTIONS, IS_SANDBOX_WITH_PRICE, IS_SANDBOX_UNAVAILABLE_PRICE, NO_SANDBOX_WITH_PRICE, MARKET_SUBSCRIPTIONS_CLEAR_FOR_SALE, UNAVAILABLE_PRICE}

    /**
     * Возвращает возможное состояние минибутона в зависимоти от состояния загрузки издания и прочих вводных
     */
    public static PublicationActionState resolveActionState(Publication publication) {
        // Download state wins over every purchase check: a free or bought publication that is
        // downloading still yields DOWNLOADING_OR_UNPACKING.
        if (publication.getDownloadState() == PublicationDownloadState.DELETING) {
            return PublicationActionState.DELETING;
        } else if (publication.getDownloadState() == PublicationDownloadState.FINISHED) {
            return PublicationActionState.FINISHED;
        } else if (publication.getDownloadState() == PublicationDownloadState.WAITING) {
            return PublicationActionState.WAITING;
        } else if (publication.getDownloadState() == PublicationDownloadState.DOWNLOADING || publication.getDownloadState() == PublicationDownloadState.UNPACKING) {
            return PublicationActionState.DOWNLOADING_OR_UNPACKING;
        } else {
            // check if free
            if (publication.getFree()) {
                // Free is checked before purchased, so a free publication that is also marked
                // purchased yields IS_FREE.
                return PublicationActionState.IS_FREE;
            }
            // check if purchased
            if (publication.isPurchased()) {
                return PublicationActionState.IS_PURCHASED;
            }
            // check subscriptions
            if (LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class).findSubscriptionByKey(publication.getReleaseDate()) != null) {
                return PublicationActionState.DOWNLOAD_VIA_SUBSCRIPTIONS;
            }
            // check real type
            boolean shouldSandbox = LibraryCpgManager.getInstance().getEntity(DeviceStore.class).getDevice().getSandbox();
            if (shouldSandbox) {
                if (publication.getPrice() != null) {
                    return PublicationActionState.IS_SANDBOX_WITH_PRICE;
                } else {
                    return PublicationActionState.IS_SANDBOX_UNAVAILABLE_PRICE;
                }
            } else {
                if (publication.getPrice() != null) {
                    return PublicationActionState.NO_SANDBOX_WITH_PRICE;
                } else {
                    return PublicationActionState.UNAVAILABLE_PRICE;
                }
            }
        }
    }

    /**
     * Возвращает подготовленный диалог для оповещения пользователя о проблеме покупки
     */
    public static AlertDialog createAndroidSandboxIssueDialog(final Publication publication) {
        // The binder opens this dialog for IS_SANDBOX_UNAVAILABLE_PRICE. Continuing still
        // downloads, as a sandbox purchase, even though no price is known.
        AlertDialog.Builder builder = new AlertDialog.Builder(ApplicationManager.getInstance().getCurrentActivity());
        builder.setTitle(R.string.Library_SandboxConfirmationAlert_Title);
        builder.setMessage(R.string.Library_AndroidSandboxIssueUnavailableConfirmationAlert_Body);
        builder.setPositiveButton(R.string.Library_SandboxConfirmationAlert_ContinueButton_Title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The purchase type is set before startDownload is called, so it is already in
                // place when the download starts.
                publication.setPurchaseType(PurchaseType.SANDBOX);
                publication.getPublisher().startDownload();
            }
        });
        builder.setNegativeButton(R.string.Global_Alert_CancelButton_Title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // Not cancelable: back and outside taps do not close the dialog, so one of its two buttons
        // must be pressed.
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * Возвращает подготовленный диалог для оповещения пользователя о необходимости оформить подписку
     */
    public static AlertDialog createSubscribeDialog(String title) {
        // The binder passes the publication name as the title.
        AlertDialog.Builder builder = new AlertDialog.Builder(ApplicationManager.getInstance().getCurrentActivity());
        builder.setTitle(title);
        builder.setMessage(R.string.Library_PublicationUnavailableSubscribeAlert_Body);

        builder.setPositiveButton(R.string.Library_NavigationBar_SubscribeButton_Title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setNegativeButton(R.string.Global_Alert_CancelButton_Title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Like the sandbox dialogs, only its buttons close it.
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * Возвращает подготовленный диалог для оповещения пользователя о недоступности издания
     */
    public static AlertDialog createUnavailableDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ApplicationManager.getInstance().getCurrentActivity());
        builder.setTitle(title);
        builder.setMessage(R.string.Library_PublicationUnavailableAlert_Body);
        // A null listener leaves the OK button with the default behaviour of just closing the
        // dialog. The default cancelable setting is kept here, so back also closes it.
        builder.setNegativeButton(R.string.Global_Alert_OKButton_Title, null);
        return builder.create();
    }

    /**
     * Возвращает подготовленный диалог для тестовой покупки издания sandbox
     */
    public static AlertDialog createSandboxConfirmDialog(final Publication publication) {
        // The binder opens this dialog for IS_SANDBOX_WITH_PRICE, so a test purchase is confirmed
        // before any download starts.
        AlertDialog.Builder builder = new AlertDialog.Builder(ApplicationManager.getInstance().getCurrentActivity());
        builder.setTitle(R.string.Library_SandboxConfirmationAlert_Title);
        builder.setMessage(R.string.Library_SandboxConfirmationAlert_Body);
        builder.setPositiveButton(R.string.Library_SandboxConfirmationAlert_ContinueButton_Title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Same order as the sandbox issue dialog: the purchase type is set first, then the
                // download starts.
                publication.setPurchaseType(PurchaseType.SANDBOX);
                publication.getPublisher().startDownload();
            }
        });
        builder.setNegativeButton(R.string.Global_Alert_CancelButton_Title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setCancelable(false);
        return builder.create();
    }
}
