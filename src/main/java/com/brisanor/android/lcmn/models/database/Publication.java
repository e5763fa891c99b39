/*
 * Represents one synced publication record and the local files that go with it. Its columns are
 * saved through PublicationDao once setDaoSession attaches it. The same session lazily resolves
 * the linked Price by fkPriceId, and the Keyword and PublicationPreview lists by the row id.
 * applyJson overwrites the fields from a server JSON object and clears loaded price, preview and
 * keyword data. startDownload marks the record and removes its files on a background thread; a
 * Handler then resets the state, saves it and tells the StateListener. The files sit in a folder
 * named after getId(), which is the record id.
 */
package com.brisanor.android.lcmn.models.database;

import android.os.Handler;
import android.os.Message;

import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.models.PublicationDownloader;
import com.brisanor.android.lcmn.stores.PublicationStore;
import com.brisanor.android.lcmn.stores.TitleStore;

import de.greenrobot.dao.DaoException;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Publication extends BasicSyncEntity {

    /**
     * Used for active entity operations.
     */
    private transient PublicationDao publicationDao;
    /**
     * Both transient DAO fields stay null until setDaoSession runs; while they are null, the lazy
     * getters and update() throw DaoException.
     */
    private transient DaoSession daoSession;

	/**
	 * Created on the first getPublisher call through PublicationStore.wrapPublication and reused
	 * after that.
	 */
	private PublicationDownloader publisher = null;
	
	// the concrete downloader
	public PublicationDownloader getPublisher() {
		if(publisher==null) {
			publisher = LibraryCpgManager.getInstance().getEntity(PublicationStore.class).wrapPublication(this);
		}
		return publisher;
	}
	
	/**
	 * Callbacks around startDownload: onStart runs inside startDownload on the caller's thread,
	 * and onEnd runs from the handler once the files are deleted.
	 */
	public static interface StateListener {
		void onStart();
		void onEnd();
	}
	
	// status listener
	private StateListener listener;
	
	public File getPublicationDir() {
		// Example: with a publications path of /data/pubs and a record id of 42, the folder is
		// /data/pubs/42/, and it is created along with any missing parents.
		String dirPath = ApplicationManager.getInstance().getPublicationsDirPath() + "/" + getId()+"/";
		File dir = new File(dirPath);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	public String getPublicationDirPath() {
		// getAbsolutePath drops the trailing slash, so it is added back and callers can append
		// file names directly.
		return getPublicationDir().getAbsolutePath()+"/";
	}

	public String getPreviewDirPath() {
		// Built like the publication folder plus preview/ and returned as the built string, so it
		// keeps its trailing slash, e.g. /data/pubs/42/preview/.
		String dirPath = ApplicationManager.getInstance().getPublicationsDirPath() + "/" + getId()+"/preview/";
		File dir=new File(dirPath);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return dirPath;
	}

    /**
     * Handler() binds to the Looper of the thread that creates this Publication, so instances must
     * be created on a thread with a Looper, and handleMessage runs on that thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs after deleteTask: it resets the state and progress, saves them, then calls
            // onEnd; update() throws DaoException if the entity is detached.
            setDownloadState(PublicationDownloadState.NONE);
            setProgress(0f);
            update();
            if(listener!=null) listener.onEnd();
        }
    };

    protected final Runnable deleteTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the background thread; deletion finishes before the message is sent, so
            // onEnd only comes once the folder is gone.
            deleteRecursively(new File(getPublicationDirPath()));
            // handleMessage ignores the message contents; sending it only moves the follow-up work
            // onto the handler's thread.
            handler.sendEmptyMessage(0);
        }
    };

    public static String getSyncCollectionIdentifier() {
        return "publications";
    }

    /**
     * Deletes file or directory recursively.
     *
     * @param file item to delete
     */
    void deleteRecursively(File file) {
        // Children are removed first because File.delete does not remove a non-empty directory;
        // the result of each delete is not checked.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Row id from the _id column, read by getRowId and written by setId(Long).
     */
    private Long id;
    /**
     * Record id, returned by getId and used as the name of the publication's file folder.
     */
    private long recordId;
    private java.util.Date modificationDate;
    private Boolean deletedLogical;
    private String coverUrl;
    private Integer downloadStateCode;
    /**
     * Backs getDownloadState and setDownloadState.
     */
    private Integer downloadStatusCode;
    private Float progress;
    private Float formatVersion;
    private Float version;
    private Boolean free;
    private Boolean sandbox;
    private String libraryZipUrl;
    private String name;
    private Integer previewsAvailabilityCode;
    private Integer originCode;
    private String appStoreProductIdentifier;
    private Integer purchaseTypeCode;
    private java.util.Date releaseDate;
    private String sampleUrl;
    private Long titleId;
    private Double coverAspectRatio;
    private Boolean clearedForSale;
    private java.util.Date expirationDate;
    private java.util.Date purchaseDate;
    /**
     * fkPriceId 0 is treated by applyJson as no price; fkTitleId is filled from the title's row id
     * by setTitle.
     */
    private long fkPriceId;
    private long fkTitleId;

    /** Used to resolve relations */
    private Long titleIdCache;
    
    /** 0-1 resolved relationship, Used to resolve relations */
    private Long priceIdCache;
    /** To-one relationship, resolved on first access. Used to resolve relations */
    private Title title;
    /** To-one relationship, resolved on first access. Used to resolve relations */
    private Price price;
    
    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    private List<Keyword> keywords;

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    private List<PublicationPreview> previews;

    public Publication() {
    }

    public Publication(Long id, long recordId, java.util.Date modificationDate, Boolean deletedLogical, String coverUrl, Integer downloadStateCode, Integer downloadStatusCode, Float progress, Float formatVersion, Float version, Boolean free, Boolean sandbox, String libraryZipUrl, String name, Integer previewsAvailabilityCode, Integer originCode, String appStoreProductIdentifier, Integer purchaseTypeCode, java.util.Date releaseDate, String sampleUrl, Long titleId, Double coverAspectRatio, Boolean clearedForSale, java.util.Date expirationDate, java.util.Date purchaseDate, long fkPriceId, long fkTitleId) {
        this.id = id;
        this.recordId = recordId;
        this.modificationDate = modificationDate;
        this.deletedLogical = deletedLogical;
        this.coverUrl = coverUrl;
        this.downloadStateCode = downloadStateCode;
        this.downloadStatusCode = downloadStatusCode;
        this.progress = progress;
        this.formatVersion = formatVersion;
        this.version = version;
        this.free = free;
        this.sandbox = sandbox;
        this.libraryZipUrl = libraryZipUrl;
        this.name = name;
        this.previewsAvailabilityCode = previewsAvailabilityCode;
        this.originCode = originCode;
        this.appStoreProductIdentifier = appStoreProductIdentifier;
        this.purchaseTypeCode = purchaseTypeCode;
        this.releaseDate = releaseDate;
        this.sampleUrl = sampleUrl;
        this.titleId = titleId;
        this.coverAspectRatio = coverAspectRatio;
        this.clearedForSale = clearedForSale;
        this.expirationDate = expirationDate;
        this.purchaseDate = purchaseDate;
        this.fkPriceId = fkPriceId;
        this.fkTitleId = fkTitleId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches both fields together.
        publicationDao = daoSession != null ? daoSession.getPublicationDao() : null;
    }

    public Long getRowId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * getId and setId(long) work on recordId; the row id uses setId(Long) and getRowId.
     */
    @Override
    public long getId() {
        return recordId;
    }

    @Override
    public void setId(long recordId) {
        this.recordId = recordId;
    }

    @Override
    public java.util.Date getModificationDate() {
        return modificationDate;
    }

    @Override
    public void setModificationDate(java.util.Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    @Override
    public Boolean isUpdateable() {
        return deletedLogical;
    }

    @Override
    public void setDeleted(Boolean deletedLogical) {
        this.deletedLogical = deletedLogical;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public Integer getDownloadStateCode() {
        return downloadStateCode;
    }

    public void setDownloadStateCode(Integer downloadStateCode) {
        this.downloadStateCode = downloadStateCode;
    }

    public Integer getDownloadStatusCode() {
        return downloadStatusCode;
    }

    public void setDownloadStatusCode(Integer downloadStatusCode) {
        this.downloadStatusCode = downloadStatusCode;
    }

    public Float getProgress() {
        return progress;
    }

    public void setProgress(Float progress) {
        this.progress = progress;
    }

    public Float getFormatVersion() {
        return formatVersion;
    }

    public void setFormatVersion(Float formatVersion) {
        this.formatVersion = formatVersion;
    }

    public Float getVersion() {
        return version;
    }

    public void setVersion(Float version) {
        this.version = version;
    }

    public Boolean getFree() {
        return free;
    }

    public void setFree(Boolean free) {
        this.free = free;
    }

    public Boolean getSandbox() {
        return sandbox;
    }

    public void setSandbox(Boolean sandbox) {
        this.sandbox = sandbox;
    }

    public String getLibraryZipUrl() {
        return libraryZipUrl;
    }

    public void setLibraryZipUrl(String libraryZipUrl) {
        this.libraryZipUrl = libraryZipUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPreviewsAvailabilityCode() {
        return previewsAvailabilityCode;
    }

    public void setPreviewsAvailabilityCode(Integer previewsAvailabilityCode) {
        this.previewsAvailabilityCode = previewsAvailabilityCode;
    }

    public Integer getOriginCode() {
        return originCode;
    }

    public void setOriginCode(Integer originCode) {
        this.originCode = originCode;
    }

    public String getAppStoreProductIdentifier() {
        return appStoreProductIdentifier;
    }

    public void setAppStoreProductIdentifier(String appStoreProductIdentifier) {
        this.appStoreProductIdentifier = appStoreProductIdentifier;
    }

    public Integer getPurchaseTypeCode() {
        return purchaseTypeCode;
    }

    public void setPurchaseTypeCode(Integer purchaseTypeCode) {
        this.purchaseTypeCode = purchaseTypeCode;
    }

    public java.util.Date getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(java.util.Date releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getSampleUrl() {
        return sampleUrl;
    }

    public void setSampleUrl(String sampleUrl) {
        this.sampleUrl = sampleUrl;
    }

    public Long getTitleId() {
        return titleId;
    }

    public void setTitleId(Long titleId) {
        this.titleId = titleId;
    }

    public Double getCoverAspectRatio() {
        return coverAspectRatio;
    }

    public void setCoverAspectRatio(Double coverAspectRatio) {
        this.coverAspectRatio = coverAspectRatio;
    }

    public Boolean getClearedForSale() {
        return clearedForSale;
    }

    public void setClearedForSale(Boolean clearedForSale) {
        this.clearedForSale = clearedForSale;
    }

    public java.util.Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(java.util.Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public java.util.Date getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(java.util.Date purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public long getFkPriceId() {
        return fkPriceId;
    }

    public void setFkPriceId(long fkPriceId) {
        this.fkPriceId = fkPriceId;
    }

    public long getFkTitleId() {
        return fkTitleId;
    }

    public void setFkTitleId(long fkTitleId) {
        this.fkTitleId = fkTitleId;
    }
    
    /** To-one relationship, resolved on first access. */
    public Price getPrice() {
        long __key = this.fkPriceId;
        // Reloads only when nothing is cached or fkPriceId has changed since the last load;
        // otherwise the cached price, which may be null, is returned.
        if (priceIdCache == null || !priceIdCache.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock and returns null when no PRICE row has that id; only
            // the paired assignment of price and key is locked.
            Price priceNew = daoSession.getPriceDao().load(__key);
            synchronized (this) {
                price = priceNew;
            	priceIdCache = __key;
            }
        }
        return price;
    }

    public void setPrice(Price price) {
        if (price == null) {
            throw new DaoException("To-one property 'fk_price_id' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.price = price;
            // Keeps the key and the cache in step with the new price, so the next getPrice returns
            // it without a query.
            fkPriceId = price.getId();
            priceIdCache = fkPriceId;
        }
    }

    public void setTitle(Title title) {
        if (title == null) {
            throw new DaoException("To-one property 'fk_title_id' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.title = title;
            // The foreign key takes the title's row id, not its record id.
            fkTitleId = title.getRowId();
            titleIdCache = fkTitleId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Keyword> getKeywords() {
        // The list stays cached until resetKeywords, so rows added later are not seen before then.
        if (keywords == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The row id is unboxed to long here, so the publication must already have one; a null
            // id throws NullPointerException.
            List<Keyword> keywordsNew = daoSession.getKeywordDao().findByPublicationId(id);
            synchronized (this) {
                // Re-checked under the lock so that if two threads query at once, the first list
                // stored is kept and both return it.
                if(keywords == null) {
                    keywords = keywordsNew;
                }
            }
        }
        return keywords;
    }
    
    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetKeywords() {
        keywords = null;
    }
    
    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PublicationPreview> getPreviews() {
        if (previews == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Loaded through PublicationPreviewDao.loadPreviews with the row id, followed by the
            // same locked re-check as getKeywords.
            List<PublicationPreview> previewsNew = daoSession.getPublicationPreviewDao().loadPreviews(id);
            synchronized (this) {
                if(previews == null) {
                    previews = previewsNew;
                }
            }
        }
        return previews;
    }
    
    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPreviews() {
        previews = null;
    }

    /** Convenient call for {@link com.brisanor.android.lcmn.models.database.PublicationDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // Needs setDaoSession to have run with a non-null session.
        if (publicationDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        publicationDao.update(this);
    }

	/**
	 * Sets purchase info and cover aspect ratio based on a JSON dictionary.
	 * @return false if the base entity did not accept the dictionary, true otherwise.
	 */
	@Override
	public Boolean applyJson(JSONObject obj, DaoSession session) throws JSONException {
		
	    // Stops before changing any field when the base entity rejects the object.
	    if ( !super.applyJson(obj, session)) return false;
	    
        // Looks up the title by its server record id. A missing titleId key throws JSONException,
        // and a title that is not found makes setTitle throw DaoException.
        setTitle(LibraryCpgManager.getInstance().getEntity(TitleStore.class).findByRecordId(Long.valueOf(obj.getLong("titleId"))));
        setName(obj.getString("name"));
        setAppStoreProductIdentifier(obj.getString("appStoreProductIdentifier"));
        
		// The JSON value is in seconds while Date takes milliseconds, so 1400000000 becomes
		// 1400000000000.
		setReleaseDate(new Date(obj.getLong("releaseDate")*1000));
		setSandbox(obj.getBoolean("sandbox"));
		// Double values are narrowed to float for the Float fields.
		setFormatVersion((float)obj.getDouble("formatVersion"));
		setVersion((float)obj.getDouble("version"));
		setCoverAspectRatio(obj.getDouble("coverAspectRatio"));
		setClearedForSale(obj.getBoolean("clearedForSale"));

		// getBoolean throws JSONException if isFree is missing or not a boolean.
		setFree(obj.getBoolean("isFree"));
        if(getFree()==null) {
            setFree(false);
        }
        // A free publication drops its price, loaded if not read yet; FK_PRICE_ID 0 is "no price"
        // (a new publication's, not saved yet), as setPrice(null) would throw on the not-null rule.
        if(free && fkPriceId!=0 && getPrice()!=null) {
        	// Deletes the price row, then clears the field and the key directly so that the entity
        	// no longer points at it.
        	session.getPriceDao().delete(getPrice());
        	price = null;
        	fkPriceId = 0;
        }
		// Checks the field rather than calling getPrice(), so only a price already held in memory
		// gets the flag set and is saved; after the free branch above, the field is null.
		if(price!=null) {
			price.setFlag(true);
			session.getPriceDao().update(price);
		}
		
		setOrigin(PublicationOrigin.CONTENT_SERVER);
		
		// Each of these keys must be present, or getString throws JSONException after the earlier
		// setters have already changed fields.
		setCoverUrl(obj.getString("coverURL"));
		setLibraryZipUrl(obj.getString("libraryZIPURL"));
		setSampleUrl(obj.getString("sampleURL"));
		setPreviewsAvailability(PublicationPreviewsAvailability.UNKNOWN);
        
        // Only lists already loaded are deleted, each in one transaction, and then reset so the
        // next getter queries again; lists never loaded are left in the database.
        if(previews!=null) {
        	session.getPublicationPreviewDao().deleteInTx(getPreviews());
            resetPreviews();
        }
        if(keywords!=null) {
        	session.getKeywordDao().deleteInTx(getKeywords());
		    resetKeywords();
        }

		return true;
	}

	/**
	 * <p>Whether the user who owns this app has purchased this publication.
	 */
	public boolean isPurchased() {
		// A null purchase code counts as not purchased, because getPurchaseType turns it into
		// NONE.
		return getPurchaseType()!=PurchaseType.NONE;
	}
	
	/**
	 * <p>Whether previews are available for this publication.
	 */
	public PublicationPreviewsAvailability getPreviewsAvailability() {
		// Decodes originCode, the field that setPreviewsAvailability writes.
		return PublicationPreviewsAvailability.fromInt(getOriginCode());
	}
	
	public void setPreviewsAvailability(PublicationPreviewsAvailability value) {
		setOriginCode(value.toInt());
	}

	public void setOrigin(PublicationOrigin origin) {
		previewsAvailabilityCode = origin.toInt();
	}
	
	/**
	 * <p>The current state of the download, or PublicationDownloadState.NONE when none is stored.
	 */
	public PublicationDownloadState getDownloadState() {
		if(getDownloadStatusCode()==null) {
			return PublicationDownloadState.NONE;
		}
		return PublicationDownloadState.fromInt(getDownloadStatusCode());
	}
	
	public void setDownloadState(PublicationDownloadState state) {
		// Only the in-memory code changes; the row is saved only when update() runs.
		downloadStatusCode = state.toInt();
	}
	
	/**
	 * <p>How this publication was purchased, or PurchaseType.NONE when none is stored.
	 */
	public PurchaseType getPurchaseType() {
		if(getPurchaseTypeCode()==null) {
			return PurchaseType.NONE;
		}
		return PurchaseType.fromInt(getPurchaseTypeCode());
	}
	
	public void setPurchaseType(PurchaseType type) {
		purchaseTypeCode = type.toInt();
	}
	
	public void startDownload(StateListener listener) {
		// Stored before the thread starts so the handler can call onEnd on it.
		this.listener = listener;
		if(listener!=null) {			
			// With a listener, the DELETING state, the cleared dates and zero progress are saved
			// and onStart runs before deletion begins; without one, none of this happens.
			setDownloadState(PublicationDownloadState.DELETING);
			setExpirationDate(null);
			setPurchaseDate(null);
			setProgress(0f);            
			update();
			listener.onStart();
		}
        // File deletion always starts, even with no listener, and the handler then saves the reset
        // state, so the entity must be attached.
        new Thread(deleteTask).start();
	}
	
}
