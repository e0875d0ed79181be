/*
 * Supplies rows for a spinner of shipping charges, each showing the entry's state name. The same
 * builder serves both the closed spinner and its drop-down list.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetix.english.R;
import com.ixdetix.english.model2.ShippingCharge;

import java.util.ArrayList;

public class ShoppingSpinnerAdapter extends ArrayAdapter<ShippingCharge> {

    private ArrayList<ShippingCharge> items;
    private LayoutInflater inflater;
    /**
     * Shared by every call to buildView and overwritten each time, so it only refers to the label
     * of the last row built.
     */
    private TextView spinnerLabel;
    private AppCompatActivity activity;

    public ShoppingSpinnerAdapter(AppCompatActivity context, int textViewResourceId, ArrayList<ShippingCharge> objects) {
        super(context, textViewResourceId, objects);
        this.activity = context;
        this.items = objects;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflates a fresh row on every call instead of reusing the passed view. Row 0 is drawn in
     * black and every other row in colorAccent2, which sets the first entry apart from the rest.
     */
    public View buildView(int pos, View v, ViewGroup parent) {
        v = inflater.inflate(R.layout.shopping_custom_spinner, parent, false);

        ShippingCharge entry = items.get(pos);
        spinnerLabel = (TextView) v.findViewById(R.id.textView);
        spinnerLabel.setText(entry.getStateName());


        if (pos == 0) {
            spinnerLabel.setTextColor(activity.getResources().getColor(R.color.black));
        } else {
            spinnerLabel.setTextColor(activity.getResources().getColor(R.color.colorAccent2));
        }

        return v;
    }

    @Override
    public View getDropDownView(int pos, View convertView, ViewGroup parent) {
        return buildView(pos, convertView, parent);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        return buildView(pos, convertView, parent);
    }

}
