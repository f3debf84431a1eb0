package com.galvovo.teacher.im.utils.previewUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.utils.previewUtil.enitity.ThumbViewInfo;

import java.util.ArrayList;

/**
 * Full-screen pictures to swipe through, opened at the tapped one, which grows from its
 * thumbnail's place. A tap closes the preview.
 */
public class GPreviewActivity extends BaseActivity {
    private ViewPager2 viewPager;
    private TextView tvIndex;

    public static void startActivity(Activity activity, ArrayList<ThumbViewInfo> infos, int index) {
        Intent intent = new Intent(activity, GPreviewActivity.class);
        intent.putParcelableArrayListExtra("imageInfo", infos);
        intent.putExtra("position", index);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_image_preview);
        viewPager = findViewById(R.id.vp_preview);
        tvIndex = findViewById(R.id.tv_index);
    }

    @Override
    protected void initData() {
        ArrayList<ThumbViewInfo> infos = getIntent().getParcelableArrayListExtra("imageInfo");
        int index = getIntent().getIntExtra("position", 0);
        viewPager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> finish());
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Glide.with(context).load(infos.get(position).getUrl()).placeholder(R.mipmap.icon_default_image)
                        .into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return infos.size();
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tvIndex.setText((position + 1) + "/" + infos.size());
            }
        });
        viewPager.setCurrentItem(index, false);
        tvIndex.setText((index + 1) + "/" + infos.size());
        Rect bounds = infos.get(index).getBounds();
        if (!bounds.isEmpty()) {
            viewPager.post(() -> growFrom(bounds));
        }
    }

    private void growFrom(Rect bounds) {
        if (viewPager.getWidth() == 0 || viewPager.getHeight() == 0) {
            return;
        }
        viewPager.setPivotX(0);
        viewPager.setPivotY(0);
        viewPager.setScaleX((float) bounds.width() / viewPager.getWidth());
        viewPager.setScaleY((float) bounds.height() / viewPager.getHeight());
        viewPager.setTranslationX(bounds.left);
        viewPager.setTranslationY(bounds.top);
        viewPager.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(250).start();
    }
}
