package com.galvovo.teacher.im.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvovo.teacher.im.R;

import java.io.File;
import java.util.List;

/**
 * The chosen pictures of a CustomGridView, one square thumbnail per local path. The list is held
 * by reference: the caller changes it and calls notifyDataSetChanged.
 */
public class ImgCustomGridViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> paths;

    public ImgCustomGridViewAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            int size = Math.round(80 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Glide.with(context).load(new File(paths.get(position))).placeholder(R.mipmap.icon_default_image).into(imageView);
        return imageView;
    }
}
