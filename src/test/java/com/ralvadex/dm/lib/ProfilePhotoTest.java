/*
 * Checks the profile photo flow against a local dealer server after a sign-in. The header editor
 * takes a picked PNG and uploads it, and saving makes the profile show the photo and raises its
 * completeness. The auth desk's stored user is read back to check the saved photo's id.
 */
package com.ralvadex.dm.lib;

import static com.ralvadex.dm.lib.DealerStart.waitFor;
import static com.ralvadex.dm.lib.SignInTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralvadex.dm.lib.stores.user.UserStore;

import dealerserver.AuthDesk;
import dealerserver.DealerServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile's photo: picked in the header's editor, uploaded and saved with the profile, which then shows it and is more complete. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest {

    @Test
    public void savesPickedPhoto() throws Exception {
        DealerStart.resetStores();
        File data = new File("../../src/test/resources/dealer");
        DealerServer server = DealerStart.startServer(data);
        AuthDesk desk = new AuthDesk(server);
        try {
            signIn(desk, "+79001234567");
            // The editor offers the cities that the start loads with the profile; before the sign-in
            // the profile is refused, which may cut the cities' load short: load them as the start does.
            UserStore.getInstance().loadUserProfile().subscribe((loaded, error) -> { });
            waitFor(() -> UserStore.getInstance().getCities() != null);
            Activity profile = DealerStart.openFromHome(ProfileActivity.class, R.id.BaseActivity_TapProfile);
            ProgressBar complete = profile.findViewById(R.id.ProfileActivity_FillPercent);
            // Before the photo only name and surname are filled: two fifths, 40.
            waitFor(() -> complete.getProgress() == 40);
            profile.findViewById(R.id.ProfileActivity_Header).performClick();
            Activity edit = Robolectric.buildActivity(EditProfileHeaderActivity.class,
                    shadowOf(profile).getNextStartedActivity()).setup().get();
            // The photo tap queues a picker intent; an 8 by 8 PNG written to the cache is handed
            // back as the picked file.
            edit.findViewById(R.id.EditProfileHeader_Photo).performClick();
            File picture = new File(edit.getCacheDir(), "me.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture)));
            // The save waits for the upload's request to reach the server and for the progress
            // dialog to close, so it carries the uploaded photo.
            waitFor(() -> DealerStart.received(server, "POST app/images") != null && !((BaseActivity) edit).getProgressDialog().isShowing());
            edit.findViewById(R.id.EditProfileHeader_Save).performClick();
            waitFor(edit::isFinishing);
            // Name, surname and the photo, the city left at "not chosen": three fifths.
            waitFor(() -> complete.getProgress() == 60);
            // The desk's user profile holds the photo as an object with id image-1.
            assertEquals("image-1", desk.user("+79001234567").getAsJsonObject("profile")
                    .getAsJsonObject("photo").get("id").getAsString());
            // The profile's photo view ends up holding a bitmap.
            waitFor(() -> ((ImageView) profile.findViewById(R.id.ProfileActivity_Photo)).getDrawable() instanceof BitmapDrawable);
        } finally {
            server.stop();
        }
    }
}
