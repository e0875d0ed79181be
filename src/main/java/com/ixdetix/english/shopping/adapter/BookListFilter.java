/*
 * Narrows the book list to a text search and hands the result back to BookListAdapter.
 * performFiltering builds the match list from the books captured at construction. publishResults
 * writes that list into the adapter's public books field and refreshes the view.
 */
package com.ixdetix.english.shopping.adapter;

import android.widget.Filter;

import com.ixdetix.english.model2.Book;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class BookListFilter extends Filter {
    BookListAdapter adapter;
    List<Book> books;

    public BookListFilter(List<Book> books, BookListAdapter adapter) {
        this.adapter = adapter;
        this.books = books;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults results = new FilterResults();

        // A null or empty query returns the full captured list itself, which restores the
        // unfiltered view.
        if (charSequence != null && charSequence.length() > 0) {

            charSequence = charSequence.toString().toUpperCase();
            List<Book> filteredPlayers = new ArrayList<>();

            for (int i = 0; i < books.size(); i++) {
                // Case-insensitive substring match on title or description: "gram" becomes "GRAM"
                // and matches "English Grammar". Both fields must be non-null for toUpperCase.
                if (books.get(i).getTitle().toUpperCase().contains(charSequence) || books.get(i).getDescription().toUpperCase().contains(charSequence)) {
                    filteredPlayers.add(books.get(i));
                }
            }

            results.count = filteredPlayers.size();
            results.values = filteredPlayers;
        } else {
            results.count = books.size();
            results.values = books;

        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

        // Filter delivers this on the UI thread, where replacing the adapter's list and notifying
        // it have to happen.
        adapter.books = (List<Book>) filterResults.values;
        adapter.notifyDataSetChanged();
    }
}
