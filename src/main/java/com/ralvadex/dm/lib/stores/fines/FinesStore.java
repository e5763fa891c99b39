/*
 * Gives the screens RxJava streams for a user's fines and taxes, for the details of one fine or
 * tax, and for the payment-profile and payment-URL calls, all made through the app's DmApi. Every
 * remote call subscribes on the io scheduler and delivers on the Android main thread, so
 * subscribers can touch views directly. For fines lists a non-empty beagleNumber is used first,
 * then appId with accessToken, and if all three are empty an empty wrapper is emitted without a
 * network call. Tax lists use only beagleNumber. One shared instance, built on the first
 * getInstance call, holds the API reference.
 */
package com.ralvadex.dm.lib.stores.fines;

import android.text.TextUtils;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.domain.fines.Fine;
import com.ralvadex.dm.lib.domain.fines.FineExtended;
import com.ralvadex.dm.lib.domain.fines.FinesTaxesWrapper;
import com.ralvadex.dm.lib.domain.fines.PaymentProfile;
import com.ralvadex.dm.lib.domain.fines.PaymentRequest;
import com.ralvadex.dm.lib.domain.fines.Tax;
import com.ralvadex.dm.lib.domain.fines.TaxExtended;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.stores.Store;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.ResponseBody;

public class FinesStore extends Store {

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls build
     * one store.
     */
    private static FinesStore instance;
    private DmApi api;

    /**
     * Every fines list request asks for page 0 with up to 100 items, so only the first 100 fines
     * come back.
     */
    private final int PAGE = 0;
    private final int COUNT = 100;

    private FinesStore(DataBus dataBus){
        super(dataBus);
        // The API is read once, at construction, and reused by every call.
        api = DmApplication.getApp().getApi();
    }

    public static synchronized FinesStore getInstance(){
        if(instance == null){
            instance = new FinesStore(DataBus.getInstance());
        }
        return instance;
    }

    public Observable<FinesTaxesWrapper<Fine>> getFinesPayedObservable(final String appId, final String accessToken,
                                                                       final String beagleNumber) {
        // Example: with beagleNumber empty, appId "a" and accessToken empty, the request goes to
        // the last branch, because the empty shortcut needs both credentials empty.
        if (!TextUtils.isEmpty(beagleNumber)) {
            return api.getFinesPayedRx(beagleNumber, PAGE, COUNT).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        } else if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(accessToken)) {
            return Observable.just(FinesTaxesWrapper.getEmpty());
        } else {
            return api.getFinesPayedRx(appId, accessToken, PAGE, COUNT).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Makes the same three-way choice as getFinesPayedObservable, against the unpaid endpoint.
     */
    public Observable<FinesTaxesWrapper<Fine>> getFinesUnpayedObservable(final String appId, final String accessToken,
                                                                         final String beagleNumber) {
        if (!TextUtils.isEmpty(beagleNumber)) {
            return api.getFinesUnpayedRx(beagleNumber, PAGE, COUNT).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        } else if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(accessToken)) {
            return Observable.just(FinesTaxesWrapper.getEmpty());
        } else {
            return api.getFinesUnpayedRx(appId, accessToken, PAGE, COUNT).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * @return разбирает результат запроса на только список штрафов, выкидывая все остальное
     */
    public Observable<List<Fine>> getFinesObservable(final String appId, final String accessToken,
                                                     final String beagleNumber, boolean isPayed){
        // Picks the paid or unpaid stream and keeps only objectList; on the no-identifier path
        // this is the objectList of FinesTaxesWrapper.getEmpty().
        return (isPayed ? getFinesPayedObservable(appId, accessToken, beagleNumber)
                : getFinesUnpayedObservable(appId, accessToken, beagleNumber))
                .map(wrapper -> wrapper.objectList);
    }

    /**
     * Получить оплаченные налоги
     */
    public Observable<FinesTaxesWrapper<Tax>> getTaxesPayedObservable(final String beagleNumber) {
        // Taxes are looked up only by beagleNumber; when it is null or empty, TextUtils.isEmpty is
        // true and an empty wrapper is emitted at once.
        return !TextUtils.isEmpty(beagleNumber) ?
                api.getTaxesPayedRx(beagleNumber)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                : Observable.just(FinesTaxesWrapper.getEmpty());
    }

    /**
     * Получить неоплаченные налоги
     */
    public Observable<FinesTaxesWrapper<Tax>> getTaxesUnpayedObservable(final String beagleNumber) {
        return !TextUtils.isEmpty(beagleNumber) ?
                api.getTaxesUnpayedRx(beagleNumber)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                : Observable.just(FinesTaxesWrapper.getEmpty());
    }

    /**
     * @return разбирает результат запроса на только список налогов, выкидывая все остальное
     */
    public Observable<List<Tax>> getTaxesObservable(final String beagleNumber, boolean isPayed){
        return (isPayed ? getTaxesPayedObservable(beagleNumber)
                : getTaxesUnpayedObservable(beagleNumber))
                .map(wrapper -> wrapper.objectList);
    }

    /**
     * Получить детальное описание штрафа
     */
    public Observable<FineExtended> getFineObservable(final String fineId) {
        // fineId goes to the API unchecked, with no empty shortcut like the list queries have.
        return api.getFineRx(fineId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Получить детальное описание налога
     */
    public Observable<TaxExtended> getTaxObservable(final String taxId) {
        return api.getTaxRx(taxId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Получить список аккаунтов для оплат
     */
    public Observable<List<PaymentProfile>> getPaymentProfileObservable(final String appId, final String accessToken, final String beagleNumber) {
        // All three identifiers are passed on as given, with no choice between them.
        return api.getPaymentProfileRx(appId, accessToken, beagleNumber).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * создать новый платежный аккаунт
     */
    public Observable<String> createPaymentProfileObservable(PaymentProfile paymentProfile) {
        return api.createPaymentProfileRx(paymentProfile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Обновить данные в платежном аккаунте
     */
    public Observable<ResponseBody> updatePaymentProfileObservable(PaymentProfile paymentProfile) {
        return api.updatePaymentProfileRx(paymentProfile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * получить урл для оплаты
     */
    public Observable<String> getPaymentUrlObservable(String paymentId, String paymentProfileId) {
        // The payment id and the profile id travel together as one PaymentRequest body.
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.paymentId=paymentId;
        paymentRequest.paymentProfileId=paymentProfileId;

        // The response is read as a WrapperUrl, so the stream emits just its url string, which
        // stays null if the body has no url key.
        return api.makeFinePaymentRx(paymentRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(WrapperUrl::getUrl);
    }

    public static class WrapperUrl{
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
