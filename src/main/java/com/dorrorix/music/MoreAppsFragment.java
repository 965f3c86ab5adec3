/*
 * A fragment that only inflates the fragment_songs layout and returns it, without binding any
 * views or data.
 */
package com.dorrorix.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class MoreAppsFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View mainView = inflater.inflate(R.layout.fragment_songs, container, false);
        return  mainView;
    }
}
