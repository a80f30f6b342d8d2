/*
 * Screen showing two tiles, photos and recordings, each with a file count beneath it. Sizes and
 * positions are computed in onCreate from MyApplication.width against MyApplication.w. onResume
 * recounts both folders, so counts refresh after returning from the browser. Tapping a tile opens
 * MyScanActivity with PHOTONAME set to true for photos or false for recordings. Counting photos
 * also deletes zero-length files from the photo folder.
 */
package com.renberio.camtechfpv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevan.utils.LgFile;
import com.zenvevan.utils.MyUtils;
import com.zenvevan.utils.lgUtil;

import java.io.File;

public class FilesActivity extends Activity
{
    /**
     * Bundle key read as a boolean: true selects photos, false selects recordings.
     */
    public static final String PHOTONAME = "PHOTONAME";
    Intent intent;
    private TextView photoCount;
    private TextView RecordCount;
    private ImageView photoIv;
    private ImageView recordIv;
    private ImageView mBack;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        intent = new Intent(FilesActivity.this, MyScanActivity.class);
        setContentView(R.layout.activity_files);
        photoCount = findViewById(R.id.poto_file_count);
        RecordCount = findViewById(R.id.record_file_count);
        photoIv = findViewById(R.id.files_poto);
        recordIv = findViewById(R.id.files_record);
        mBack = findViewById(R.id.files_back_btn);
        mBack.getLayoutParams().width = (int) (MyApplication.width * (50.0f / MyApplication.w));
        mBack.getLayoutParams().height = (int) (MyApplication.width * (50.0f / MyApplication.w));
        // Everything scales from a 180-unit design tile. If MyApplication.width equals
        // MyApplication.w, picWidth is 180 px, sp is 45, textH is 30.6, and the text size becomes
        // 30.6 * 0.6 = 18.36 px.
        float picWidth = MyApplication.width * (180.0f / MyApplication.w);
        float sp = (picWidth / 4);
        // The tiles sit sp on each side of the horizontal centre, leaving a gap of 2 * sp between
        // them, and are centred vertically; each label starts at 0.66 of the tile height, so it
        // overlays the tile's lower part.
        float textH = picWidth * 0.17f;
        //放photo图片
        MyUtils.setRlayout(MyApplication.width / 2 - sp
                - picWidth, (MyApplication.height - picWidth) / 2, picWidth, picWidth, photoIv);

        //放record图片
        MyUtils.setRlayout(MyApplication.width / 2 + sp, (MyApplication.height - picWidth) / 2, picWidth, picWidth, recordIv);

        //放photo字
        MyUtils.setRlayout(MyApplication.width / 2 - sp
                - picWidth, (MyApplication.height - picWidth) / 2 + 0.66f * picWidth, picWidth, textH, photoCount);
        //放record字
        MyUtils.setRlayout(MyApplication.width / 2 + sp, (MyApplication.height - picWidth) / 2 + 0.66f * picWidth, picWidth, textH, RecordCount);

        photoCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textH * 0.6f);
        RecordCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textH * 0.6f);

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Counted here rather than in onCreate, so files added or removed while the screen was
        // hidden show up on return.
        photoCount.setText(get_snapshot_size() + "");
        RecordCount.setText(get_record_size() + "");
    }

    /**
     * Dispatches on view id; any id not listed does nothing.
     */
    public void onClick(View v)
    {
        Bundle bun;
        switch (v.getId())
        {
            case R.id.files_poto:
                bun = new Bundle();
                bun.putBoolean(PHOTONAME, true);
                lgUtil.GotoActivity(FilesActivity.this, MyScanActivity.class, bun);
                break;
            case R.id.files_record:
                bun = new Bundle();
                bun.putBoolean(PHOTONAME, false);
                lgUtil.GotoActivity(FilesActivity.this, MyScanActivity.class, bun);
                break;
            case R.id.files_back_btn:
                FilesActivity.this.finish();
                break;
            default:
                break;
        }
    }


    /**
     * Counts names ending in .jpg, then deletes zero-length files and lowers the count for each
     * deleted .jpg. Creates the folder when it is missing, and returns 0 when it cannot be listed.
     */
    public long get_snapshot_size()
    {
        String directory_pic = LgFile.getRootPath(FilesActivity.this, FileManageSys.DCIM_PATH);
        File file_pic = new File(directory_pic);
        if (!file_pic.exists())
        {
            file_pic.mkdirs();
        }
        String[] path_photos = file_pic.list();
        if (path_photos == null)
        {
            return 0;
        }
        int pic_count = 0;
        for (int i = 0; i < path_photos.length; i++)
        {
            String name_s = path_photos[i];
            if (name_s.endsWith(ConstantValue.SUFFIX_JPG))
            {
                pic_count++;
            }
        }

        File pics = new File(directory_pic);
        File[] pics_list = pics.listFiles();

        for (int i = 0; i < pics_list.length; ++i)
        {
            try
            {
                // Zero-length files of any extension are deleted; only the .jpg ones were counted
                // above, so only those are subtracted.
                if (pics_list[i].length() == 0)
                {
                    pics_list[i].delete();
                    if (pics_list[i].getName().endsWith(ConstantValue.SUFFIX_JPG)) pic_count--;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return pic_count;
    }

    /**
     * Counts names ending in .mov or .mp4. Unlike the photo count, it deletes nothing, so empty
     * recordings are still counted.
     */
    public long get_record_size()
    {
        //录像目录
        String directory_rec = LgFile.getRootPath(FilesActivity.this, FileManageSys.VIDEO_PATH);
        File file_rec = new File(directory_rec);
        if (!file_rec.exists())
        {
            file_rec.mkdirs();
        }
        String[] path_records = file_rec.list();
        long rec_count = 0;
        if (path_records == null)
        {
            return 0;
        }
        for (int i = 0; i < path_records.length; i++)
        {
            String name_s = path_records[i];
            if (name_s.endsWith(ConstantValue.SUFFIX_MOV)
                    || name_s.endsWith(".mp4"))
            {
                rec_count++;
            }
        }
        return rec_count;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

}
