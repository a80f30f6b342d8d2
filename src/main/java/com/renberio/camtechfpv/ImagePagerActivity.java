/*
 * Full-screen photo browser that pages through the picture paths FileManageSys finds under the
 * DCIM root, showing the 1-based position and the current file name. Tapping a photo slides the
 * top and bottom bars out or back in. Delete asks for confirmation, removes the file, records its
 * path in mDelList and rebuilds the pager from the shortened list. The back key and the back
 * button both return RESULT_OK with the recorded paths as "DelPaths". scanImageList,
 * currentposition and firstScrolled are shared by the page listener and the delete listener, which
 * keeps indicator, name and selection in step.
 */
package com.renberio.camtechfpv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvevan.utils.LgFile;
import com.zenvevan.utils.MyUtils;
import com.renberio.camtechfpv.myview.HackyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerActivity extends Activity {

    private final static String TAG = "ImagePagerActivity";

    private List<String> scanImageList=new ArrayList<>();
    private LayoutInflater inflater;

    private ImagePagerAdapter mAdapter;
    private HackyViewPager mPager;
    private TextView indicator;
    private View mTopView;
    private View mBottomView;
    private TextView mtv;
    private boolean modechose ;
    private String videoabspath;   //视频文件的绝对路径名字
    private ImageView hackyback;
    private ImageView hackdelete;
    private View hackyview=null;
    private HackyHolder holder;
    /**
     * When true, the next onPageScrolled runs onPageSelected once; armed at startup and after some
     * deletions.
     */
    private boolean firstScrolled;
    /**
     * Index of the page the delete acts on; -1 until onPageSelected first runs.
     */
    private int currentposition=-1;
    String filename="";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String VIDEO_OR_PHOTO = "modechose";
    public static final String FILENAME = "filename";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        mPager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);
        mtv=findViewById(R.id.name_tv);
        hackdelete=findViewById(R.id.hackdelete);
        mTopView=findViewById(R.id.hackytitle);
        mBottomView=findViewById(R.id.hackybottom);
        hackyback=findViewById(R.id.hackyback);
        findHackyView();

        // The adapter wraps this same list object, so later removals from scanImageList are also
        // seen by it.
        scanImageList=FileManageSys.getPhone_Photos(LgFile.getRootPath(this,FileManageSys.DCIM_PATH));
        firstScrolled=true;
        mAdapter = new ImagePagerAdapter(scanImageList);
        final int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(pageChangeListener);
        // The start index comes from EXTRA_IMAGE_INDEX, defaulting to 0; the indicator gets it as
        // 1-based, e.g. index 2 of 7 passes 3 and 7.
        mPager.setCurrentItem(pagerPosition);
        // 更新下标
        indicator.setText(getString(R.string.viewpager_indicator, pagerPosition + 1, mPager.getAdapter().getCount()));
        //分辨率适配
        float indicatorTextSize;
        float nameTextSize;
        // Pads use smaller base sizes, scaled by height / h, e.g. 23 with height 1080 and h 720
        // gives 34.5 px.
        if (MyUtils.isPad(this)){
            indicatorTextSize=17f;
            nameTextSize=22f;
        }else {
            indicatorTextSize=23f;
            nameTextSize=25f;
        }

        indicator.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.height* (indicatorTextSize/ MyApplication.h));
        filename=getIntent().getStringExtra(FILENAME);
        // Shows the text after the last '/', e.g. "a/b.jpg" gives "b.jpg"; with no slash,
        // lastIndexOf is -1, so the whole string shows.
        mtv.setText(filename.substring(filename.lastIndexOf("/")+1));
        mtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.height* (nameTextSize/ MyApplication.h));
        modechose=getIntent().getBooleanExtra(VIDEO_OR_PHOTO,true);
        hackdelete.setOnClickListener(new DeleteListener());


        MyUtils.setFlayout(0,0,-1,MyApplication.height* (75f/ MyApplication.h),mTopView);
        // The back button is a square of 12% of the height, offset 0.8% of the width from the left
        // and 1% of the height from the top.
        setLayout((int)(MyApplication.width* 0.008),(int) (MyApplication.height* 0.01),(int )((MyApplication.height* 0.12)*1),(int )(MyApplication.height* 0.12),hackyback);
        ViewGroup.LayoutParams layoutParams = hackdelete.getLayoutParams();
        //width根据实际需要来进行设置
        layoutParams.width = (int)(MyApplication.height* 0.1*2);
        // The delete button's params are sized to twice as wide as high, both from 10% of the
        // height.
        layoutParams.height = (int )(MyApplication.height* 0.1);
        mDelList.clear();
    }


    /**
     * A fresh RelativeLayout.LayoutParams carries no alignment rules, so the view is placed only
     * by its left and top margins.
     */
    private void setLayout(int x , int y , int width,int height, View view){
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(width,height);
        mParams.setMargins(x,y,0,0);
        view.setLayoutParams(mParams);

    }

    public void onHackyClick(View view) {
        // Only the hackyback id leads to the return path; any other id is ignored.
        if(view.getId() == R.id.hackyback) {
            onReturnBtn();
        }

    }
    /**
     * Each call inflates a new page and holder and overwrites hackyview and holder, so each
     * instantiateItem gets its own view. The holder is also kept as the view's tag.
     */
    private void findHackyView(){
        holder = new HackyHolder();
        inflater = LayoutInflater.from(this);
        hackyview = inflater.inflate(R.layout.image_detail_hackypagerview, null);
        holder.image1 = hackyview.findViewById(R.id.photoview);
        holder.image2=hackyview.findViewById(R.id.hackyvideoicon);
        hackyview.setTag(holder);
    }

    /**
     * Decides by the top bar's visibility, and the bottom bar follows it. When hiding, GONE is set
     * only in onAnimationEnd so the bars stay drawn while sliding out. When showing, VISIBLE is
     * set first so the entry animation is seen. clearAnimation stops any running slide before the
     * new one starts.
     */
    private void showOrHide() {
        if(mTopView.getVisibility()== View.VISIBLE){
            mTopView.clearAnimation();
            Animation animation= AnimationUtils.loadAnimation(ImagePagerActivity.this,R.anim.option_leave_from_top);
            animation.setAnimationListener(new AnimationImp(){
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mTopView.setVisibility(View.GONE);
                }
            });
            mTopView.startAnimation(animation);
            mBottomView.clearAnimation();
            Animation animation2=AnimationUtils.loadAnimation(ImagePagerActivity.this,R.anim.option_leave_from_bottom);
            animation2.setAnimationListener(new AnimationImp(){
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mBottomView.setVisibility(View.GONE);
                }
            });
            mBottomView.startAnimation(animation2);
        }else{
            mTopView.setVisibility(View.VISIBLE);
            mTopView.clearAnimation();
            Animation animation=AnimationUtils.loadAnimation(ImagePagerActivity.this,R.anim.option_entry_from_top);
            mTopView.startAnimation(animation);
            mBottomView.setVisibility(View.VISIBLE);
            mBottomView.clearAnimation();
            Animation animation2=AnimationUtils.loadAnimation(ImagePagerActivity.this,R.anim.option_entry_from_bottom);
            mBottomView.startAnimation(animation2);
        }
    }


    /**
     * No-op listener, so the anonymous subclasses only override onAnimationEnd.
     */
    private class AnimationImp implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        public List<String> fileImageList=new ArrayList<>();

        public ImagePagerAdapter(List<String> fileList) {
            this.fileImageList = fileList;

        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of failing.
            return fileImageList == null ? 0 : fileImageList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            findHackyView();
            // The stored path string is parsed as a Uri and handed to the PhotoView.
            Uri uri=Uri.parse(fileImageList.get(position));
            holder.image1.setImageURI(uri);
            holder.image1.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    showOrHide();

                }
            });

            // The new view is the page key returned here, which isViewFromObject compares by
            // identity.
            container.addView(hackyview);
            return hackyview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
    private ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            // Refreshes the 1-based indicator, stores the index for delete, and shows the part of
            // the path after the last '/'.
            int itemCount = mPager.getAdapter() != null ? mPager.getAdapter().getCount() : 0;
            indicator.setText(getString(R.string.viewpager_indicator, arg0+1,itemCount));
            currentposition=arg0;
            String path=scanImageList.get(arg0);
            if(path!=null){
                String fname=path.substring(path.lastIndexOf("/")+1);
                if(fname!=null){
                    mtv.setText(fname);
                }
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Handles the first scroll event after a new adapter or listener, when onPageSelected
            // has not run, so the indicator, currentposition and name still match the shown page.
            if(firstScrolled){
                // The flag is cleared before the call, so each arming causes only one catch-up.
                firstScrolled=false;
                onPageSelected(position);

        }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private class HackyHolder {
        public PhotoView image1;
        public ImageView image2;
    }

    //监听返回键
    @Override
    public void onBackPressed() {
        onReturnBtn();
    }

    private void onReturnBtn(){
        Intent intent = new Intent();
        // Paths come in deletion order; the result is RESULT_OK even when the array is empty.
        intent.putExtra("DelPaths", mDelList.toArray(new String[0]));
        setResult(RESULT_OK, intent);
        Log.d(TAG, "onReturnBtn: DelPaths "+mDelList.size());
        finish();
    }

    /**
     * Paths deleted in this session, kept free of duplicates by the contains check below.
     */
    private final List<String> mDelList = new ArrayList<>();
    private DialogInterface.OnClickListener deletelistener=new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Runs only for a valid index, so while currentposition is still -1 confirming does
            // nothing.
            if(scanImageList!=null&&currentposition>=0&&currentposition< scanImageList.size()){
                String path = scanImageList.get(currentposition);
                if(path!=null){
                    File file=new File(path);
                    if(file.exists()){
                        file.delete();
                    }
                }
                // The path is recorded even when the file no longer existed.
                if(!mDelList.contains(path)){
                    mDelList.add(path);
                }
                scanImageList.remove(currentposition);
                // Deleting the last picture closes the viewer through onReturnBtn, so the delete
                // list still reaches the caller.
                if(scanImageList.size()==0){
                    onReturnBtn();
                    return ;
                }

                // A new adapter makes the pager rebuild every page from the shortened list, and it
                // starts again at index 0.
                mAdapter = new ImagePagerAdapter(scanImageList);
                mPager.setAdapter(mAdapter);
                // Index 0 already shows the right picture here, so the flag is re-armed and the
                // next scroll event refreshes indicator, name and currentposition. Otherwise the
                // pager jumps to the same index, which now holds the next picture, e.g. deleting
                // index 3 of 6 shows the former index 4.
                if(currentposition==0||scanImageList.size()==1){
                    firstScrolled=true;
                    mPager.setOnPageChangeListener(pageChangeListener);
                }else{
                    mPager.setCurrentItem(currentposition);
                }



            }
        }
    };

    /**
     * "Yes" sits on the negative button and runs deletelistener; "No" on the positive button has
     * no listener and only closes the dialog.
     */
    class DeleteListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder=new AlertDialog.Builder(ImagePagerActivity.this);
            builder.setTitle("Are you sure to delete this picture?");
            builder.setNegativeButton("Yes", deletelistener);
            builder.setPositiveButton("No", null);
            builder.create().show();
        }

    }

}
