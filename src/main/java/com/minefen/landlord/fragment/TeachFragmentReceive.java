/*
 * Shows a full-screen teaching overlay whose got-it tap removes this fragment through the
 * activity's framework fragment manager and then passes the fixed value 2 to the listener. Set the
 * listener with setListener before the tap, or the removal happens with no callback.
 */
package com.minefen.landlord.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minefen.landlord.R;

public class TeachFragmentReceive extends Fragment {

    private OnPageChangeListener listener;

    public void setListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_teach_receive, container, false);
        // MATCH_PARENT params replace whatever the inflater derived from the container, so the
        // overlay fills its parent in both directions.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        inflate.setLayoutParams(layoutParams);
        inflate.findViewById(R.id.iv_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getFragmentManager().beginTransaction().remove(TeachFragmentReceive.this).commit();
                if (listener != null)
                    listener.onPageChanged(2);
            }
        });
        return inflate;
    }

    public interface OnPageChangeListener{
        void onPageChanged(int page);
    }
}
