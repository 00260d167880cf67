/*
 * Shows a full-screen teaching overlay that removes itself when its got-it image is tapped and
 * then calls show() on an optional listener. Set the listener with setShowDialogListener before
 * the tap, or the overlay just disappears with no callback. It uses the platform Fragment class,
 * so removal goes through the activity's framework fragment manager rather than the support one.
 */
package com.minefen.landlord.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minefen.landlord.R;

public class TeachFragmentMe extends Fragment {

    private ShowDialogListener listener;

    public void setShowDialogListener(ShowDialogListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_teach_me, container, false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        inflate.setLayoutParams(layoutParams);
        inflate.findViewById(R.id.iv_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() only schedules the removal, so the fragment may still be attached when
                // show() runs on the next line.
                getActivity().getFragmentManager().beginTransaction().remove(TeachFragmentMe.this).commit();
                if (listener != null)
                    listener.show();
            }
        });

        return inflate;
    }

    public interface ShowDialogListener{
        void show();
    }
}
