package com.ralvadex.dm.lib;

import static com.ralvadex.dm.lib.DealerStart.texts;
import static com.ralvadex.dm.lib.DealerStart.waitFor;
import static com.ralvadex.dm.lib.SignInTest.signIn;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import dealerserver.AuthDesk;
import dealerserver.DealerServer;
import dealerserver.GarageDesk;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Right after the full sign-in, a car shared with another user's phone from the car's screen, shared twice, and the user removed by the control that shows on the row. */
@RunWith(RobolectricTestRunner.class)
public class CarUsersTest {

    @Test
    public void sharesCarAndRemovesUser() throws Exception {
        DealerStart.resetStores();
        File data = new File("../../src/test/resources/dealer");
        DealerServer server = DealerStart.startServer(data);
        AuthDesk desk = new AuthDesk(server);
        new GarageDesk(server, desk, data);
        try {
            // The car's users are managed in an open session: the full sign-in's new PIN opens it.
            signIn(desk, "+79001234567");
            Activity profile = DealerStart.openFromHome(ProfileActivity.class, R.id.BaseActivity_TapProfile);
            ViewGroup cars = profile.findViewById(R.id.ProfileActivity_Cars);
            waitFor(() -> cars.getChildCount() == 1);
            cars.getChildAt(0).performClick();
            Activity car = Robolectric.buildActivity(ProfileCarActivity.class,
                    shadowOf(profile).getNextStartedActivity()).setup().get();
            shadowOf(car).clickMenuItem(R.id.ActivityProfileCar_Menu_Users);
            ActivityController<ManageUsersActivity> controller = Robolectric.buildActivity(ManageUsersActivity.class,
                    shadowOf(car).getNextStartedActivity()).setup();
            Activity users = controller.get();
            RecyclerView list = users.findViewById(R.id.my_recycler_view);
            waitFor(() -> texts(list).contains("Ivan"));

            for (int i = 0; i < 2; i++) {
                ((EditText) users.findViewById(R.id.inputPhone)).setText("+79007654321");
                waitFor(() -> users.findViewById(R.id.goButton).isEnabled());
                users.findViewById(R.id.goButton).performClick();
                waitFor(() -> texts(list).contains("+79007654321"));
            }
            String connected = users.getString(R.string.ManageUsers_AlreadyConnected);
            waitFor(() -> ShadowDialog.getShownDialogs().stream()
                    .anyMatch(d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains(connected)));

            ImageView remove = list.getChildAt(1).findViewById(R.id.VehiclesUser_Delete);
            // The remove control shows on the white row: a plain mark of a colour, not white.
            assertNotEquals(Color.WHITE, ((GradientDrawable) remove.getDrawable()).getColor().getDefaultColor());
            remove.performClick();
            waitFor(() -> !texts(list).contains("+79007654321"));
            assertTrue(texts(list).contains("Ivan"));

            // Opened again for another car, then left and come back to: the users are the other car's.
            controller.newIntent(new Intent().putExtra(ManageUsersActivity.VEHICLE_ID, "car-2"));
            controller.pause().stop().restart().start().resume();
            ((EditText) users.findViewById(R.id.inputPhone)).setText("+79007654321");
            waitFor(() -> users.findViewById(R.id.goButton).isEnabled());
            users.findViewById(R.id.goButton).performClick();
            waitFor(() -> server.received().stream().anyMatch(r -> r.method.equals("POST") && r.path.equals("users/me/vehicles/car-2/users")));
        } finally {
            server.stop();
        }
    }
}
