/*
 * newInstance stores the news id in the arguments, and onCreate injects newsStore and reads that
 * id back, so the fragment must be built through newInstance. onViewCreated finds the views, shows
 * the loading state and subscribes to the store's observable for that id. showNews redraws the
 * screen on every emission. Liking and commenting only call the store, and the screen changes when
 * the store emits the updated article.
 */
package com.ralvadex.dm.lib.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.NewsGalleryAdapter;
import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.domain.News;
import com.ralvadex.dm.lib.domain.NewsComment;
import com.ralvadex.dm.lib.domain.news.NewsCommentText;
import com.ralvadex.dm.lib.stores.news.NewsStore;
import com.ralvadex.dm.lib.sys.DefaultCompletableObserver;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * One news article: its pictures, text, likes and comments. The user likes or unlikes it and
 * writes comments where the article allows them; the store updates the article that this screen
 * follows.
 */
public class NewsArticleFragment extends BaseFragment {
    private static final String ARG_NEWS_ID = "news_id";

    @Inject
    NewsStore newsStore;

    private String newsId;
    /**
     * Null until the first emission, and like() does nothing before then.
     */
    private News news;
    private TextView title;
    private TextView date;
    private TextView text;
    private ViewPager gallery;
    private Button likeButton;
    private TextView commentsHeader;
    private LinearLayout commentsList;
    private View commentPanel;
    private EditText commentInput;

    public static NewsArticleFragment newInstance(String newsId) {
        Bundle args = new Bundle();
        args.putString(ARG_NEWS_ID, newsId);
        NewsArticleFragment fragment = new NewsArticleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        newsId = getArguments().getString(ARG_NEWS_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_article, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title = (TextView) view.findViewById(R.id.NewsArticle_TextTitle);
        date = (TextView) view.findViewById(R.id.NewsArticle_TextDate);
        text = (TextView) view.findViewById(R.id.NewsArticle_TextContent);
        gallery = (ViewPager) view.findViewById(R.id.NewsArticle_Gallery);
        likeButton = (Button) view.findViewById(R.id.NewsArticle_ButtonLike);
        commentsHeader = (TextView) view.findViewById(R.id.NewsArticle_TextComments);
        commentsList = (LinearLayout) view.findViewById(R.id.NewsArticle_PanelComments);
        commentPanel = view.findViewById(R.id.NewsArticle_PanelNewComment);
        commentInput = (EditText) view.findViewById(R.id.NewsArticle_EditComment);

        likeButton.setOnClickListener(v -> like());
        view.findViewById(R.id.NewsArticle_ButtonSend).setOnClickListener(v -> sendComment());

        setLoadingState();
        // The subscription is registered with the base fragment, and values are handled on the
        // main thread because showNews touches the views.
        registerLongLiveSubscription(newsStore.getNews(newsId).getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<News>(getActivity()) {
                    @Override
                    public void onNext(News value) {
                        showNews(value);
                    }
                }));
    }

    private void showNews(News value) {
        // Records whether this is the first article, because the gallery is set up only once.
        boolean first = news == null;
        news = value;
        // Called on every emission, including those caused by a like or a new comment.
        newsStore.markNewsRead(news.id);
        title.setText(news.title == null ? null : Utils.fromHtml(news.title));
        date.setText(UIUtils.formatRegularDate(news.date));
        // The text field takes priority, and content is used only when text is null.
        text.setText(Utils.fromHtml(news.text != null ? news.text : news.content));

        if (first) {
            // Uses the gallery when it has pictures, and otherwise the thumbnail as a single
            // picture; with neither, the pager keeps whatever the layout set. Later emissions skip
            // this step, so a like or a new comment does not reset the page the user is viewing.
            List<ImageInfo> images = news.gallery != null && !news.gallery.isEmpty() ? news.gallery
                    : news.thumbnail != null ? Collections.singletonList(news.thumbnail) : null;
            if (images != null) {
                // The whole pager uses the acpectRation of the first image.
                gallery.setAdapter(new NewsGalleryAdapter(getActivity(), new ArrayList<>(images), images.get(0).acpectRation));
                gallery.setVisibility(View.VISIBLE);
            }
        }

        // The label is chosen from the current liked state and gets the like count as its format
        // argument.
        likeButton.setText(getString(news.isLikedByCurrentUser ? R.string.NewsArticle_Unlike : R.string.NewsArticle_Like, news.likesCount));
        List<NewsComment> comments = news.comments != null ? news.comments : Collections.<NewsComment>emptyList();
        // The header shows the larger of the reported count and the number of comments received.
        // With commentsCount 5 and three comments loaded it shows 5; with commentsCount 0 and two
        // comments it shows 2.
        commentsHeader.setText(getString(R.string.NewsArticle_Comments, Math.max(news.commentsCount, comments.size())));
        // Rows are rebuilt from scratch on each emission, so a comment is never listed twice.
        commentsList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (NewsComment comment : comments) {
            // A comment without an author gets an empty author line.
            View row = inflater.inflate(R.layout.item_news_comment, commentsList, false);
            ((TextView) row.findViewById(R.id.NewsComment_TextAuthor)).setText(comment.newsCommentAuthor != null ? comment.newsCommentAuthor.name : null);
            ((TextView) row.findViewById(R.id.NewsComment_TextDate)).setText(UIUtils.formatRegularDateTime(comment.time));
            ((TextView) row.findViewById(R.id.NewsComment_TextText)).setText(comment.text);
            commentsList.addView(row);
        }
        // Shows the input panel only when the article allows comments, and checks this again on
        // every emission.
        commentPanel.setVisibility(news.commentsEnabled ? View.VISIBLE : View.GONE);
        setContentVisible();
    }

    private void like() {
        if (news == null) return;
        // Chooses unlike or like from the state last shown; the store's update then arrives
        // through the news subscription.
        registerLongLiveSubscription((news.isLikedByCurrentUser ? newsStore.unlikeNews(newsId) : newsStore.likeNews(newsId))
                .subscribeWith(new DefaultCompletableObserver(getActivity())));
    }

    /** An empty comment is not sent. */
    private void sendComment() {
        // Surrounding spaces are removed, so a comment of only spaces counts as empty and gets the
        // warning.
        String comment = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            UIUtils.showWarning(getString(R.string.NewsArticle_EmptyComment), getActivity());
            return;
        }
        registerLongLiveSubscription(newsStore.addNewsComment(newsId, new NewsCommentText(comment))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultCompletableObserver(getActivity()) {
                    @Override
                    public void onComplete() {
                        // The input is cleared only when the store completes, so a failed send
                        // leaves the text in place for another try.
                        commentInput.setText(null);
                    }
                }));
    }
}
