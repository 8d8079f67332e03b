/*
 * Abstract fragment base whose subclasses build the lock-screen controller for their own view.
 */
package com.elnetra.core.password.fragment;

import androidx.fragment.app.Fragment;

import com.elnetra.core.password.controller.LockScreenView;

public abstract class BaseKeypadFragment extends Fragment {
    protected abstract LockScreenView createController();
}
