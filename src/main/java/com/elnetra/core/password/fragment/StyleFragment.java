/*
 * Shows the lock styles as a single-choice list with the stored style checked, and stores the
 * tapped row's position as the new style. It then pops the back stack, so the screen that opened
 * this list shows again. The toolbar's arrow goes back the same way.
 */
package com.elnetra.core.password.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.readlucky.lockscreen.photokeypad.R;
import com.elnetra.core.password.controller.PasscodePrefs;

/**
 * Lists the six lock styles, in style number order. A tap stores the style and goes back.
 */
public class StyleFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.style_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);
        ListView listView = view.findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.styles)));
        // The row position is used directly as the style number. This holds only while
        // R.array.styles lists the styles in the same order as the style numbers that
        // LockScreenActivity uses to pick a layout and a keypad.
        listView.setItemChecked(PasscodePrefs.getStyle(requireContext()), true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The style is saved before popBackStack, so the screen shown next reads the new
                // value when its view is created again.
                PasscodePrefs.saveStyle(position, requireContext());
                getFragmentManager().popBackStack();
            }
        });
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.style);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
        // The arrow is routed through the activity's back handling, so it pops the back stack just
        // as the system Back key does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
    }
}
