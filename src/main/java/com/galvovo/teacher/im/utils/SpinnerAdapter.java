/*
 * Feeds a Spinner from a list of group type entries, showing each entry's name in one TextView per
 * row. BaseAdapter's default getDropDownView delegates to getView, so the closed spinner and its
 * dropdown share this row layout.
 */
package com.galvovo.teacher.im.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.bean.GroupTypeListBean;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list is kept by reference, so it must be non-null and changes to it appear after
     * notifyDataSetChanged.
     */
    private List<GroupTypeListBean.GroupTypeListDTO> listDTOList;

    public SpinnerAdapter(List<GroupTypeListBean.GroupTypeListDTO> mlistDTOList, Context mContext){
        this.listDTOList = mlistDTOList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return listDTOList.size();
    }

    @Override
    public Object getItem(int position) {
        return listDTOList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so IDs shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call; convertView is not reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.spinner_group_type_item, null);
        if (view != null ){
            TextView textView = view.findViewById(R.id.tv_type_name);
            textView.setText(listDTOList.get(position).getName());
        }
        return view;
    }
}
