/*
 * Shows a horizontal strip of photo thumbnails bound to an observable list of attached photos,
 * lets the user add photos from the camera or gallery, and uploads each file-backed photo through
 * the auto parts store. Each change the fragment makes to the list (add, upload state, removal,
 * reset) is followed by updateValue, and the subscription made in setPhotosSource redraws the
 * strip on the main thread through showPhotos. setPhotosSource must be called before the add,
 * select or remove methods, and the title and editable setters need the view to exist. Thumbnails
 * are cached per photo so each redraw reuses the same views.
 */
package com.ralvadex.dm.lib.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.AttachedPhoto;
import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.stores.services.autoparts.AutoPartsStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.ImageUtils;
import com.ralvadex.dm.lib.sys.ObservableDataSource;
import com.ralvadex.dm.lib.sys.PermissionsHelper;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.ui.UploadedImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPhotosFragment extends BaseFragment {
	/**
	 * Size in dip handed to every UploadedImageView thumbnail created here.
	 */
	private static final int PHOTO_THUMBNAIL_SIZE_DIP = 96;
	private boolean editableState = true;
	private ObservableDataSource<List<AttachedPhoto>> attachedPhotos;
	private LinearLayout mainLayout;
	private TextView captionTextView;
	private LinearLayout photosContainerLayout;
	private HorizontalScrollView photosScrollContainer;
	private View modifyPhotoImageView;
	private FrameLayout addButtonContainer;
	/**
	 * selectPhoto refuses once the list holds this many photos; a value of zero or less makes
	 * showPhotos hide the caption and leave the add control out of both containers.
	 */
	private int maxPhotoCount = 5;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Created just before the camera or gallery is launched and read back in
	 * handleSelectPhotoResult to find the picture.
	 */
	private File tempCameraFile;
	private Map<AttachedPhoto, UploadedImageView> imageToView = new HashMap<>();
	private String titleText;
	/**
	 * 1024 * 1024 * 10 = 10,485,760 bytes; a picked file must be strictly smaller than this.
	 */
	private static final int MAX_PHOTO_FILE_LENGTH_BYTES = 1024 * 1024 * 10;

	/**
	 * Each emission replaces the strip's contents; calling this again registers a second
	 * subscription on the new source.
	 */
	public void setPhotosSource(ObservableDataSource<List<AttachedPhoto>> attachedPhotos) {
		this.attachedPhotos = attachedPhotos;
		registerLongLiveSubscription(this.attachedPhotos.getObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::showPhotos));
	}

	public void setMaxPhotoCount(int maxPhotoCount) {
		this.maxPhotoCount = maxPhotoCount;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
		// captionTextView is bound in onViewCreated, so calling this earlier throws a
		// NullPointerException.
		captionTextView.setText(this.titleText);
	}

	public void hideTitle() {
		captionTextView.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the target file so a result that arrives after the fragment is recreated can
		// still be read.
		if (savedInstanceState != null) tempCameraFile = (File) savedInstanceState.getSerializable("temp_camera_file");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera writes into this file while the screen may be made again.
		outState.putSerializable("temp_camera_file", tempCameraFile);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_select_photos, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
		captionTextView = (TextView) view.findViewById(R.id.caption_text_view);
		photosContainerLayout = (LinearLayout) view.findViewById(R.id.photos_container_layout);
		photosScrollContainer = (HorizontalScrollView) view.findViewById(R.id.photos_scroll_container);
		modifyPhotoImageView = view.findViewById(R.id.modify_photo_image_view);
		modifyPhotoImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPhoto();
			}
		});
		addButtonContainer = (FrameLayout) view.findViewById(R.id.add_button);

		// Starts with the caption and add control visible.
		setEditableState(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code must match the one used when the picker or camera is started; cancelled
		// results are ignored.
		if (requestCode == Settings.ACTIVITY_MEDIA_STORE_PHOTO
				&& resultCode == Activity.RESULT_OK) {
			handleSelectPhotoResult(data);
		}
	}

	private void showPhotos(List<AttachedPhoto> photos) {
		// Both containers are emptied because the add control moves between them, and a view must
		// be detached from one parent before it can be added to another.
		photosContainerLayout.removeAllViews();
		addButtonContainer.removeAllViews();

		for (AttachedPhoto photo : photos) {
			// A thumbnail is built only the first time a photo is seen; later emissions reuse it.
			if (!imageToView.containsKey(photo)) {
				imageToView.put(photo, createThumbnail(photo));
			}
			attachPhoto(photo);
		}

		// With photos present the add control trails the thumbnails, e.g. two photos give thumb,
		// thumb, add control; with none it sits alone in addButtonContainer. It stays shown even
		// at the limit, where selectPhoto shows a message instead.
		if (maxPhotoCount > 0) {
			if (photos.size() > 0) {
				photosContainerLayout.addView(modifyPhotoImageView);
			} else
				addButtonContainer.addView(modifyPhotoImageView);
		} else {
			captionTextView.setVisibility(View.GONE);
		}
	}

	private void attachPhoto(AttachedPhoto photo) {
		UploadedImageView imageView = imageToView.get(photo);
		// Refreshes the thumbnail from the photo's current state before it is placed back in the
		// strip.
		imageView.updateState();
		photosContainerLayout.addView(imageView);
	}

	public int getVisibility() {
		return mainLayout.getVisibility();
	}

	public void setVisibility(int visibility) {
		mainLayout.setVisibility(visibility);
	}

	public void setEditableState(boolean editableState) {
		this.editableState = editableState;
		int visibility = this.editableState ? View.VISIBLE : View.GONE;
		captionTextView.setVisibility(visibility);
		modifyPhotoImageView.setVisibility(visibility);
	}

	public File getPhotoFile(int index) {
		// Returns null only for an empty list; an index outside a non-empty list throws
		// IndexOutOfBoundsException.
		return attachedPhotos.value.isEmpty() ? null : attachedPhotos.value.get(index).getFile();
	}

	public void addPhotoFile(File file) {
		if (file != null) {
			addPhoto(new AttachedPhoto(file));
			// Posted so the scroll runs on a later main-thread pass, after this call returns.
			handler.post(() -> photosScrollContainer.fullScroll(View.FOCUS_RIGHT));
		}
	}

	public void addPhotoId(String photoId) {
		if (photoId != null) {
			// Id-only photos have no file, so uploadImage leaves them as they are.
			addPhoto(new AttachedPhoto(photoId));
		}
	}

	public void addPhoto(AttachedPhoto photo) {
		// Emits once for the new entry, then uploadImage emits again when it marks a file-backed
		// photo as LOADING.
		attachedPhotos.value.add(photo);
		attachedPhotos.updateValue();
		uploadImage(photo);
	}

	private void uploadImage(AttachedPhoto photo) {
		// The state moves LOADING to LOADED with the returned ImageInfo, or to ERROR; each step
		// emits so the thumbnail shows it. The retry listener set in createThumbnail calls this
		// again.
		if (photo.getFile() != null) {
			photo.setState(AttachedPhoto.State.LOADING);
			attachedPhotos.updateValue();
			registerLongLiveSubscription(
					AutoPartsStore.getInstance().putImage(photo.getFile())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribeWith(new DefaultDisposable<ImageInfo>(getBaseActivity()) {
								@Override
								public void onNext(ImageInfo imageInfo) {
									super.onNext(imageInfo);
									photo.setImage(imageInfo);
									photo.setState(AttachedPhoto.State.LOADED);
									attachedPhotos.updateValue();
								}

								@Override
								public void onError(Throwable e) {
									super.onError(e);
									photo.setState(AttachedPhoto.State.ERROR);
									attachedPhotos.updateValue();
								}
							}));
		}
	}

	public void setPhotoIds(List<String> photoIds) {
		// The cleared list is emitted right away, so a null or empty id list still refreshes the
		// strip; each addPhotoId call that follows emits as well.
		attachedPhotos.value.clear();
		attachedPhotos.updateValue();
		if (photoIds != null) {
			for (String photo : photoIds) {
				addPhotoId(photo);
			}
		}
	}

	private void handleSelectPhotoResult(Intent data) {
		// ImageUtils resolves the picture either from the returned intent or from tempCameraFile
		// and reports through one of the two callbacks.
		ImageUtils.handleSelectPhotoResult(data, tempCameraFile, getContext(), new ImageUtils.FileLoader() {
			@Override
			public void onPhotoLoaded(File file) {
				// A 12,000,000-byte file fails this check against 10,485,760 and only shows the
				// toast.
				if (file.length() < MAX_PHOTO_FILE_LENGTH_BYTES) {
					addPhotoFile(file);
				} else {
					Toast.makeText(getContext(), R.string.FileTooMuch, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onPhotoLoadFailed() {
				Toast.makeText(getContext(), R.string.Message_ProfilePhotoNoPath, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void selectPhoto() {
		// With the default limit of 5 and five photos attached, the message is shown with the
		// limit and no picker opens.
		if (attachedPhotos.value.size() >= maxPhotoCount) {
			UIUtils.showMessage(getContext().getString(R.string.ToMachAttachedPhotos, maxPhotoCount),
					getContext());
		} else {
			openPhotoDialog();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		switch (requestCode) {
			case PermissionsHelper.REQUEST_CODE_CAMERA_PERMISSIONS: {
				boolean cameraGranted = false;
				boolean storageWriteGranted = false;

				// grantResults is matched to permissions by index; permissions not listed in the
				// cases are ignored.
				for (int i = 0; i < permissions.length; i++) {
					switch (permissions[i]) {
						case Manifest.permission.CAMERA:
							cameraGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
							break;
						case Manifest.permission.READ_EXTERNAL_STORAGE:
							storageWriteGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
							break;
					}
				}
				// Both granted opens the chooser; camera only opens the camera; storage only opens
				// the gallery; neither shows two toasts.
				if (cameraGranted && storageWriteGranted) {
					openPhotoDialog();
				} else {
					// Fall back to whichever source is still permitted
					if (cameraGranted) {
						Toast.makeText(getActivity(), R.string.External_PermissionDeniedToast, Toast.LENGTH_SHORT).show();
						openCamera();
					} else if (storageWriteGranted) {
						Toast.makeText(getActivity(), R.string.Camera_PermissionDeniedToast, Toast.LENGTH_SHORT).show();
						openGallery();
					} else {
						Toast.makeText(getActivity(), R.string.Camera_PermissionDeniedToast, Toast.LENGTH_SHORT).show();
						Toast.makeText(getActivity(), R.string.External_PermissionDeniedToast, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			// Other request codes go to the base class unchanged.
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
		}
	}

	private void openPhotoDialog() {
		// When the check returns false nothing is launched here.
		if (PermissionsHelper.checkCameraPermissionsInFragment(this)) {
			try {
				// A new target file is created on each launch, replacing the previous reference.
				tempCameraFile = ImageUtils.createImageFile(getContext());
				UIUtils.startActivityToSelectPhoto(this, tempCameraFile);
			} catch (IOException e) {
				Toast.makeText(getActivity(), R.string.External_PermissionDeniedToast, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void openCamera() {
		try {
			tempCameraFile = ImageUtils.createImageFile(getContext());
			UIUtils.startCameraToMakePhoto(this, tempCameraFile);
		} catch (IOException e) {
			Toast.makeText(getActivity(), R.string.Camera_PermissionDeniedToast, Toast.LENGTH_SHORT).show();
		}
	}

	private void openGallery() {
		try {
			tempCameraFile = ImageUtils.createImageFile(getContext());
			UIUtils.startGalleryToSelectPhoto(this, tempCameraFile);
		} catch (IOException e) {
			Toast.makeText(getActivity(), R.string.Camera_PermissionDeniedToast, Toast.LENGTH_SHORT).show();
		}
	}

	private void removePhoto(AttachedPhoto photo) {
		// Guard for an empty list before the cached view is looked up.
		if (attachedPhotos.value.isEmpty()) {
			return;
		}
		View view = imageToView.get(photo);
		// Rotation and scale share the view's own pivot so it spins and shrinks in place.
		float xPivot = view.getPivotX();
		float yPivot = view.getPivotY();


		RotateAnimation rotateAnimation = new RotateAnimation(0, 360, xPivot, yPivot);

		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, xPivot, yPivot);

		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);

		// The three animations run together over 1000 ms with one shared interpolator: a full
		// turn, scale to zero and fade out.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(rotateAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(1000);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The photo leaves the list only after the animation ends, so the redraw does not
				// remove the view while it is still animating.
				delayedPhotoRemove(photo);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		view.startAnimation(animationSet);
	}

	// Removes the photo on the main thread, retrying with a new post if removal fails
	private void delayedPhotoRemove(AttachedPhoto photo) {
		handler.post(() -> {
			try {
				// Removal and emission happen on the main thread, where showPhotos also redraws.
				attachedPhotos.value.remove(photo);
				attachedPhotos.updateValue();
			} catch (Exception e) {
				delayedPhotoRemove(photo);
			}
		});
	}

	private UploadedImageView createThumbnailImageViewStub(boolean isFileNeeded) {
		return new UploadedImageView(getContext(), PHOTO_THUMBNAIL_SIZE_DIP, isFileNeeded);
	}

	private UploadedImageView createThumbnail(AttachedPhoto photo) {
		// The view is told whether the photo is backed by a local file or only by an id.
		UploadedImageView imageStub = createThumbnailImageViewStub(photo.getFile() != null);
		imageStub.setImage(photo);
		// Passes the live list itself, the same object the data source holds.
		imageStub.setList(attachedPhotos.value);
		// Delete runs the animated removal; the replay click restarts the upload for this photo.
		imageStub.setOnDeleteListener(view -> removePhoto(photo));
		imageStub.setOnReplayClickListener(view -> uploadImage(photo));
		imageToView.put(photo, imageStub);
		return imageStub;
	}

	public interface OnPhotoAttachClick {
		void onPhotoAttachClick();
	}

}
