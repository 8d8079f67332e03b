package com.elnetra.core.password.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elnetra.core.password.fragment.HomeFragment;
import com.readlucky.lockscreen.photokeypad.R;

/**
 * The settings app. Its screens are fragments that replace one another in R.id.root, starting
 * with HomeFragment.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root, new HomeFragment())
                    .commit();
        }
    }
}
