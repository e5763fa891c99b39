/*
 * Unpacks a zip archive into a target directory on a worker thread and reports progress and the
 * result through listeners on the handler's thread. start stores the completion listener, resets
 * progress and runs the extraction. Each processed entry raises a count, and progress is posted
 * only after it grows by more than 0.02. Any failure is stored in error, and the completion
 * runnable posted at the end calls onError or onSuccess(null).
 */
package com.brisanor.android.lcmn.zip;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZipExtractor {
    private final static Logger LOG = LoggerFactory.getLogger(ZipExtractor.class);

    public interface CompletionListener {
        void onSuccess(Object result);
        void onError(Throwable error);
    }

    public interface ProgressListener {
        void onProgressUpdate(float progress);
    }

    /**
     * Handlers created this way bind to the Looper of the thread that constructs the extractor, so
     * listener calls run on that thread.
     */
    final Handler mainHandler = new Handler();
    final Runnable completeRunnable = new Runnable() {
        @Override
        public void run() {
            notifyComplete();
        }
    };

    final Handler secondaryHandler = new Handler();
    final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            notifyProgress();
        }
    };

    private String zipPath, targetDir;

    private ProgressListener progressListener;
    private CompletionListener completionListener;
    private float progress;
    protected synchronized float getProgress() { return progress; }
    private Thread worker;

    private Throwable error;


    public ZipExtractor(String zipPath, String targetPath) {
        // Entry names are appended to targetDir by plain string concatenation, so it must end with
        // a separator, e.g. "/data/out/" plus "a.txt" gives "/data/out/a.txt".
        this.zipPath = zipPath;
        this.targetDir = targetPath;

        File file = new File(this.targetDir);
        if (file.isDirectory()) {
            createDirectory("");
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void start(CompletionListener completionListener) {
        this.completionListener = completionListener;
        // Progress restarts at zero before the worker begins.
        this.progress = 0.00f;

        this.worker = new Thread() {
            @Override
            public void run() {
                extractArchive();
                // Completion is posted whether the extraction failed or not.
                mainHandler.post(completeRunnable);
            }
        };

        this.worker.start();
    }

    private void extractArchive() {
        File file = new File(targetDir);
        // The target directory is created first, so entries at the archive root have a parent.
        if (!file.exists()) {
            file.mkdirs();
        }

        try {
            ZipFile zFile = new ZipFile(this.zipPath);

            // Every entry is copied in 1 KB chunks through this one buffer.
            byte buf[] = new byte[1024];
            int len;
            LOG.debug("Number of elements in zip: " + zFile.size());
            Enumeration zipFileEntries = zFile.entries();
            int count = 0;
            /*
             * Process each entry
             */
            while(zipFileEntries.hasMoreElements())
            {
                try {
                    // grab a zip file entry
                    ZipEntry entry = (ZipEntry)zipFileEntries.nextElement();
                    String currentEntry = entry.getName();

                    String fullPath = targetDir + currentEntry;
                    LOG.debug("extract " + fullPath);

                    // refuse entries that would be written outside the target directory
                    String canonicalTarget = new File(targetDir).getCanonicalPath();
                    // Canonical paths resolve ".." and links, so an entry like "../x" resolves
                    // outside the target and ends the loop with an error.
                    String canonicalEntry = new File(fullPath).getCanonicalPath();
                    // Adding the separator keeps "/data/out2" from passing as inside "/data/out".
                    // A path equal to the target itself is allowed.
                    if (!canonicalEntry.equals(canonicalTarget)
                            && !canonicalEntry.startsWith(canonicalTarget + File.separator)) {
                        throw new Exception("Zip entry outside target directory: " + currentEntry);
                    }

                    if (!entry.isDirectory())
                    {
                        File destFile = new File(fullPath);
                        /*
                         * Extract file to destination directory
                         */
                        File destinationParent = destFile.getParentFile();

                        // create the parent directory structure if needed
                        if (destinationParent != null) {
                            // Parents are created because a file entry can come before its
                            // directory entry, or have none.
                            if(!destinationParent.exists()){
                                destinationParent.mkdirs();
                            }
                        }

                        /*
                         * Get the InputStream for current entry
                         * of the zip file using
                         *
                         * InputStream getInputStream(Entry entry)
                         *
                         * method.
                         */
                        FileOutputStream fos = new FileOutputStream(fullPath);

                        InputStream is = zFile.getInputStream(entry);

                        while( (len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }

                        fos.close();
                        is.close();
                    } else {
                        new File(fullPath).mkdirs();
                    }
                } catch (Exception e) {
                    LOG.error(e.getMessage());
                    error = e;
                    // The first failing entry ends the extraction, so later entries are not
                    // written.
                    break;
                }

                ++count;
                // Progress is the share of entries done, e.g. 5 of 200 gives 0.025. That is more
                // than 0.02 above 0, so it is posted.
                float newProgress = ((float)count) / ((float)zFile.size());
                if (Math.abs(newProgress - progress) > 0.02) {
                    progress = newProgress;
                    mainHandler.post(progressRunnable);
                }
            }

            // A count short of the entry total with no stored error becomes a generic failure.
            if ((zFile.size() != count) && error == null) {
                error = new Exception("Files were not properly unpacked");
            }
            zFile.close();
        } catch (Exception e) {
            LOG.error(e.getMessage());
            error = e;
        }
    }

    protected void notifyComplete() {
        if (completionListener != null) {
            // onSuccess always receives null, because no result value is produced.
            if (error != null) {
                completionListener.onError(error);
            } else {
                completionListener.onSuccess(null);
            }
        }
    }

    protected void notifyProgress() {
        if (progressListener != null) {
            progressListener.onProgressUpdate(getProgress());
        }
    }

    private void createDirectory(String dir) {
        // dir is appended to targetDir with no separator added.
        File f = new File(targetDir + dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }
}
