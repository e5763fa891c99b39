// Stand-in: a small working replacement of the data-binding runtime's DataBinderMapper, the base of
// the generated DataBinderMapperImpl (the served library 1.3.1 has none).
package android.databinding;

import android.view.View;

/** Maps a layout to its generated binding class. */
public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);
}
