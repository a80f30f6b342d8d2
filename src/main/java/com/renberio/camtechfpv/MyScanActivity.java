/*
 * Lists the photos or recordings of one folder in a grid. mFiles is the single list behind the
 * adapter, the click handler and the result handler, so a grid position is always an index into
 * it. Tapping a photo opens ImagePagerActivity for a result, and the paths it returns as deleted
 * are removed from mFiles before the grid is redrawn. Tapping a recording only starts
 * ImagePagerVideo.
 */
package com.renberio.camtechfpv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevan.utils.LgFile;

import java.util.Arrays;
import java.util.List;

/**
 * File browser opened by FilesActivity: photos (PHOTONAME true) or recordings, newest first, each
 * with a thumbnail. A recording's thumbnail is the .jpg of the same name saved beside it.
 */
public class MyScanActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Identifies the photo pager's reply in onActivityResult. Recordings are opened without a
     * request code, so nothing comes back from the player.
     */
    private static final int CODE_IMAGE_PAGER = 1;

    private boolean isPhoto;
    private List<String> mFiles;
    private ScanAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        isPhoto = getIntent().getBooleanExtra(FilesActivity.PHOTONAME, true);
        // The extra picks the folder, DCIM_PATH or VIDEO_PATH under the app's root. It also
        // decides how thumbnails and clicks are handled later.
        mFiles = isPhoto ? FileManageSys.getPhone_Photos(LgFile.getRootPath(this, FileManageSys.DCIM_PATH))
                : FileManageSys.getPhone_Videos(LgFile.getRootPath(this, FileManageSys.VIDEO_PATH));
        GridView grid = findViewById(R.id.scan_grid);
        mAdapter = new ScanAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
        findViewById(R.id.scan_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = mFiles.get(position);
        if (isPhoto) {
            Intent intent = new Intent(this, ImagePagerActivity.class);
            intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
            intent.putExtra(ImagePagerActivity.FILENAME, path);
            intent.putExtra(ImagePagerActivity.VIDEO_OR_PHOTO, true);
            startActivityForResult(intent, CODE_IMAGE_PAGER);
        } else {
            Intent intent = new Intent(this, ImagePagerVideo.class);
            intent.putExtra(ImagePagerVideo.VIDEO_URL, path);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The viewer returns the paths it deleted; they leave the list.
        if (requestCode == CODE_IMAGE_PAGER && resultCode == RESULT_OK && data != null) {
            String[] delPaths = data.getStringArrayExtra("DelPaths");
            if (delPaths != null) {
                // removeAll drops every entry equal to a returned path. Paths that are not in the
                // list change nothing.
                mFiles.removeAll(Arrays.asList(delPaths));
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private class ScanAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return mFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are only positions, so after a removal the same id names a different file.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MyScanActivity.this).inflate(R.layout.scan_item, parent, false);
            }
            String path = mFiles.get(position);
            // A recording's thumbnail replaces the text after the last dot with jpg, e.g.
            // /v/REC_7.mp4 becomes /v/REC_7.jpg. A photo is its own thumbnail.
            String thumb = isPhoto ? path : path.substring(0, path.lastIndexOf('.')) + ".jpg";
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, e.g. 1920x1080 as 480x270. When the
            // file can't be decoded, decodeFile returns null and the row shows no image, which
            // also clears a recycled row's old picture.
            opts.inSampleSize = 4;
            ((ImageView) convertView.findViewById(R.id.scan_item_img)).setImageBitmap(BitmapFactory.decodeFile(thumb, opts));
            ((TextView) convertView.findViewById(R.id.scan_item_name)).setText(path.substring(path.lastIndexOf('/') + 1));
            return convertView;
        }
    }
}
