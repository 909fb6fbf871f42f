/*
 * Loads data for a record detail view: detail rows filtered by date, barcode, figures, promotion
 * sizes and specs, plus the promotion size list and the query condition data. The three calls are
 * independent and keep no state here. Each runs its request on the IO scheduler, hands the result
 * to the caller's observer on the main thread, and is dropped once the supplied lifecycle reaches
 * ON_DESTROY.
 */
package com.jaltazo.activity.ui.index.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.QueryConditionVo;
import com.jaltazo.activity.bean.RecordDetailVo;
import com.jaltazo.activity.bean.SpecificationsVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RecordDetailModel extends ModelDelegate {

    /**
     * Seven strings go to the API in this exact order. Swapping queryDate, barcode or
     * figures still compiles, since all are Strings, but sends wrong values.
     */
    public void getStorageNormalDetail(String shopId, String token, String queryDate, String barcode, String figures, String promotionSizes, String specs, Observer<List<RecordDetailVo>> subscriber, LifecycleProvider<Lifecycle.Event> provider) {
        // This method does no checks, so a null or empty filter string is passed on as it is.
        ApiClient.getInstance().getApiService().getStorageNormalDetail(shopId, token, queryDate, barcode, figures, promotionSizes, specs)
                .compose(new ComposeEntityData<List<RecordDetailVo>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(subscriber);
    }

    /**
     * Reuses SpecificationsVo, so this list shares its item type with the specification lists. It
     * takes only the shop id and the token.
     */
    public void getPromotionSizeList(String shopId, String token, Observer<List<SpecificationsVo>> subscriber, LifecycleProvider<Lifecycle.Event> provider) {
        // There are no filter arguments, so repeated calls for the same shop and token send an
        // identical request.
        ApiClient.getInstance().getApiService().getPromotionSizeList(shopId, token)
                .compose(new ComposeEntityData<List<SpecificationsVo>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(subscriber);
    }

    /**
     * Yields a single QueryConditionVo rather than a list. Like getPromotionSizeList it needs only
     * the shop id and the token, and it may be called before or after the other two methods.
     */
    public void getQueryConditionData(String shopId, String token, Observer<QueryConditionVo> subscriber, LifecycleProvider<Lifecycle.Event> provider) {
        ApiClient.getInstance().getApiService().getQueryConditionData(shopId, token)
                .compose(new ComposeEntityData<QueryConditionVo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(subscriber);
    }
}
