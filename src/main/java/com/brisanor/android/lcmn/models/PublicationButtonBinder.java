/*
 * Applies a publication's resolved state to a price action button: its style, its text and the
 * callback run on tap. Each call recomputes the state through
 * PublicationActionConfigurator.resolveActionState, so binding again after a change is what
 * updates the button. Style changes only when the button is not accented, while text and tap
 * callback are set per state. The deleting and waiting states clear the callback and leave the
 * text as it was. Tap handlers start or cancel a download through the publication's publisher,
 * post an event, start a store purchase, or open one of the configurator's dialogs.
 */
package com.brisanor.android.lcmn.models;

import com.brisanor.android.cmn.ui.BaseActionButton;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.R;
import com.brisanor.android.lcmn.events.PublicationHolder;
import com.brisanor.android.lcmn.billing.BillingStore;
import com.brisanor.android.lcmn.managers.LibraryAnalyticsManager;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PurchaseType;
import com.brisanor.android.lcmn.models.database.SubscriptionInterval;
import com.brisanor.android.lcmn.models.database.SubscriptionType;
import com.brisanor.android.lcmn.stores.SubscriptionStore;
import com.brisanor.android.lcmn.ui.PriceActionButton;

import de.greenrobot.event.EventBus;

/**
 * Коннектор состояния issue-bar с кнопкой (установки цвета, текста и предпринимаемых действий)
 */
public class PublicationButtonBinder {

    /**
     * Both arguments must be non-null, since their methods are called right away. The tap
     * callbacks capture this exact button and publication object.
     */
    public static void bindButton(final PriceActionButton button, final Publication publication) {
        PublicationActionConfigurator.PublicationActionState state = PublicationActionConfigurator.resolveActionState(publication);

        // There is no default branch, so a state without a case would leave the button as it was.
        switch (state) {
            /***
             * Удаление издания
             */
            case DELETING: {
                // In every case an accented button keeps its current style; only an unaccented one
                // gets the state's style.
                if (!button.isAccented()) {
                    button.setStyle(BaseActionButton.Style.HIDDEN);
                }
                // Clearing the callback drops any handler left from an earlier bind. The text from
                // that bind stays in place.
                button.tapCallback = null;
                break;
            }
            /***
             * Издание загружено
             */
            case FINISHED: {
                if (!button.isAccented()) {
                    button.setStyle(BaseActionButton.Style.BLACK);
                }
                button.setText(R.string.Library_ReadButton_Title);
                button.tapCallback = new BaseActionButton.TapCallback() {
                    @Override
                    public void onTapHandler() {
                        // Opening the finished publication is left to whichever EventBus
                        // subscriber handles PublicationHolder.
                        EventBus.getDefault().post(new PublicationHolder(publication));
                    }
                };
                break;
            }
            /***
             * Ожидание начала загрузки издания
             */
            case WAITING: {
                if (!button.isAccented()) {
                    button.setStyle(BaseActionButton.Style.HIDDEN);
                }
                button.tapCallback = null;
                break;
            }

            /***
             * Издание находится в стадии загрузки или распаковки
             * (нажатие прерывает процесс скачкивания / распаковки)
             */
            case DOWNLOADING_OR_UNPACKING: {
                if (!button.isAccented()) {
                    button.setStyle(BaseActionButton.Style.BLACK);
                }
                button.setText(R.string.Library_CancelDownloadButton_Title);
                button.tapCallback = new BaseActionButton.TapCallback() {
                    @Override
                    public void onTapHandler() {
                        // Tapping cancels the running download or unpacking through the publisher.
                        publication.getPublisher().cancelDownload();
                    }
                };
                break;
            }
            /***
             * Издание бесплатно
             */
            case IS_FREE: {
                if (!button.isAccented()) {
                    button.setStyle(BaseActionButton.Style.RED);
                }

                button.setText(R.string.Library_BuyFreeButton_Title);
                button.tapCallback = new BaseActionButton.TapCallback() {
                    @Override
                    public void onTapHandler() {
                        // The purchase type is set to FREE before the download starts, in the same
                        // order the sandbox dialogs use.
                        publication.setPurchaseType(PurchaseType.FREE);
                        publication.getPublisher().startDownload();
                    }
                };
                break;
            }
            /***
             * Издание уже было куплено
             */
            case IS_PURCHASED: {
                if (!button.isAccented()) {
                    button.setStyle(BaseActionButton.Style.BLACK);
                }
                button.setText(R.string.Library_DownloadButton_Title);
                button.tapCallback = new BaseActionButton.TapCallback() {
                    @Override
                    public void onTapHandler() {
                        // No purchase type is set here, so the publication keeps the one it
                        // already has.
                        publication.getPublisher().startDownload();
                    }
                };
                break;
            }
            /***
             * Издание доступно по подписке
             */
            case DOWNLOAD_VIA_SUBSCRIPTIONS: {
                // Looked up again at bind time with the same release-date key that
                // resolveActionState used, then captured by the callback below.
                final SubscriptionInterval interval = LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class).findSubscriptionByKey(publication.getReleaseDate());
                if (!button.isAccented()) {
                    button.setStyle(BaseActionButton.Style.BLACK);
                }
                button.setText(R.string.Library_DownloadButton_Title);
                button.tapCallback = new BaseActionButton.TapCallback() {
                    @Override
                    public void onTapHandler() {
                        // смотря на тип подписки меняем настройки покупки
                        boolean isPrint = interval.getSubscription().getSubscriptionType() == SubscriptionType.PRINT;
                        // A print subscription gives EXTERNAL_SUBSCRIPTION; any other subscription
                        // type gives MARKET_SUBSCRIPTION.
                        publication.setPurchaseType(isPrint ? PurchaseType.EXTERNAL_SUBSCRIPTION : PurchaseType.MARKET_SUBSCRIPTION);
                        publication.getPublisher().startDownload();
                    }
                };
                break;
            }

            /***
             * Тестовая покупка с установленной ценой (в зависимости от железа)
             */
            case IS_SANDBOX_WITH_PRICE: {
                if (!button.isAccented()) {
                    button.setStyle(BaseActionButton.Style.RED);
                }
                // The price is non-null here, because resolveActionState chose this state only
                // after checking it.
                button.setBuyTitleWithPrice(publication.getPrice());
                button.tapCallback = new BaseActionButton.TapCallback() {
                    @Override
                    public void onTapHandler() {
                        // Tapping only opens the sandbox confirmation; the download starts from
                        // that dialog's continue button.
                        PublicationActionConfigurator.createSandboxConfirmDialog(publication).show();
                    }
                };
                break;
            }
            /***
             * Неизвестна цена и тип покупки (sandbox)
             */
            case IS_SANDBOX_UNAVAILABLE_PRICE: {
                if (!button.isAccented()) {
                    button.setStyle(BaseActionButton.Style.RED);
                }
                button.setText(R.string.Library_UnavailableButton_Title);
                button.tapCallback = new BaseActionButton.TapCallback() {
                    @Override
                    public void onTapHandler() {
                        // Even without a price, the issue dialog lets the user continue with a
                        // sandbox download.
                        PublicationActionConfigurator.createAndroidSandboxIssueDialog(publication).show();
                    }
                };
                break;
            }
            /***
             * Выполнить реальную покупку
             */
            case NO_SANDBOX_WITH_PRICE: {
                if (!button.isAccented()) {
                    button.setStyle(BaseActionButton.Style.RED);
                }
                // As in the sandbox case, the price was already checked to be non-null.
                button.setBuyTitleWithPrice(publication.getPrice());
                button.tapCallback = new BaseActionButton.TapCallback() {
                    @Override
                    public void onTapHandler() {
                        // This is a real store purchase, so the download starts only from the
                        // billing callback's onSuccess.
                        LibraryCpgManager.getInstance()
                                .getEntity(BillingStore.class)
                                .purchasePublication(publication, new BillingStore.BillingCallback() {
                                    @Override
                                    public void onSuccess() {
                                        publication.getPublisher().startDownload();
                                        // Logged after the download is started, with the
                                        // publication's product identifier, name and price.
                                        LibraryCpgManager.getInstance()
                                                .getEntity(LibraryAnalyticsManager.class)
                                                .logIssuePurchase(publication.getAppStoreProductIdentifier(), publication.getName(), publication.getPrice());
                                    }

                                    @Override
                                    public void onFailure() {
                                    }
                                });
                    }
                };
                break;
            }
            /***
             * Продажи изданий по подпискам отключены
             */
            case MARKET_SUBSCRIPTIONS_CLEAR_FOR_SALE: {
                if (!button.isAccented()) {
                    button.setStyle(BaseActionButton.Style.BLACK);
                }
                // Shows a coming-soon title; tapping opens the subscribe dialog titled with the
                // publication name.
                button.setText(R.string.Library_SoonButton_Title);
                button.tapCallback = new BaseActionButton.TapCallback() {
                    @Override
                    public void onTapHandler() {
                        PublicationActionConfigurator.createSubscribeDialog(publication.getName()).show();
                    }
                };
                break;
            }

            /***
             * Недоступно для продажи
             */
            case UNAVAILABLE_PRICE: {
                if (!button.isAccented()) {
                    button.setStyle(BaseActionButton.Style.BLACK);
                }
                // With no price and no sandbox, the button reads unavailable and tapping opens a
                // dialog whose only button is OK.
                button.setText(R.string.Library_UnavailableButton_Title);
                button.tapCallback = new BaseActionButton.TapCallback() {
                    @Override
                    public void onTapHandler() {
                        PublicationActionConfigurator.createUnavailableDialog(publication.getName()).show();
                    }
                };
                break;
            }
        }
    }
}
