/*
 * Shows HTML content for a WebViewVO inside the page through a WebView built when the data is
 * bound. loadContent configures the WebView with JavaScript, multiple windows and a transparent
 * background, then loads the address from getUrl, which prefers a local index.html under the
 * caption path. For non-interactive data, touches are kept from the WebView and handed to the
 * page's own touch handling, and the page's gesture listener posts single and double taps on the
 * default EventBus. Windows opened by the content are sent outside the app with an ACTION_VIEW
 * intent, and openFullScreen shows the same address in WebViewActivity.
 */
package com.brisanor.android.cmn.ui.interactive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisanor.android.cmn.WebViewActivity;
import com.brisanor.android.cmn.events.PageDoubleTapEvent;
import com.brisanor.android.cmn.events.PageSingleTapEvent;
import com.brisanor.android.cmn.models.interactivity.WebViewVO;
import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.parsers.ParsedElement;
import com.brisanor.android.cmn.utils.ResourcesUtil;

import de.greenrobot.event.EventBus;

import java.io.File;

public class InteractiveWebPage extends InteractiveView
{
    protected WebView webView;
    protected ImageView imageView;
    protected ImageLoadTask imageTask;

    /**
     * Returns null when nothing is bound or the data is of another type, so callers avoid a failed
     * cast.
     */
    protected WebViewVO getWebViewData()
    {
        if(getData() == null || !(getData() instanceof WebViewVO))
            return null;

        return (WebViewVO)getData();
    }

    public InteractiveWebPage(Context context)
    {
        super(context);
    }

    @Override
    public void bind(ParsedElement data, Frame frame)
    {
        super.bind(data, frame);

       loadContent();
    }

    /**
     * The client is detached before destroy, and the image task is cancelled so its decode can
     * stop early. The image view's bitmap is cleared before the view is removed.
     */
    @Override
    public void clear(){
        super.clear();

        if(webView != null){
            webView.setWebViewClient(null);
            removeView(webView);
            webView.destroy();
            webView = null;
        }

        if(imageTask != null){
            imageTask.cancel(true);
            imageTask = null;
        }

        if(imageView != null){
            imageView.setImageBitmap(null);
            removeView(imageView);
            setOnClickListener(null);
        }

    }

    /**
     * Places the WebView at child index 0, beneath later children, filling the page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void loadContent()
    {
        // use web view to show this unstructured (html css javascript) website
        if (webView == null)
            webView = new WebView(getContext());

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        addView(webView, 0, layoutParams);

        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // With multiple windows enabled, window-open requests go to chromeClient.onCreateWindow
        // instead of loading in this view.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // From API 17, media may start without a user gesture.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // 100 means 100 percent scale.
        webView.setInitialScale(100);

        // non-interactive content: touches go to the page instead of the web view
        if(!getWebViewData().interactive)
            webView.setOnTouchListener(touchListener);

        String url = getUrl();

        webView.loadUrl(url);
        webView.requestFocus();

    }

    protected String getUrl(){

        String path = getWebViewData().caption;

        File file;
        if(!getWebViewData().cropped){
            file = new File(path + "/index.html");
            if(file.exists())
                path = "file://" + file.getAbsolutePath();
        }

       return path;

    }

    /**
     * Uses the same lookup as getUrl, but for alt.png and returning a plain absolute path. Returns
     * null when cropped is set or the file is missing.
     */
    protected String getAlternateImagePath(){
        String path = getWebViewData().caption;

        File file;
        if(!getWebViewData().cropped){
            file = new File(path + "/alt.png");
            if(file.exists())
                return file.getAbsolutePath();
        }

        return null;

    }

    /**
     * Opens WebViewActivity with the same address under the "url" extra.
     */
    protected void openFullScreen(){

        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", getUrl());
        getContext().startActivity(intent);
    }

    /**
     * Pins the icon to the bottom-right corner: for maxX 400 and an icon 64 wide, x is 336.
     */
    @Override
    protected void layoutIcon(int maxX, int maxY)
    {
        super.layoutIcon(maxX, maxY);

        if (iconView != null)
        {
            iconView.setX(maxX-iconSize.x);
            iconView.setY(maxY-iconSize.y);
        }
    }

    @Override
    protected GestureDetector.OnGestureListener createGestureListener()
    {
        return new TapListener();
    }

    @Override
    protected int getDoubleIconResources(){
        return ResourcesUtil.getResId(getContext(), "swipe_icon_double", ResourcesUtil.Type.DRAWABLE);

    }

    @Override
    protected int getNormalIconResources(){
        return ResourcesUtil.getResId(getContext(), "swipe_icon", ResourcesUtil.Type.DRAWABLE);
    }

    ///////////////////////////////// interaction handling //////////////////////////////////////////

    private View.OnTouchListener touchListener = new View.OnTouchListener(){
        // Consumes every touch so the WebView never sees it, and passes the touch to the page's
        // handleTouchEvent.
        @Override
        public boolean onTouch(View v, MotionEvent event){
            handleTouchEvent(event);
            return true;
        }
    };

    private WebViewClient webClient = new WebViewClient()
    {
        // A failed load stops the WebView and hides it while keeping its space in the layout.
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
        {
            webView.stopLoading();
            webView.setVisibility(View.INVISIBLE);
        }

        // Returning true from this method tells the WebView that you want to handle the url by yourself
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // All navigation stays inside this WebView.
            return false;
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        // Hands the WebView a new, never-displayed WebView through the transport message. Any URL
        // that new view is asked to load goes to ACTION_VIEW and is not loaded in it. Returning
        // true tells WebView a window was created.
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView newWebView = new WebView(getContext());
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                    return true;
                }
            });

            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }
    };

    /////////////////////////////////// interaction listener //////////////////////////////////////////

    private class TapListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Both kinds of tap are posted with this page as the source and reported as handled.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e){
            EventBus.getDefault().post(new PageDoubleTapEvent(e, InteractiveWebPage.this));
            return  true;

        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            EventBus.getDefault().post(new PageSingleTapEvent(e, InteractiveWebPage.this));
            return true;
        }
    }

        ///////////////////////////////// image management ///////////////////////////////////////////////

    private class ImageLoadTask extends AsyncTask
    {
        /**
         * Must be set before execute, since its sampleRate and imageView are read during decode
         * and display.
         */
        InteractiveWebPage owner;

        /**
         * Runs on a background thread and decodes the first parameter as a file path.
         * onPostExecute then passes the result to showImage on the UI thread, even when it is
         * null.
         */
        @Override
        protected Object doInBackground(Object[] params)
        {
            return decodeImage((String[])params);
        }

        @Override
        protected void onPostExecute(Object bitmap)
        {
            showImage((Bitmap)bitmap);
        }

            // try decode the image file at the specified path, to a specified resolution
        protected Bitmap decodeImage(String... params)
        {
            // Cancellation is checked before and after the decode, and a bitmap decoded after a
            // cancel is recycled. A sampleRate of 2 halves each dimension of the decoded image.
            if (isCancelled())
                return null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = owner.sampleRate;

            String path = params[0];
            if (path == null)
                return null;

            Bitmap bitmap = BitmapFactory.decodeFile(path, options);

            if (isCancelled())
            {
                bitmap.recycle();
                return null;
            }

            return bitmap;
        }

        protected void showImage(Bitmap image)
        {
            owner.imageView.setImageBitmap(image);

        }
    }


}
