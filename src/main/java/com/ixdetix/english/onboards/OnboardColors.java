/*
 * Turns each page's background colour resource id into an ARGB int, in page order, so that index i
 * matches pager position i when OnboarderActivity blends backgrounds.
 */
package com.ixdetix.english.onboards;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class OnboardColors {
    public static Integer[] resolveBackgroundColors(Context context, List<OnboarderPage> pages) {
        List<Integer> backgrounds = new ArrayList<>();
        for (OnboarderPage page : pages) {
            backgrounds.add(ContextCompat.getColor(context, page.getBackgroundColor()));
        }
        // The array has one entry per page; an empty list gives an empty array.
        return backgrounds.toArray(new Integer[pages.size()]);
    }
}
