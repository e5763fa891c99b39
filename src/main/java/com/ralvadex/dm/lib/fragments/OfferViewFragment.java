/*
 * Shows one special or personal message in a title, date, content and picture view. The arguments
 * pick the source: given text is shown at once, a message id is loaded from the news store's user
 * messages, and otherwise the offer id is read from the store's cache or requested, with the
 * LoadSpecial bus event rendering it once it arrives. The back and forward buttons appear only
 * when the hosting activity is an OnMoveListener and the entry is not first or last, and they hand
 * the position back to that activity.
 */
package com.ralvadex.dm.lib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.Special;
import com.ralvadex.dm.lib.domain.UserMessage;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.stores.news.LoadSpecial;
import com.ralvadex.dm.lib.stores.news.NewsStore;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.squareup.otto.Subscribe;

import java.util.Collections;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * One special: a dealer's or a personal offer, loaded by its id, or a personal message given by
 * its text or its id; a tap on its picture opens it full screen. A personal offer counts as reviewed once it is shown; back and forward
 * step to its neighbours in the host's list.
 */
public class OfferViewFragment extends BaseFragment {
    /**
     * newInstance sets the id, personal, push, position, first and last keys; newMessageInstance
     * sets only the text, message id, first and last keys.
     */
    private static final String ARG_ID = "offer_id";
    private static final String ARG_PERSONAL = "is_personal";
    private static final String ARG_FROM_PUSH = "is_from_push";
    private static final String ARG_POSITION = "position";
    private static final String ARG_FIRST = "is_first";
    private static final String ARG_LAST = "is_last";
    private static final String ARG_TEXT = "text";
    private static final String ARG_MESSAGE_ID = "message_id";

    @Inject
    NewsStore newsStore;

    private TextView title;
    private TextView date;
    private TextView content;
    private ImageView image;

    /** The host of the list that the special was opened from. */
    public interface OnMoveListener {
        /**
         * Called with the shown entry's position, and with true for the forward button or false
         * for back; the host decides which entry to open next.
         */
        void moveFrom(int position, boolean forward);
    }

    public static OfferViewFragment newInstance(String id, boolean isPersonal, boolean isFromPush, int position, boolean isFirst, boolean isLast) {
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putBoolean(ARG_PERSONAL, isPersonal);
        args.putBoolean(ARG_FROM_PUSH, isFromPush);
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_FIRST, isFirst);
        args.putBoolean(ARG_LAST, isLast);
        OfferViewFragment fragment = new OfferViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A message has no neighbours, so first and last are both true and both move buttons stay
     * hidden; position is not set, so it reads as 0.
     */
    public static OfferViewFragment newMessageInstance(String text, String messageId) {
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        args.putString(ARG_MESSAGE_ID, messageId);
        args.putBoolean(ARG_FIRST, true);
        args.putBoolean(ARG_LAST, true);
        OfferViewFragment fragment = new OfferViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the view is built, since onViewCreated reads newsStore.
        getActivityComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offer_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title = (TextView) view.findViewById(R.id.OfferView_TextTitle);
        date = (TextView) view.findViewById(R.id.OfferView_TextDate);
        content = (TextView) view.findViewById(R.id.OfferView_TextContent);
        image = (ImageView) view.findViewById(R.id.OfferView_Image);

        Bundle args = getArguments();
        int position = args.getInt(ARG_POSITION);
        // Back is hidden on the first entry and forward on the last.
        initMoveButton(view.findViewById(R.id.OfferView_ButtonBack), !args.getBoolean(ARG_FIRST), position, false);
        initMoveButton(view.findViewById(R.id.OfferView_ButtonForward), !args.getBoolean(ARG_LAST), position, true);

        // Text takes priority over a message id, and both take priority over an offer id.
        if (args.getString(ARG_TEXT) != null) {
            showText(null, args.getString(ARG_TEXT));
        } else if (args.getString(ARG_MESSAGE_ID) != null) {
            loadMessage(args.getString(ARG_MESSAGE_ID));
        } else {
            String id = args.getString(ARG_ID);
            if (args.getBoolean(ARG_PERSONAL)) {
                // A personal offer is marked reviewed before its content is shown, whether it
                // comes from the cache or still has to load.
                UserStore.getInstance().setPersonalOfferReviewStatus(id, true);
            }
            Special special = newsStore.getSpecial(id);
            if (special != null) {
                showSpecial(special);
            } else {
                // Nothing is cached, so the loading state stays until handleLoadSpecial finds the
                // special after the store's LoadSpecial event.
                setLoadingState();
                newsStore.loadSpecial(id, args.getBoolean(ARG_PERSONAL), args.getBoolean(ARG_FROM_PUSH));
            }
        }
    }

    private void initMoveButton(View button, boolean enabled, int position, boolean forward) {
        // Without an OnMoveListener host the buttons stay invisible, and invisible views take no
        // clicks, so the cast in the listener is reached only from a shown button.
        boolean shown = enabled && getActivity() instanceof OnMoveListener;
        button.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        button.setOnClickListener(v -> ((OnMoveListener) getActivity()).moveFrom(position, forward));
    }

    @Subscribe
    public void handleLoadSpecial(LoadSpecial event) {
        // The event's contents are not read; the store is read again by this fragment's id, and if
        // that special is not there yet the view is left as it is.
        Special special = newsStore.getSpecial(getArguments().getString(ARG_ID));
        if (special != null) {
            showSpecial(special);
        }
    }

    private void loadMessage(String messageId) {
        setLoadingState();
        registerLongLiveSubscription(newsStore.getUserMessage(messageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<UserMessage>(getActivity()) {
                    @Override
                    public void onNext(UserMessage message) {
                        // The message's title and content fill the same views as a special's,
                        // while the date and picture stay unset.
                        showText(message.title, message.content);
                    }
                }));
    }

    private void showSpecial(Special special) {
        showText(special.title, special.content);
        date.setText(UIUtils.formatRegularDate(special.date));
        // Without a thumbnail URL the picture keeps its layout visibility and gets no click
        // handler.
        if (special.thumbnail != null && special.thumbnail.url != null) {
            image.setVisibility(View.VISIBLE);
            ImageDownloadHelper.loadFullWidthImage(getActivity(), image, special.thumbnail.url, special.thumbnail.acpectRation);
            image.setOnClickListener(v -> UIUtils.openPhotoDetail(getActivity(), Collections.singletonList(special.thumbnail), null, 0));
        }
    }

    private void showText(String titleText, String contentText) {
        // Title and content are parsed as HTML, and a null title hides the title view.
        title.setText(titleText == null ? null : Utils.fromHtml(titleText));
        title.setVisibility(titleText == null ? View.GONE : View.VISIBLE);
        content.setText(contentText == null ? null : Utils.fromHtml(contentText));
        // Replaces the loading state that setLoadingState showed.
        setContentVisible();
    }
}
