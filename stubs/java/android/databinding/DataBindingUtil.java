// Stand-in: a small working replacement of the data-binding runtime's DataBindingUtil (the served
// library 1.3.1 does not fit the 3.x generated classes of this app), with the members the app calls.
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Inflates and binds the layouts that DataBinderMapperImpl knows. */
public class DataBindingUtil {
    private static final DataBinderMapper mapper = new DataBinderMapperImpl();
    /**
     * Never assigned here, so always null; the library's setDefaultComponent, which sets it, is
     * absent.
     */
    private static DataBindingComponent defaultComponent;

    private DataBindingUtil() {
    }

    public static DataBindingComponent getDefaultComponent() {
        return defaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, defaultComponent);
    }

    /** With attachToParent the binding is made on the views that the layout added to the parent. */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, DataBindingComponent bindingComponent) {
        int before = parent != null && attachToParent ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (parent == null || !attachToParent) {
            return bind(bindingComponent, view, layoutId);
        }
        int added = parent.getChildCount() - before;
        if (added == 1) {
            return bind(bindingComponent, parent.getChildAt(before), layoutId);
        }
        View[] views = new View[added];
        for (int i = 0; i < added; i++) {
            views[i] = parent.getChildAt(before + i);
        }
        @SuppressWarnings("unchecked")
        T binding = (T) mapper.getDataBinder(bindingComponent, views, layoutId);
        return binding;
    }

    /** The binding of a view that is bound already, or a new one for the layout its tag names. */
    public static <T extends ViewDataBinding> T bind(View root) {
        @SuppressWarnings("unchecked")
        T bound = (T) ViewDataBinding.getBinding(root);
        if (bound != null) {
            return bound;
        }
        Object tag = root.getTag();
        int layoutId = tag instanceof String ? mapper.getLayoutId((String) tag) : 0;
        if (layoutId == 0) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
        }
        return bind(defaultComponent, root, layoutId);
    }

    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        @SuppressWarnings("unchecked")
        T binding = (T) mapper.getDataBinder(bindingComponent, root, layoutId);
        return binding;
    }
}
