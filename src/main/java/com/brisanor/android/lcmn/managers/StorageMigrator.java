/*
 * Moves publication data out of a legacy AIR "Local Store" directory in the app's data folder into
 * the locations recorded in the publication database, then deletes whatever is left there.
 * startMigration runs runMigration on a worker thread. runMigration walks one folder per
 * publication ID, hands each "publication" subfolder to migratePublication (rename first,
 * otherwise copyFolder) and deletes everything else. migratedBytes, totalBytes and progress are
 * shared by these steps, and updateProgress turns them into percentage events. All listener
 * callbacks are posted through a Handler created with the object, so they run on the thread that
 * constructed it, which must have a Looper.
 */
package com.brisanor.android.lcmn.managers;

import android.content.Context;
import android.os.Handler;

import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PublicationDownloadState;
import com.brisanor.android.lcmn.stores.PublicationStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for migrating underlying AIR layer of storage.
 */
public class StorageMigrator {
    private static final Logger logger = LoggerFactory.getLogger(StorageMigrator.class);


    private static String TAG = "MigrateManager";

    /**
     * How big step in the progress (number of percents) has to be before we dispatch new value via observable.
     */
    private static int progressStep = 2;

    /**
     * The current context.
     */
    private Context context;
    /**
     * Created at construction, so it is bound to the constructing thread's Looper; progress,
     * completion and error callbacks are delivered there rather than on the worker.
     */
    private Handler handler = new Handler();
    /**
     * Kept so that a second startMigration call while a migration is still running is ignored.
     */
    private Thread worker;

    /**
     * Total size of files in the storage directory.
     */
    private long totalBytes = 0;

    /**
     * Total number of migrated bytes so far.
     */
    private long migratedBytes = 0;

    /** Current progress (0 - 100) */
    private int progress = 0;

    /** Listener that we notify */
    private MigrationListener listener;

    /**
     * Set only by copyFolder when a file copy throws; it is what onError receives, and it is not
     * cleared between runs.
     */
    private Throwable error;

    /**
     * Getter.
     * @return current progress
     */
    public int getProgress() {
        // Holds the last value dispatched by updateProgress in whole percent, not the exact byte
        // ratio.
        return progress;
    }


    /**
     * Constructor that accepts context.
     * @param context current context
     */
    public StorageMigrator(Context context) {
        this.context = context;
    }

    /**
     * Checks if there is anything to migrate.
     * @return true if there is  anything to migrate
     */
    public boolean hasMigratableData() {
        // Without a context the storage path cannot be built, so nothing counts as migratable.
        if (context == null)
            return false;

        final File storageDir = getStorageDirectory();
        if (!storageDir.exists()) {

            logger.debug("AIR storage directory does not exist.");
            // When the directory is missing, the top-level entries of the app data folder are
            // logged before reporting nothing to migrate.
            File rootDir = context.getFilesDir().getParentFile();
            File [] rootItems = rootDir.listFiles();
            logger.debug("Root dir structure: ");
            for (File item : rootItems)
                logger.debug(item.getName());


            return false;
        }

        File [] files = storageDir.listFiles();
        // A directory that exists but is empty also counts as nothing to migrate; any single
        // entry, file or folder, counts as migratable.
        if (files.length == 0) {
            logger.debug("AIR storage directory is empty.");
            return false;
        }

        return true;
    }

    /**
     * Starts migration process.
     * @param listener listener for events
     */
    public void startMigration(MigrationListener listener) {

        // A live worker means a migration is in progress; the call returns without replacing the
        // listener or resetting counters.
        if (worker != null && worker.isAlive())
            return;

        this.listener = listener;
        // Counters are reset here, while totalBytes is recomputed inside runMigration once the
        // directory has been measured.
        migratedBytes = 0;
        progress = 0;

        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // The whole migration, including disk I/O and database lookups, runs off the
                // calling thread; only the final boolean is handed to notifyResult.
                boolean result = runMigration();
                notifyResult(result);
            }
        });
        worker.start();
    }


    /**
     * Notifies the listener on the handler thread.
     * @param result result of the operation
     */
    protected void notifyResult(final boolean result) {

        // runMigration returns false only when the storage directory is missing, and error is set
        // only by copyFolder, so onError can receive null.
        if (result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onComlete();
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onError(error);
                }
            });
        }


    }

    /**
     * Starts migration and notifies result observers and progress observers.
     */
    protected boolean runMigration() {
        // Expected layout: each top-level entry is a folder named by publication ID. Loose files
        // are deleted and counted, empty folders are removed, a "publication" subfolder is
        // migrated and any other subfolder is deleted. Failures of single publications are only
        // logged, so the method returns true once the directory has been walked.
        logger.debug( "Starting internal migrate");

        boolean result = false;

        final File storageDir = getStorageDirectory();
        if (!storageDir.exists()) {

            logger.debug( "AIR storage directory does not exist, returning");
            return result;
        }

        // Measured once up front as the denominator for updateProgress; bytes deleted or copied
        // later are added to migratedBytes against this total.
        totalBytes = getFolderSize(storageDir);

        logger.debug( "Size of storage folder before migration", totalBytes);

        final File[] files = storageDir.listFiles();
        for (File file : files) {  // going through firsst level files, each one should be folder with ID

            // delete file if it is not a folder
            if (!file.isDirectory()) {
                // Loose files count as migrated so that the percentage can still reach the total
                // even though nothing is copied.
                migratedBytes += file.length();
                file.delete();
                continue;
            }

            logger.debug("Going to check in: " + file.getName());

            // check inside this folder, it has publication folder
            final File[] subfiles = file.listFiles();
            if (subfiles.length == 0) {
                logger.debug( "It is empty, continue to next one");
                file.delete();

                continue;
            }

            // there is some stuff
            for (File sub : subfiles) {

                // if it is publication directory we move this directory somewhere
                if (sub.getName().equals("publication") ) {
                    logger.debug( "Found publication folder, we will migrate.");
                    // A successful rename adds nothing to migratedBytes; only per-file copies in
                    // copyFolder and deletions move the progress.
                    boolean moveResult = migratePublication(sub);
                    if (!moveResult) {
                        logger.debug("Migration of publication has failed for: " + file.getAbsolutePath());
                    }

                } else {
                    logger.debug( "Found " + sub.getName() + " folder, deleting it.");
                    // Size is taken before deletion, because a deleted file's length can no longer
                    // be read.
                    migratedBytes += getFolderSize(sub);
                    deleteRecursively(sub);
                    updateProgress();
                }

            }

            // File.delete does nothing on a non-empty directory, so a publication folder kept
            // after a failed move also keeps its ID folder.
            file.delete();

        }

        logger.debug( "Size of storage folder after migration", getFolderSize(storageDir));
        // Same rule: the storage root is removed only if every entry under it was removed.
        storageDir.delete();

        return true;
    }

    /**
     * Takes the publication folder and finds the relevant record in database to figure out where it should be stored.
     * Them moves the folder there.
     * @param publicationFolder folder with publication inside
     * @return true if successful
     */
    protected boolean migratePublication(File publicationFolder) {


        // get publication ID
        String id = publicationFolder.getParentFile().getName();

        // The ID is the name of the folder that holds "publication". Lookup tries the bare ID
        // first, then the ID with the "com.brisanor." prefix; for example, folder "123" matches
        // key "123" or else "com.brisanor.123".
        Publication publication = LibraryCpgManager.getInstance().getEntity(PublicationStore.class).findPublicationByKey(id);
        if (publication == null) {
            publication = LibraryCpgManager.getInstance().getEntity(PublicationStore.class).findPublicationByKey("com.brisanor." + id);
        }

        boolean result = false;

        if (publication != null) {

            logger.debug( "Found also a record for the folder, update it.");
            File pubFolder = publication.getPublicationDir();

            // renameTo is tried first because it moves the whole tree at once; when it returns
            // false, the tree is copied file by file.
            result = publicationFolder.renameTo(pubFolder);
            if (!result) {
                logger.debug("Simple folder rename failed, let's copy file by file");
                result = copyFolder(publicationFolder, pubFolder);
            }

            if (result) {

                publication.setDownloadState(PublicationDownloadState.FINISHED);
                // Records the moved content as a finished download, with progress set to the
                // publication's version, and persists both changes through update().
                publication.setProgress(publication.getVersion());
                // Database have to be updated.
                publication.update();
            }

        } else {
            logger.debug("Unable to find record for ID: " + id);
        }

        // False is returned, and the source is kept, only when a record exists but both rename and
        // copy failed; with no record the folder is simply deleted and true is returned.
        if (publication != null && !result) {
            return false;
        }

        // After a successful rename the source path no longer exists and this call does nothing;
        // after a copy it removes the original tree.
        deleteRecursively(publicationFolder);

        return true;
    }

    /**
     * Copyies the folder including it's contents to new destination.
     * @param src source
     * @param dest destination
     * @return true if success otherwise false
     */
    protected boolean copyFolder(File src, File dest) {

        // listFiles returns null when src is not a readable directory; that case and an empty
        // folder both count as success without creating dest.
        File[] token = src.listFiles();

        if (token == null || token.length == 0) {

            return true;
        }

        for (File sourceFile : token) {

            if (sourceFile.isDirectory()) {

                File dirNew = new File(dest, sourceFile.getName());

                // Recursion stops at the first failing subtree, leaving whatever was already
                // copied in place.
                if (!copyFolder(sourceFile, dirNew)) {
                    return false;
                }

            } else {

                try {
                    InputStream is = new FileInputStream(sourceFile);

                    // dest is created lazily, only when a file is about to be written into it, so
                    // empty source subfolders produce no target folders.
                    if (!dest.exists()) {
                        dest.mkdirs();
                    }

                    File outFile = new File(dest, sourceFile.getName());

                    OutputStream os = new FileOutputStream(outFile);

                    copyStream(is, os);

                    is.close();

                    os.flush();

                    os.close();

                    // Counted only after the copy finishes, using the source length.
                    migratedBytes += sourceFile.length();

                } catch (IOException e) {
                    logger.error("Failed to copy asset file: " + sourceFile.getAbsolutePath(), e);
                    error = e;
                    return false;
                }

                // Checked after every copied file, but updateProgress posts only when the step
                // threshold is crossed.
                updateProgress();
            }

        }

        return true;
    }



    protected void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 16 KB chunks until read returns -1; neither stream is closed here, which stays
        // the caller's job.
        final byte[] buffer = new byte[16384];
        int len;

        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * Deletes the file, including the contents of directories.
     */
    protected void deleteRecursively(File file) {

        if (file.isDirectory()) {

            // first delete children
            final File[] files = file.listFiles();
            // Children go first because File.delete fails on a directory that still has entries.
            for (File subfile : files) {
                deleteRecursively(subfile);
            }
        }

        file.delete();
    }


    /**
     * Gets the storage directory for old stuff.
     *
     * @return the AIR storage directory
     */
    protected File getStorageDirectory()
    {

        // as storage dir we take name of package and parent dir of databases folder.
        String packageName =context.getPackageName();
        // Remove the air. prefix
        if (packageName.indexOf("air.") == 0)
            packageName = packageName.substring("air.".length());

        // The path is the parent of getFilesDir() (the app data folder), then the package name
        // without a leading "air.", then "Local Store"; for example, package "air.example.reader"
        // gives <app data>/example.reader/Local Store/.
        String storageDirName = context.getFilesDir().getParentFile().getAbsolutePath() + File.separator + packageName + File.separator + "Local Store" + File.separator ;
        logger.debug("path is : " + storageDirName);

        return new File(storageDirName);
    }

    /**
     * Updates progress if needed.
     */
    protected void updateProgress() {
        // Example: 3,000,000 of 100,000,000 bytes gives 3. With progress at 2 the difference is 1,
        // below progressStep, so nothing is sent; at 4,000,000 bytes the value 4 is dispatched. A
        // zero total with nothing migrated gives NaN, which the int cast turns into 0.
        int newProgress = (int)(((double)migratedBytes / (double)totalBytes) * 100);

        if (newProgress - progress < progressStep)
            return;

        logger.debug("Dispatching progress, old progress: " + progress + ", new progress: " + newProgress + "bytes migrated: " + migratedBytes + " / " + totalBytes);
        progress = newProgress;
        // Posting keeps listener calls on the handler's thread, since this method is called from
        // the worker.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onProgress(progress);
            }
        });
    }


    /**
     * Recursively sums file lengths; a plain file returns its own length, and an empty directory
     * returns 0.
     */
    protected long getFolderSize(File folder) {

        if(folder.isDirectory()) {
            long size=0;
            for(File item: folder.listFiles()) {
                size+=getFolderSize(item);
            }
            return size;
        } else {
            return folder.length();
        }
    }

    /**
     * Listener for migration.
     */
    public interface MigrationListener {

        /**
         * Called when progress of migration changes.
         * @param progress new progress
         */
        void onProgress(int progress);


        /**
         * Called when there is error.
         */
        void onError(Throwable throwable);


        /**
         * Called when the operation completes.
         */
        void onComlete();


    }
}
