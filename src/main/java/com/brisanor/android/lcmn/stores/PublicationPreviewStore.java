/*
 * Downloads a publication's preview archive, unpacks it into the publication's preview directory
 * and turns its info.xml into stored preview records. Control runs from download through
 * unarchiveAndParse to a ParseTask, which parses and saves on a worker thread and then reports
 * through ParseCallback to the caller's DownloadCallback. Each image named in the manifest is
 * decoded, framed with shadow images and a stroke, and PNG-encoded into a PublicationPreview. The
 * shared singleton keeps the current context, download request and parse task, and cancel() uses
 * the last two to stop whichever stage is running.
 */
package com.brisanor.android.lcmn.stores;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.cmn.network.FileDownloadNetworkRequest;
import com.brisanor.android.cmn.network.INetworkRequest;
import com.brisanor.android.cmn.parsers.PublicationXmlParser;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.R;
import com.brisanor.android.lcmn.zip.ZipExtractor;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PublicationPreview;
import com.brisanor.android.lcmn.models.database.PublicationPreviewDao;
import com.brisanor.android.lcmn.models.database.PublicationPreviewsAvailability;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This class is designed to download and parse publication preview images
 * for current publication
 */
public class PublicationPreviewStore {

    /**
     * This callback is invoked from {@link com.brisanor.android.lcmn.stores.PublicationPreviewStore#download(Publication, DownloadCallback, Context)}
     */
    public interface DownloadCallback {
        void onComplete(Object result);
        void onError(Throwable error);
    }

    private static final Logger logger = LoggerFactory.getLogger(PublicationPreviewStore.class);

    /**
     * Created lazily by getInstance; every caller then shares this one object and therefore the
     * fields below.
     */
    private static PublicationPreviewStore instance;

    /**
     * Non-null only between creating a parse task and its completion or cancel(); the parse
     * callbacks and cancel() clear it.
     */
    private ParseTask parseTask;

    /**
     * Replaced on every download call and handed to the next ParseTask, which uses it only to load
     * shadow, dimension and colour resources.
     */
    private Context  context;

    /**
     * Non-null while a download is in flight; cleared by both completion branches and by cancel().
     */
    private FileDownloadNetworkRequest downloadRequest;

    //-------------------------------------------------------------
    // Singleton
    //

    public static PublicationPreviewStore getInstance() {

        // Creates the store on first use; later calls return the same object.
        if (instance == null) {
            instance = new PublicationPreviewStore();
        }
        return instance;
    }

    //-------------------------------------------------------------
    // API
    //

    public void download(final Publication publication, final DownloadCallback callback, Context context) {

        // run download request
        this.context = context;

        String appCacheDirPath = ApplicationManager.getInstance().getApplicationCacheDirPath();
        // The archive is stored under the cache directory, named by publication id, e.g. id 42
        // gives "<cacheDir>/42.download".
        final String downloadPath = appCacheDirPath + "/" + Long.valueOf(publication.getId()).toString() + ".download";
        downloadRequest = new FileDownloadNetworkRequest(publication.getLibraryZipUrl(), downloadPath);
        downloadRequest.runWithCompletionHandler(new INetworkRequest.CompletionHandler() {
            @Override
            public void onSuccess(Object result) {

                logger.debug("Download preview network request completed and start unarchive");
                // On success the downloaded file is handed to extraction, which deletes it
                // afterwards whether or not extraction succeeds.
                unarchiveAndParse(downloadPath, publication, callback);
                downloadRequest = null;
            }

            @Override
            public void onError(Exception e) {

                logger.error("Download preview network request error", e);
                // A null DownloadCallback is allowed; failures are then only logged.
                if (callback != null) {
                    callback.onError(e);
                }
                downloadRequest = null;
            }
        });
    }

    /**
     * Returns preview rows whose fkPublicationId equals the publication's row id, in ascending
     * order property; no matching rows gives null, not an empty list.
     */
    public List<PublicationPreview> getPreviews(Publication publication) {

        QueryBuilder<PublicationPreview> builder = LibraryCpgManager.getInstance().
                getEntity(LibraryPersistentStore.class).getDatabase().getPublicationPreviewDao().queryBuilder();

        builder.where(PublicationPreviewDao.Properties.fkPublicationId.eq(publication.getRowId()));
        builder.orderAsc(PublicationPreviewDao.Properties.order);

        List<PublicationPreview> previews = builder.list();
        if (previews != null & previews.size() > 0) {
            return previews;
        } else {
            return null;
        }
    }

    /**
     * Returns true only when rows existed and were removed in one transaction; the publication's
     * own cached previews are reset as well.
     */
    public boolean deletePreviews(Publication publication) {

        List<PublicationPreview> previews = getPreviews(publication);
        if (previews != null && ! previews.isEmpty() ) {

            LibraryPersistentStore store = LibraryCpgManager.getInstance().getEntity(LibraryPersistentStore.class);
            store.openDatabase().getPublicationPreviewDao().deleteInTx(previews);
            publication.resetPreviews();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Stops the parse task first, then the download; either may be absent, so calling this with
     * nothing running does nothing.
     */
    public void cancel() {

        // terminate parsing previews if necessary
        if (parseTask != null) {
            // cancel(false) does not interrupt the worker thread; parsing stops only at the next
            // isCancelled() check, and AsyncTask then skips onPostExecute, so no callback fires.
            parseTask.cancel(false);
            parseTask = null;
        }

        // terminate user download request if necessary
        if (downloadRequest != null) {
            downloadRequest.cancel();
            downloadRequest = null;
        }
    }

    //-------------------------------------------------------------
    // Privates
    //


    protected  void unarchiveAndParse(final String archivePath, final Publication publication, final DownloadCallback callback) {

        // The same directory is the extraction target and the directory the parse task later reads
        // info.xml from.
        final String previewDir = publication.getPreviewDirPath();

        ZipExtractor extractor = new ZipExtractor(archivePath, previewDir);
        extractor.start(new ZipExtractor.CompletionListener() {
            @Override
            public void onSuccess(Object result) {

                // delete archive file
                File archive = new File(archivePath);
                archive.delete();

                logger.debug("Unarchive preview completed and start parse");
                // The task takes the context stored by the most recent download call.
                parseTask = new ParseTask(publication, context, new ParseCallback() {
                    @Override
                    public void onCompleted(List<PublicationPreview> previews) {

                        logger.debug("Parse preview completed");

                        // if download callback presents deliver result
                        if (callback != null) {
                            callback.onComplete(previews);
                        }

                        // erase reference on parse task
                        parseTask = null;
                    }

                    @Override
                    public void onError() {

                        logger.debug("Parse preview error");
                        // if download callback presents deliver error
                        if (callback != null) {
                            // ParseCallback.onError carries no cause, so the caller's onError
                            // receives null here and must tolerate it.
                            callback.onError(null);
                        }
                        // erase reference on parse task
                        parseTask = null;
                    }
                });
                // previewDir becomes params[0], which parsePreviewDir reads as the extraction
                // directory.
                parseTask.execute(previewDir);
            }

            @Override
            public void onError(Throwable error) {

                // delete archive file
                File archive = new File(archivePath);
                archive.delete();

                // if download callback presents deliver error
                if (callback != null) {
                    callback.onError(error);
                }
                logger.error("Unarchive preview error", error);
            }
        });
    }

    /**
     * Runs from parsePreviewDir on the worker thread. A non-empty list replaces any stored
     * previews and marks the publication AVAILABLE; an empty list marks it NOT_AVAILABLE, e.g. a
     * manifest whose preview images all fail to decode.
     */
    protected void savePreviews(List<PublicationPreview> previews, Publication publication) {

        if (previews != null && ! previews.isEmpty()) {

            // reset previews if necessary
            deletePreviews(publication);

            // save previews
            LibraryPersistentStore store = LibraryCpgManager.getInstance().getEntity(LibraryPersistentStore.class);
            // All new rows go in one transaction, after the old ones were removed by
            // deletePreviews.
            store.openDatabase().getPublicationPreviewDao().insertInTx(previews);

            // update publication previews availability status
            publication.setPreviewsAvailability(PublicationPreviewsAvailability.AVAILABLE);
            publication.update();

        } else {
            publication.setPreviewsAvailability(PublicationPreviewsAvailability.NOT_AVAILABLE);
            publication.update();
        }
    }

    //-------------------------------------------------------------
    // ParseTask Implementation
    //

    /**
     * This callback is invoked from {@link com.brisanor.android.lcmn.stores.PublicationPreviewStore.ParseTask}
     * when preview images parsing tasks is completed
     */
    public interface ParseCallback {
        void onCompleted(List<PublicationPreview> previews);
        void onError();
    }

    /**
     * Inner, non-static class so it can call the store's savePreviews; parsing and database writes
     * run in doInBackground, and the callback runs from onPostExecute.
     */
    public class ParseTask extends AsyncTask<String, Integer, List<PublicationPreview>> {

        private ParseCallback callback;

        /**
         * Created anew in each parsePreviewDir run; the read methods advance this one parser in
         * turn, each leaving it where the caller expects.
         */
        private XmlPullParser parser;

        private Publication publication;

        private Context context;

        /**
         * Set from params[0] and prefixed to each image src.
         */
        private String extractDir;

        public ParseTask(Publication publication, Context context, ParseCallback callback) {

            this.publication = publication;
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected List<PublicationPreview> doInBackground(String... params) {

            // Only the first path is used.
            return parsePreviewDir(params);
        }

        @Override
        protected void onPostExecute(List<PublicationPreview> previews) {

            // Not called when the task was cancelled, so cancellation delivers neither callback
            // method.
            deliverResult(previews);
        }

        protected List<PublicationPreview> parsePreviewDir(String...  paths) {

            // check if task is canceled
            if (isCancelled()) {
                // Each stage checks isCancelled() so a cancel(false) takes effect between steps.
                return null;
            }

            // prepare stream for reading publication info
            extractDir = paths[0];
            // The manifest must sit at the top of the extraction directory; if it is missing, null
            // is returned and deliverResult reports an error.
            File manifestFile = new File(extractDir + "/info.xml");

            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(manifestFile);
            } catch (FileNotFoundException e) {

                // inputStream is still null here, so this returns immediately.
                closeQuietly(inputStream);
                return null;
            }

            // create parser
            parser = createParser();

            // parse input stream
            List<PublicationPreview> previews = parseInfoStream(inputStream);

            // if task is canceled release previews and return null
            if (isCancelled()) {

                closeQuietly(inputStream);
                // Clears image data from any previews already built so nothing is saved after
                // cancellation.
                releasePreviews(previews);
                return null;
            }

            // save previews to data store
            if (previews != null) {

                // save previews
                PublicationPreviewStore.this.savePreviews(previews, publication);
            }

            // Null means failure or cancellation and skips saving; an empty list still goes to
            // savePreviews and is delivered as a success.
            return previews;
        }

        /**
         * Null becomes onError; any list, even empty, becomes onCompleted.
         */
        protected void deliverResult(List<PublicationPreview> publications) {

            // deliver result
            if (publications != null) {

                if (callback != null) {
                    callback.onCompleted(publications);
                }

            } else {
                // deliver error
                if (callback != null) {
                    callback.onError();
                }
            }
        }

        @Override
        protected void onCancelled() {
            // AsyncTask calls this instead of onPostExecute after cancellation, so no
            // ParseCallback method runs for a cancelled task.
            super.onCancelled();
        }

        protected List<PublicationPreview> parseInfoStream(InputStream inputStream) {

            // Guards against a null stream before the parser is touched.
            if (inputStream == null) {
                return null;
            }

            if (isCancelled()) {
                return null;
            }

            // try parse publication
            try {

                // A null encoding lets the parser detect it from the document itself.
                parser.setInput(inputStream, null);
                // Moves past the prolog and whitespace to the root start tag, which
                // readPublication then requires to be publication.
                parser.nextTag();

                return readPublication();

            } catch (XmlPullParserException e) {
                logger.error("Parse error", e);
                return null;
            } catch (IOException e) {
                logger.error("Parse error", e);
                return null;
            } finally {
                // The stream is closed on every path, including parse failures.
                closeQuietly(inputStream);
            }
        }

        private List<PublicationPreview> readPublication() {

            // check if task is canceled
            if (isCancelled()) {
                return null;
            }

            List<PublicationPreview> previews = null;
            try {

                // Throws if the root is not publication; the catch below turns that into a null
                // result.
                parser.require(XmlPullParser.START_TAG, null, "publication");
                String tagName = parser.getName();

                // Scans to the end of the document at any depth; if several previews elements
                // occur, the last one read wins.
                while(parser.next() != XmlPullParser.END_DOCUMENT) {

                    tagName = parser.getName();

                    // check if task is canceled
                    if (isCancelled()) {
                        return null;
                    }

                    // The event type is tested first, so equalsIgnoreCase is never reached for
                    // text events whose name is null.
                    if(parser.getEventType() == XmlPullParser.START_TAG && tagName.equalsIgnoreCase("previews")) {

                        previews = readPreviews();
                    }
                }

            } catch (XmlPullParserException e) {
                logger.error("Read Preview error", e);
            } catch (IOException e) {
                logger.error("Read Preview error", e);
            }

            return previews;
        }

        private List<PublicationPreview> readPreviews() {

            // check if task is canceled
            if (isCancelled()) {
                return null;
            }

            List<PublicationPreview> previews = null;
            int index = 0;
            try {

                parser.require(XmlPullParser.START_TAG, null, "previews");

                // Any END_TAG ends the loop; each preview child is consumed through its own end
                // tag by readPreview or skipElement, so this END_TAG is expected to close
                // previews, as the check below confirms.
                while(parser.next() != XmlPullParser.END_TAG) {

                    // check if task is canceled
                    if (isCancelled()) {
                        return null;
                    }

                    if(parser.getEventType() == XmlPullParser.START_TAG) {

                        if (parser.getName().equalsIgnoreCase("preview")) {

                            // The list is created at the first preview element even if no preview
                            // survives, so a manifest whose images all fail yields an empty list
                            // rather than null.
                            if (previews == null) {
                                previews = new ArrayList<PublicationPreview>();
                            }

                            PublicationPreview preview = readPreview();
                            if (preview != null) {

                                // Index counts only kept previews, so with three preview elements
                                // where the second image fails, the others get indices 0 and 1.
                                preview.setIndex(index);
                                previews.add(preview);
                                index++;

                            }
                        }
                    }
                }

                parser.require(XmlPullParser.END_TAG, null, "previews");

            } catch (XmlPullParserException e) {
                logger.error("Read Previews error", e);
            } catch (IOException e) {
                logger.error("Read Previews error", e);
            }

            return previews;
        }

        private PublicationPreview readPreview() {

            // check if task is canceled
            if (isCancelled()) {
                return null;
            }

            PublicationPreview preview = null;

            try {

                // Namespace is null, so a preview tag in any namespace is accepted.
                parser.require(XmlPullParser.START_TAG, null, "preview");

                // read preview attributes
                String srcPath = parser.getAttributeValue(null, "src");

                // load preview image to memory
                Bitmap imageBitmap = BitmapFactory.decodeFile(this.extractDir + srcPath);
                // The path is extractDir with src appended directly, so src supplies any
                // separator, e.g. "/p" plus "/a.png" gives "/p/a.png"; decodeFile returns null for
                // missing or undecodable files.
                if (imageBitmap == null) {
                    // If the image cannot be decoded, the rest of the preview element is skipped
                    // and no preview is returned.
                    PublicationXmlParser.skipElement(parser);
                    return null;
                }

                // check if task is canceled
                if (isCancelled()) {
                    return null;
                }

                // add shadow to image
                Bitmap compositeBitmap = composeWithShadow(imageBitmap);
                // composeWithShadow returns null only when cancelled; readPreviews sees the
                // cancellation on its next loop pass and returns null.
                if (compositeBitmap == null) {
                    return null;
                }

                // prepare image bitmap data for storage
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                if (compositeBitmap != null) {
                    // PNG is lossless, so the quality argument has no effect and the framed image
                    // is stored exactly.
                    compositeBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                }

                // create preview instance
                preview = new PublicationPreview();
                preview.setPublication(publication);
                preview.setImage(stream.toByteArray());

                // Reads child elements until the preview's own end tag; text and end events
                // between children are skipped by the check below.
                while(parser.next() != XmlPullParser.END_TAG) {

                    // check if task is canceled
                    if (isCancelled()) {

                        // cleanup unsaved data instead of releasePreviews() method
                        if (preview != null) {
                            preview.clearImage();
                        }

                        return null;
                    }

                    if(parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }

                    // check if title was specified
                    if (parser.getName().equalsIgnoreCase("title")) {

                        // nextText leaves the parser on the title's end tag, which the loop's
                        // next() then steps past.
                        preview.setLabel(parser.nextText());
                    }

                    // check if description was specified
                    else if (parser.getName().equalsIgnoreCase("description")) {

                        // The description text is stored through setUrl.
                        preview.setUrl(parser.nextText());
                    }

                    else {
                        // Unknown children are skipped with all nested content, keeping the loop
                        // aligned on preview's direct children.
                        PublicationXmlParser.skipElement(parser);
                    }
                }

                parser.require(XmlPullParser.END_TAG, null, "preview");

            } catch (XmlPullParserException e) {
                logger.error("Read Preview error", e);
            } catch (IOException e) {
                logger.error("Read Preview error", e);
            }

            // On a parse exception after creation, the preview built so far is still returned.
            return preview;
        }

        protected Bitmap composeWithShadow(Bitmap image) {

            // check if task is canceled
            if (isCancelled()) {
                return null;
            }

            // prepare bottom shadow image
            Bitmap bottomShadow = BitmapFactory.decodeResource(context.getResources(), R.drawable.preview_dialog_image_bottom_shadow);

            // check if task is canceled
            if (isCancelled()) {
                return null;
            }

            // prepare right shadow image
            Bitmap rightShadow = BitmapFactory.decodeResource(context.getResources(), R.drawable.preview_dialog_image_right_shadow);

            // check if task is canceled
            if (isCancelled()) {
                return null;
            }

            // read shadow padding and scale bottom shadow to image width
            int paddingSize = context.getResources().getDimensionPixelSize(R.dimen.preview_image_shadow_padding_size);
            // Worked case: a 400x300 image and a 100x10 bottom shadow give scaleFactor 4.0, so the
            // bottom shadow becomes 400x40 and shadowHeight is 40.
            float scaleFactor = (float) image.getWidth() / (float) bottomShadow.getWidth();
            int shadowWidth = (int) (bottomShadow.getWidth() * scaleFactor);
            int shadowHeight = (int) (bottomShadow.getHeight() * scaleFactor);

            // scale shadow images
            bottomShadow = Bitmap.createScaledBitmap(bottomShadow, shadowWidth, shadowHeight, true);
            // shadowWidth now means the right shadow's width, e.g. 12, so the canvas gains 12
            // pixels on the right and 40 at the bottom.
            shadowWidth = rightShadow.getWidth();
            // Width and height stay the same here, so this scale produces a same-sized copy.
            rightShadow = Bitmap.createScaledBitmap(rightShadow, shadowWidth, rightShadow.getHeight(), true);

            // create composite image
            int viewWidth = image.getWidth() + shadowWidth;
            // With the numbers above the canvas is 412x340.
            int viewHeight = image.getHeight() + shadowHeight;
            Bitmap compositeImage = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);

            // create image frame stroke
            int strokeSize = context.getResources().getDimensionPixelSize(R.dimen.button_stroke_size);
            int strokeColor = context.getResources().getColor(R.color.image_frame_stroke_color);
            Paint strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeSize);
            strokePaint.setColor(strokeColor);

            // draw everything on image canvas
            Canvas canvas = new Canvas(compositeImage);
            // The whole canvas is filled white first, so shadow transparency blends onto white.
            canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
            // The right shadow starts at the right edge, offset down by paddingSize.
            canvas.drawBitmap(rightShadow, viewWidth - shadowWidth, paddingSize, null);
            // Bottom shadow sits directly under the image area, centred after subtracting
            // paddingSize, using integer division.
            canvas.drawBitmap(bottomShadow, ((viewWidth - bottomShadow.getWidth() - paddingSize) / 2), viewHeight - shadowHeight, null);
            // The image is centred horizontally, leaving half the shadow width on each side, e.g.
            // x = (412 - 400) / 2 = 6, and starts at the top.
            canvas.drawBitmap(image, (viewWidth - image.getWidth()) / 2, 0, null);
            // The frame outlines the image itself, e.g. from x 6 to 406 and y 0 to 300, drawn last
            // so it lies over the image edge.
            canvas.drawRect((viewWidth - image.getWidth()) / 2, 0, viewWidth - (shadowWidth / 2), image.getHeight(), strokePaint);

            return compositeImage;
        }

        //-------------------------------------------------------------
        // Helpers
        //

        protected XmlPullParser createParser() {

            // Returns null if the factory cannot create a parser.
            XmlPullParser parser = null;
            try {
                final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // With namespace awareness, the require calls that pass a null namespace still
                // match tags in any namespace.
                factory.setNamespaceAware(true);

                parser = factory.newPullParser();

            } catch (XmlPullParserException e) {
            }

            return parser;
        }

        protected  void closeQuietly(InputStream stream) {

            // Null is accepted so callers can close a stream that was never opened.
            if (stream == null) {
                return;
            }

            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        protected void releasePreviews(List<PublicationPreview> previews) {

            if (previews == null || previews.isEmpty()) {
                return;
            }

            // Removes previews from the end and clears each image, leaving the list empty.
            while (! previews.isEmpty()) {

                int index = previews.size() - 1;
                PublicationPreview preview = previews.remove(index);
                preview.clearImage();
            }
        }
    }
}
