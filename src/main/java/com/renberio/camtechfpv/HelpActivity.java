/*
 * Shows a swipeable set of three help pictures in a ViewPager, under a title bar with a back
 * button and a version label. onCreate inflates one page per drawable into a list, and the adapter
 * adds and removes those same page views as the user swipes. Bar, button and text sizes all derive
 * from a single scaled value, and the back button just closes the screen.
 */
package com.renberio.camtechfpv;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvevan.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends Activity {
    // --------------引导页--------------
    private ViewPager viewPager;
    /**
     * One inflated page per drawable, in imgIdArray order; the adapter reuses these exact View
     * objects, so each page exists once for the life of the activity.
     */
    private List<View> mImageViews=null;
    /**
     * The page count and order follow this array, since both the inflate loop and getCount go by
     * its length.
     */
    private int[] imgIdArray= {R.drawable.help1,R.drawable.help2,R.drawable.help3};
    private ImageView helpback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        /**
         * 引导页逻辑
         */
        // 初始化图片资源
        mImageViews = new ArrayList<View>();
        viewPager = findViewById(R.id.viewPager);
        TextView vtv = findViewById(R.id.versionText);
        TextView helptitle = findViewById(R.id.helptitle);
        for(int i=0; i < imgIdArray.length; i++){
            // Inflated with a null root so the page has no parent until the adapter adds it to the
            // pager.
            View view = LayoutInflater.from(this).inflate(R.layout.help_item,null);
            ImageView imageView =  view.findViewById(R.id.helpImg);
            imageView.setBackgroundResource(imgIdArray[i]);
            mImageViews.add(view);
        }
        // 设置Adapter
        viewPager.setAdapter(new MyPageAdapter(mImageViews));
        //提取分辨率系数
        int size = (int) (MyApplication.height * (78.0 / MyApplication.h));

        helpback =  findViewById(R.id.helpback);
        // size is 78 scaled by MyApplication.height / MyApplication.h and truncated, e.g. height
        // 1080 with h 720 gives 117; every setFlayout and text size here derives from it.
        MyUtils.setFlayout(0.01*size,0,size,size,helpback);
        MyUtils.setFlayout(0,0,-1,size,helptitle);
        MyUtils.setFlayout(0,0,-1,size,vtv);
        MyUtils.setFlayout(0,0,-1,-1,viewPager);
        vtv.setText("1.0.3.20250827(20)  ");
        // Pixel text sizes are fixed fractions of size, e.g. size 117 gives 29.25 px for the
        // version and 46.8 px for the title.
        vtv.setTextSize(TypedValue.COMPLEX_UNIT_PX,0.25f*size);
        helptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,0.40f*size);
        helpback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    // --------------引导页--------------
    public class MyPageAdapter extends PagerAdapter {
        private List<View> mImgList;

        /**
         * Keeps the caller's list by reference, so the page list and mImageViews are the same
         * object.
         */
        public MyPageAdapter(List<View> mImgList) {
            this.mImgList = mImgList;
        }

        @Override
        public int getCount() {
            return mImgList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view stored at this position, which is the same object that was returned
            // as the key.
            container.removeView(mImgList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt page at child index 0 and returns it as the page key.
            container.addView(mImgList.get(position), 0);
            return mImgList.get(position);
        }

    }
    // --------------引导页--------------
}
