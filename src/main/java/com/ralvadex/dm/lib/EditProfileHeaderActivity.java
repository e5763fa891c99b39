package com.ralvadex.dm.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralvadex.dm.lib.adapters.CitiesAdapter;
import com.ralvadex.dm.lib.domain.City;
import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.repositories.AppRepository;
import com.ralvadex.dm.lib.sys.ImageUtils;
import com.ralvadex.dm.lib.sys.ProgressSubscriber;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Edits the profile's header: photo, name, surname, email and city. The photo is uploaded when it
 * is picked; the rest is sent on save, which returns RESULT_OK.
 */
public class EditProfileHeaderActivity extends BaseActivity {

    @Inject
    AppRepository appRepository;

    private User user;
    private List<City> cities;
    private File photoFile;
    private EditText name;
    private EditText lastName;
    private EditText email;
    private Spinner city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        hideTapBar();
        setToolbarBackButtonEnabled();
        if (savedInstanceState != null) photoFile = (File) savedInstanceState.getSerializable("photo_file");
        setTitle(R.string.EditProfileHeaderActivity_Title);
        name = findViewById(R.id.EditProfileHeader_Name);
        lastName = findViewById(R.id.EditProfileHeader_LastName);
        email = findViewById(R.id.EditProfileHeader_Email);
        city = findViewById(R.id.EditProfileHeader_City);

        User current = userStore.getUser();
        user = current != null ? current.shallowCloneUser() : new User();
        name.setText(user.getName());
        lastName.setText(user.getLastName());
        email.setText(user.getEmail());
        cities = userStore.getCities() != null ? userStore.getCities() : new ArrayList<>();
        city.setAdapter(new CitiesAdapter(this, cities));
        for (int i = 0; i < cities.size(); i++) {
            if (user.getCity() != null && cities.get(i).isEquals(user.getCity())) {
                city.setSelection(i + 1);
            }
        }
        showPhoto();
        findViewById(R.id.EditProfileHeader_Photo).setOnClickListener(v -> selectPhoto());
        findViewById(R.id.EditProfileHeader_Save).setOnClickListener(v -> save());
        setContentVisible();
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_edit_profile_header;
    }

    private void showPhoto() {
        if (user.getPhoto() != null && user.getPhoto().getUrl() != null) {
            ImageDownloadHelper.loadImage(this, (ImageView) findViewById(R.id.EditProfileHeader_Photo), user.getPhoto().getUrl(), null);
        }
    }

    private void save() {
        String mail = email.getText().toString().trim();
        if (!TextUtils.isEmpty(mail) && !Utils.validateEmail(mail)) {
            UIUtils.showError(getString(R.string.EditProfileHeader_WrongEmail), this);
            return;
        }
        user.setName(name.getText().toString().trim());
        user.setLastName(lastName.getText().toString().trim());
        user.setEmail(mail);
        if (city.getSelectedItemPosition() >= 0 && city.getSelectedItemPosition() <= cities.size()) {
            user.setCity(city.getSelectedItemPosition() > 0 ? cities.get(city.getSelectedItemPosition() - 1) : null);
        }
        registerLongLiveDisposable(userStore.updateUser(user)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressSubscriber<User>(this) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }));
    }

    private void selectPhoto() {
        try {
            photoFile = ImageUtils.createImageFile(this);
            UIUtils.startActivityToSelectPhoto(this, photoFile);
        } catch (IOException e) {
            Toast.makeText(this, R.string.Message_ProfilePhotoNoPath, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera writes into this file while the screen may be made again.
        outState.putSerializable("photo_file", photoFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Settings.ACTIVITY_MEDIA_STORE_PHOTO && resultCode == Activity.RESULT_OK) {
            ImageUtils.handleSelectPhotoResult(data, photoFile, this, new ImageUtils.FileLoader() {
                @Override
                public void onPhotoLoaded(File file) {
                    registerLongLiveDisposable(appRepository.uploadImage(file)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new ProgressSubscriber<ImageInfo>(EditProfileHeaderActivity.this) {
                                @Override
                                public void onNext(ImageInfo imageInfo) {
                                    super.onNext(imageInfo);
                                    user.setPhoto(imageInfo);
                                    showPhoto();
                                }
                            }));
                }

                @Override
                public void onPhotoLoadFailed() {
                    Toast.makeText(EditProfileHeaderActivity.this, R.string.Message_ProfilePhotoNoPath, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
