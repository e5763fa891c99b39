/*
 * Wraps a reactive list data source and tracks unreviewed items as a separate observable set of
 * IDs, loaded with DbUtils under the given key and saved back whenever it changes. Each reload
 * forces listed items whose IDs are in the set to unreviewed, and setReviewStatus updates both the
 * item and the set.
 */
package com.ralvadex.dm.lib.sys;

import com.ralvadex.dm.lib.domain.Reviewable;

import io.reactivex.Observable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReviewableListDataSource<T extends Reviewable> extends ObservableDataSource<List<T>> {

    private String key;

    /**
     * IDs still to be reviewed. The item flags are synced to this set, which is changed in place
     * and then pushed again.
     */
    ObservableDataSource<Set<String>> notReviewedIdsSetDataSource;

    public ReviewableListDataSource(Observable<List<T>> dataResolver, String key) {
        super(dataResolver);
        this.key = key;
        Set<String> stringSet = DbUtils.getStringSet(key);
        notReviewedIdsSetDataSource = ObservableDataSource.create(stringSet == null ? new HashSet<String>() : stringSet);
    }

    /**
     * Emits only on transitions: with {a}, removing a emits false; adding b and then c emits true
     * once, because distinctUntilChanged drops the repeated true.
     */
    public Observable<Boolean> hasNotReviewedItemsObservable() {
        return notReviewedIdsSetDataSource.getObservable()
                .map(notReviewedSet -> !notReviewedSet.isEmpty())
                .distinctUntilChanged();
    }

    public boolean hasNotReviewedItems() {
        return !notReviewedIdsSetDataSource.getValue().isEmpty();
    }

    @Override
    public Observable<List<T>> reloadData() {
        return super.reloadData()
                .doOnNext(this::updateReviewStatusForList);
    }

    /**
     * Only ever clears the flag; items whose IDs are not in the set keep the flag the loaded data
     * gave them.
     */
    private void updateReviewStatusForList(List<T> list) {
        for (T reviewable : list) {
            if (notReviewedIdsSetDataSource.value.contains(reviewable.getId())) {
                //Keep items local review state in sync with the global state
                reviewable.setReviewed(false);
            }
        }
    }

    public ObservableDataSource<Set<String>> getNotReviewedIdsSetDataSource() {
        return notReviewedIdsSetDataSource;
    }

    /**
     * The ID set is updated even when no listed item has this ID. The no-argument updateValue()
     * then re-emits the list, even if nothing changed.
     */
    public void setReviewStatus(String id, boolean isReviewed) {
        setReviewStatus(id, findItem(id), isReviewed);
        updateValue();
    }

    @Override
    public void restart() {
        super.restart();
        // Guards a null field, since it is assigned only after the super constructor returns.
        if (notReviewedIdsSetDataSource != null) {
            notReviewedIdsSetDataSource.restart();
            Set<String> stringSet = DbUtils.getStringSet(key);
            notReviewedIdsSetDataSource.updateValue(stringSet == null ? new HashSet<>() : stringSet);
        }
    }

    private void setReviewStatus(String id, T item, boolean isReviewed) {
        if (item != null) {
            if (item.isReviewed() != isReviewed) {
                item.setReviewed(isReviewed);
                updateReviewStatus(id, isReviewed);
            }
        } else {
            updateReviewStatus(id, isReviewed);
        }
    }

    private void removeId(String id) {
        Set<String> stringSet = notReviewedIdsSetDataSource.getValue();
        // Storage is written only when the set really changed, but the set is always pushed so
        // that subscribers re-evaluate.
        if (stringSet.remove(id)) {
            DbUtils.saveStringSet(key, stringSet);
        }
        notReviewedIdsSetDataSource.updateValue(stringSet);
    }

    private void addId(String id) {
        Set<String> stringSet = notReviewedIdsSetDataSource.getValue();
        if (stringSet.add(id)) {
            DbUtils.saveStringSet(key, stringSet);
        }
        notReviewedIdsSetDataSource.updateValue(stringSet);
    }

    private void updateReviewStatus(String id, boolean isReviewed) {
        if (isReviewed) {
            removeId(id);
        } else {
            addId(id);
        }
    }

    /**
     * Linear scan for the first matching ID; returns null if id or the list is null, or nothing
     * matches.
     */
    private T findItem(String id) {
        T item = null;
        if (id != null && value != null) {
            for (T itm : value) {
                if (id.equals(itm.getId())) {
                    item = itm;
                    break;
                }
            }
        }
        return item;
    }
}
