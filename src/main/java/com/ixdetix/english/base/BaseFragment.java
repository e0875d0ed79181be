/*
 * Base fragment that adds showToast, a short toast on the host activity, where the "" + prefix
 * turns a null message into the text "null".
 */
package com.ixdetix.english.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public void showToast(String message) {
        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
