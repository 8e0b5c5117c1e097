/*
 * Starts whichever activity the package manager reports as this package's launcher, drains the
 * main looper so queued loading can finish, and checks that its recycler view lists 114 surah
 * rows. No activity class is named, so the check follows the launcher entry in the manifest.
 */
package com.alvifen.quranemajeedapp.org.anwar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherShowsTheSurahListFromTheDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is only known at runtime, so it is loaded by name. asSubclass throws
        // ClassCastException if that activity is not an AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(AppCompatActivity.class), intent)
                .setup().get();
        // Without draining the looper, work the activity posted may not have run yet, and the
        // adapter count could still be 0.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(114, list.getAdapter().getItemCount());
    }
}
