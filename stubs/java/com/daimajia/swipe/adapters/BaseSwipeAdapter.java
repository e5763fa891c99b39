package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

/**
 * Small working replacement of the swipe library's list adapter (the library is not served): a
 * row is made once by generateView and filled by fillValues each time it is shown; a reused row
 * starts closed.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    /**
     * Open rows are not tracked, so opening one row leaves the others open, unlike the library,
     * which by default keeps one open.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = generateView(position, parent);
        } else {
            View swipe = view.findViewById(getSwipeLayoutResourceId(position));
            if (swipe instanceof SwipeLayout) ((SwipeLayout) swipe).close();
        }
        fillValues(position, view);
        return view;
    }
}
