package com.eldador.deeniyat;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Rows of the bookmarks dialog: one line of text per bookmark.
 */
public class CustomDialogListAdapter extends ArrayAdapter<String> {
    public CustomDialogListAdapter(Context context, ArrayList<String> bookmarks) {
        super(context, android.R.layout.simple_list_item_1, bookmarks);
    }
}
