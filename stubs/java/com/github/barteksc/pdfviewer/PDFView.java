// Stand-in for android-pdf-viewer's PDFView (com.github.barteksc, not served; a renderer, not rebuilt here):
// fromFile(file).load() shows which file was opened and its size instead of its pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

public class PDFView extends FrameLayout {
    private final TextView label;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;

        Configurator(File file) {
            this.file = file;
        }

        public void load() {
            label.setText("PDF " + file.getName() + " (" + file.length() + " bytes)");
        }
    }
}
