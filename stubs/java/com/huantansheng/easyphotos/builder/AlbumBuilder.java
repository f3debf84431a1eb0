/*
 * Stand-in for EasyPhotos' AlbumBuilder: start() adds a headless fragment to the caller's fragment
 * manager, which opens the system picker for images (up to the count) or the system camera (into
 * a file of the app's FileProvider) and hands the result to the callback. Picked pictures are
 * copied to local files (FileUtil). The system picker has no puzzle or clean menu and cannot
 * start with a selection, so those settings change nothing.
 */
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.tencent.qcloud.tuicore.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

public class AlbumBuilder {
    private final FragmentManager fragmentManager;
    private final boolean camera;
    private int count = 1;
    private String fileProviderAuthority;

    public AlbumBuilder(FragmentManager fragmentManager, boolean camera) {
        this.fragmentManager = fragmentManager;
        this.camera = camera;
    }

    public AlbumBuilder setPuzzleMenu(boolean show) {
        return this;
    }

    public AlbumBuilder setCleanMenu(boolean show) {
        return this;
    }

    public AlbumBuilder setSelectedPhotos(ArrayList<Photo> photos) {
        return this;
    }

    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
        return this;
    }

    public void start(SelectCallback callback) {
        ResultFragment fragment = new ResultFragment();
        fragment.builder = this;
        fragment.callback = callback;
        fragmentManager.beginTransaction().add(fragment, "easyphotos").commitNowAllowingStateLoss();
    }

    public static class ResultFragment extends Fragment {
        private AlbumBuilder builder;
        private SelectCallback callback;
        private File cameraFile;
        private Uri cameraUri;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent intent;
            if (builder.camera) {
                File dir = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                cameraUri = FileProvider.getUriForFile(requireContext(), builder.fileProviderAuthority, cameraFile);
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT)
                        .setType("image/*")
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, builder.count > 1);
            }
            startActivityForResult(intent, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return;
            }
            ArrayList<Photo> photos = new ArrayList<>();
            if (builder.camera) {
                photos.add(new Photo(cameraUri, cameraFile.getPath()));
            } else if (data.getClipData() != null) {
                ClipData clip = data.getClipData();
                // The system picker cannot cap the selection, so pictures past the count are
                // dropped here, where EasyPhotos stops the selection at the count.
                for (int i = 0; i < clip.getItemCount() && i < builder.count; i++) {
                    Uri uri = clip.getItemAt(i).getUri();
                    photos.add(new Photo(uri, FileUtil.getPathFromUri(uri)));
                }
            } else {
                photos.add(new Photo(data.getData(), FileUtil.getPathFromUri(data.getData())));
            }
            // isOriginal is always false here; in EasyPhotos it follows the user's choice of the
            // original picture.
            callback.onResult(photos, false);
        }
    }
}
