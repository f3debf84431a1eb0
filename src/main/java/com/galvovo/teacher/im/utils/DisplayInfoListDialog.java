/*
 * Keeps the given list and, once the dialog is created, hands it to an ArrayAdapter that shows
 * each string in the platform's one-line row layout.
 */
package com.galvovo.teacher.im.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvovo.teacher.im.R;

import java.util.List;

/** Shows a list of lines, one per row (the group's plan in the chat). */
public class DisplayInfoListDialog extends Dialog {
    private final List<String> infoList;

    public DisplayInfoListDialog(Context context, List<String> infoList) {
        super(context);
        this.infoList = infoList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_display_info_list);
        ListView lvInfo = findViewById(R.id.lv_info);
        // ArrayAdapter works on the very list object passed to the constructor and shows each
        // element's toString() as one row.
        lvInfo.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, infoList));
    }
}
