/*
 * Screen for choosing an attachment, with two tabs, for files and for voices, above a vertical
 * list. initView binds the title bar, tabs and list and routes every click to onClick. A tab tap
 * records the chosen kind in type and recolours both labels. The back button returns result code
 * 1001 to the caller and closes the screen.
 */
package com.galvovo.teacher.im.view.workBench.groupGroupSend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;

public class SelectFileActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rcv;
    private TextView tvFiles;
    private TextView tvVoices;
    private TextView tvNull;
    /**
     * Selected tab kind, either "files" or "voices". It starts as "files" and only the tab clicks
     * in onClick change it.
     */
    private String type = "files";

    @Override
    protected void initView() {
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_select_file);
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        tvFiles = findViewById(R.id.tv_files);
        tvVoices = findViewById(R.id.tv_voices);
        tvNull = findViewById(R.id.tv_null);
        rcv = findViewById(R.id.rcv);

        tvTitleMiddle.setText("选择附件");
        // RecyclerView lays out no rows without a layout manager; this one stacks them vertically.
        rcv.setLayoutManager(new LinearLayoutManager(context));
        ibBackLeft.setImageResource(R.mipmap.icon_back);
        // This activity is the shared listener, so onClick tells the back button and both tabs
        // apart by view id.
        ibBackLeft.setOnClickListener(this);
        tvFiles.setOnClickListener(this);
        tvVoices.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_left:
                // The caller gets result code 1001 along with the intent that started this screen,
                // so the extras it sent come back with the result.
                setResult(1001, getIntent());
                finish();
                break;
            case R.id.tv_files:
                type = "files";
                // The tapped label takes colorPrimary and the other takes color9, so after any tap
                // only the chosen tab is highlighted.
                tvFiles.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvVoices.setTextColor(getResources().getColor(R.color.color9));
                break;
            case R.id.tv_voices:
                type = "voices";
                tvVoices.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvFiles.setTextColor(getResources().getColor(R.color.color9));
                break;
        }
    }

    class SelectFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
