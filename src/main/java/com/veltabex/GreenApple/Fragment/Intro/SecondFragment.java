/*
 * Shows the second intro page. The fragment inflates the shared fragment_first layout, keeps the
 * root in view, looks up img_main through holder(), and then binddata() has Picasso load the page2
 * drawable, fitted to the view. holder() must come before binddata().
 */
package com.veltabex.GreenApple.Fragment.Intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltabex.GreenApple.R;
import com.squareup.picasso.Picasso;

public class SecondFragment extends Fragment {

    ImageView img_main;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.fragment_first, container, false);
        holder();
        binddata();
        return view;
    }

    private void binddata() {
        Picasso.with(getActivity()).load(R.drawable.page2).fit().into(img_main);
    }

    private void holder() {
        img_main=view.findViewById(R.id.img_main);
    }
}
