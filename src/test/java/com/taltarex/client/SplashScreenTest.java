/*
 * Builds SplashScreenActivity and checks that its image comes from the splash_screen drawable.
 * Nothing starts before 3 s; after that, MainActivity starts and the splash finishes. A second
 * splash built in the same process must start the game again.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telbeno.common.activity.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J30: the channel splash shows its picture, then after 3 s starts the activity named in its meta-data. */
public class SplashScreenTest extends AppTestBase {

    @Test
    public void splashShowsItsLayoutThenStartsTheMainActivity() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        ImageView picture = find(content, ImageView.class);
        // The drawable id is looked up by name and compared with the resource the shadowed
        // drawable was created from.
        int splashPicture = splash.getResources().getIdentifier("splash_screen", "drawable", splash.getPackageName());
        assertEquals(splashPicture, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // At 2900 ms nothing has started; another 200 ms brings the clock to 3100 ms, past the 3 s
        // delay.
        idle(2900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());
        idle(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // the launcher icon tapped again later, the process still alive: the splash shows and starts the game again
        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertFalse(again.isFinishing());
        // The second instance must run its own delay instead of skipping, although the first one
        // already started the game.
        idle(3100);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
