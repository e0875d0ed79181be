/*
 * Builds one intro page from an OnboarderPage. newInstance copies the page's text, image and
 * colour ids into the fragment's argument Bundle. onCreateView later reads them back to fill the
 * inflated layout.
 */
package com.ixdetix.english.onboards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixdetix.english.R;

/**
 * One intro page: its image, title and description, in the page's colours (colour resource ids;
 * 0 keeps the layout's colour). The pager behind it paints the background.
 */
public class OnboardFragment extends Fragment {

    /**
     * Values go into arguments rather than fields, so a fragment that the system recreates still
     * finds them.
     */
    public static OnboardFragment newInstance(OnboarderPage page) {
        Bundle args = new Bundle();
        args.putString("title", page.getTitle());
        args.putString("description", page.getDescription());
        args.putInt("imageRes", page.getImageRes());
        args.putInt("titleColor", page.getTitleColor());
        args.putInt("descriptionColor", page.getDescriptionColor());
        OnboardFragment fragment = new OnboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarder, container, false);
        Bundle args = requireArguments();
        ImageView image = view.findViewById(R.id.iv_onboarder_image);
        TextView title = view.findViewById(R.id.tv_onboarder_title);
        TextView description = view.findViewById(R.id.tv_onboarder_description);
        image.setImageResource(args.getInt("imageRes"));
        title.setText(args.getString("title"));
        description.setText(args.getString("description"));
        // A colour id of 0 means no colour was chosen, so the text keeps the layout's colour
        // instead of resolving resource 0.
        if (args.getInt("titleColor") != 0) {
            title.setTextColor(ContextCompat.getColor(requireContext(), args.getInt("titleColor")));
        }
        if (args.getInt("descriptionColor") != 0) {
            description.setTextColor(ContextCompat.getColor(requireContext(), args.getInt("descriptionColor")));
        }
        return view;
    }
}
