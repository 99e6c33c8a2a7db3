/*
 * Supplies a fragment whose view comes from the fragment_a layout, inflated with a null parent so
 * no container layout params are applied.
 */
package com.belvarix.wisdomlaw.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvarix.wisdomlaw.main.R;

public class AFragment extends Fragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_a,null);
    }
}
