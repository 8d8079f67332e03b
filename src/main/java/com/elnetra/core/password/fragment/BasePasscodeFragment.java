/*
 * Shared base for the passcode-change screens. On view creation it picks the starting mode from
 * whether a passcode is stored, reads the maximum length from resources, and installs a toolbar
 * whose back arrow goes through the activity's back handling. Subclasses move mode from verify-old
 * to set-new to confirm through setMode. The listener is told the new passcode on success.
 * onDestroy reports null to the listener if it is still set.
 */
package com.elnetra.core.password.fragment;

import com.readlucky.lockscreen.photokeypad.R;
import com.elnetra.core.password.controller.PasscodePrefs;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public abstract class BasePasscodeFragment extends BaseKeypadFragment {
    /**
     * Mode values 1 to 3; subclasses switch on them to pick the title and the next step.
     */
    protected static final int MODE_VERIFY_OLD = 1;
    protected static final int MODE_SET_NEW = 2;
    protected static final int MODE_CONFIRM = 3;
    protected OnPasscodeSetListener listener;
    protected int maxPasscodeLength, mode;
    /**
     * Holds the first entry of a new passcode until the confirm step compares the second entry
     * against it.
     */
    protected String newPasscode;

    public BasePasscodeFragment() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null stored passcode means there is nothing to verify, so the flow starts straight at
        // entering a new one.
        if (PasscodePrefs.getPasscode(requireActivity()) == null) {
            mode = MODE_SET_NEW;
        } else {
            mode = MODE_VERIFY_OLD;
        }

        maxPasscodeLength = getResources().getInteger(R.integer.max_passcode_length);

        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = requireView().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.set_passwd);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy");
        // Subclasses null the listener after a successful save, so this null reaches it only when
        // the screen closes without finishing.
        if (listener != null) {
            listener.onPasscodeSet(null);
        }
    }

    protected abstract void setMode(int mode);

    public void setListener(OnPasscodeSetListener listener) {
        this.listener = listener;
    }

    public interface OnPasscodeSetListener {
        void onPasscodeSet(String passcode);
    }


}
