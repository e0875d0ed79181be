/*
 * Lists PDF entries by title and opens the one whose View button is tapped. Each entry's subtitle
 * is the address handed to the system in an ACTION_VIEW intent, so whichever installed app handles
 * that address shows it.
 */
package com.ixdetix.english.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.model.HeaderInfo;

import java.util.LinkedList;

public class PdfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows are read by index with get, which on a LinkedList walks the list from one end on each
     * bind.
     */
    private LinkedList<HeaderInfo> pdfs;
    private Context context;

    public PdfAdapter(Context context, LinkedList<HeaderInfo> pdfs) {
        this.context = context;
        this.pdfs = pdfs;

    }

    @Override
    public int getItemCount() {
        return pdfs == null ? 0 : pdfs.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PdfViewHolder pdfViewHolder = (PdfViewHolder) holder;
        // Only the title is shown; the subtitle is used when the button is tapped.
        pdfViewHolder.titleText.setText(pdfs.get(position).getTitle());

        pdfViewHolder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uri.parse does not validate the text; if no installed app accepts the
                    // intent, startActivity throws ActivityNotFoundException and the toast below
                    // is shown instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfs.get(position).getSubtitle()));

                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "Please Install Pdf Reader in " +
                            "Your Device !", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_pdf_exam, parent, false);

        return new PdfViewHolder(itemView);
    }

    public static class PdfViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public Button viewButton;

        public PdfViewHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.title);
            viewButton = v.findViewById(R.id.BtnView);
        }
    }
}
