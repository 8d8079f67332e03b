package com.elnetra.core.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elnetra.core.password.activities.MainActivity;
import com.elnetra.core.password.fragment.HomeFragment;
import com.readlucky.lockscreen.photokeypad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainActivityShowsHomeWithItsRows() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root) instanceof HomeFragment);
        assertEquals("Lock Screen", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Modern", ((TextView) activity.findViewById(R.id.sub_title)).getText().toString());
        assertTrue(activity.findViewById(R.id.picture_btn).isClickable());
    }
}
