/*
 * Relays a view's click to a binding: each instance holds one Listener and a fixed sourceId, and
 * onClick passes that id along with the clicked view, so a single Listener can serve several views
 * and tell them apart by id.
 */
package android.databinding.generated.callback;

import android.view.View;

/**
 * A click listener that a binding sets on a view: it tells the binding which of its callbacks the
 * click is for.
 */
public final class OnClickListener implements View.OnClickListener {
    private final Listener listener;
    private final int sourceId;

    public OnClickListener(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        listener._internalCallbackOnClick(sourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
