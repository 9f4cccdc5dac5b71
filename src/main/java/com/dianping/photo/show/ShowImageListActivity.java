/*
 * Pages through images passed as a "url" string array, with an optional parallel "name" array, and
 * titles each page as position/count. Entries can be base64 images or URLs that the zoom view
 * loads. When "editable" is set, a delete button removes the current image after confirmation,
 * records its name, and rebuilds the pager. On finish the removed names are returned under "name"
 * with RESULT_OK. Without URLs nothing is set up.
 */
package com.dianping.photo.show;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dianping.base.app.NovaActivity;
import com.dianping.base.util.bitmap.Base64ImageHelper;
import com.dianping.base.widget.DPViewPager;
import com.dianping.imagemanager.DPZoomImageView;
import com.jla.photo.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 用于展示一列url图片集合
 */
public class ShowImageListActivity extends NovaActivity {
    private DPViewPager viewPager;
    ImagePagerAdapter myPagerAdpter;
    ArrayList<String> imageList;
    ArrayList<String> nameList;
    /**
     * Created only in editable mode; it collects the names of deleted images for the result.
     */
    ArrayList<String> removeImageList;
    /**
     * Refreshed from imageList on every setTitleIndex call.
     */
    int length;
    /**
     * The page on screen; it is updated by swipes and by deletions.
     */
    int index;
    String[] imageUrl, name;
    private boolean editable;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_show_image_list);
        imageUrl = getIntent().getStringArrayExtra("url");
        name = getIntent().getStringArrayExtra("name");
        // With no URL array, or an empty one, the pager, button and listeners are never set up.
        if ((imageUrl != null && imageUrl.length > 0)) {
            imageList = new ArrayList<String>();
            nameList = new ArrayList<String>();
            Collections.addAll(imageList, imageUrl);//放入多张url图片
            // A missing name array becomes nulls of the same length, so nameList stays
            // index-aligned with imageList; for example, 3 URLs give 3 null names.
            if (name == null) {
                name = new String[imageUrl.length];
            }
            Collections.addAll(nameList, name);//放入图片名称

            index = getIntParam("index");//获得图片在数组中的位置

            viewPager = (DPViewPager) findViewById(R.id.viewpager);

            myPagerAdpter = new ImagePagerAdapter(this);
            viewPager.setAdapter(myPagerAdpter);

            //如果能编辑
            editable = Boolean.valueOf(getBooleanParam("editable"));
            if (editable) {
                removeImageList = new ArrayList<String>();
                Button deleteBtn = (Button) findViewById(R.id.btn_delete);
                deleteBtn.setVisibility(View.VISIBLE);
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSimpleAlertDialog("提示", "确定删除图片吗?", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only non-null names are recorded, so deleting an image that has
                                // no name reports nothing.
                                if(nameList!=null&&nameList.get(index)!=null){
                                    removeImageList.add(nameList.get(index));
                                }
                                // Both lists drop the same index so they stay aligned.
                                nameList.remove(index);
                                imageList.remove(index);
                                // Deleting the last remaining image finishes the activity, which
                                // returns the removed names.
                                if (imageList.size() <= 0) {//如果没有照片，即全部删除，直接返回即可
                                    finish();
                                }
                                // Deleting the final page steps back one: with 3 images at index
                                // 2, the list shrinks to 2 and index becomes 1.
                                if (index>=imageList.size()){//如果是最后一张，位置-1
                                    index=index-1;
                                }
                                // A new adapter is set rather than notifying the old one, so every
                                // page is rebuilt from the shortened list.
                                myPagerAdpter = new ImagePagerAdapter(ShowImageListActivity.this);
                                viewPager.setAdapter(myPagerAdpter);
                                setTitleIndex(index);
                                dialog.dismiss();
                            }
                        }, "", null);
                    }
                });
            }

            setTitleIndex(index);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    // Swipes keep index in step, so delete removes the page actually on screen.
                    index = arg0;
                    setTitleIndex(index);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
        }
    }

    @Override
    public void finish() {
        // A result is set only in editable mode, the only mode where removeImageList exists.
        if(editable) {
            Intent intent = new Intent();
            intent.putExtra("name", removeImageList);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Moves the pager and sets the title from the current list size; index 0 of 5 images shows
     * "1/5".
     */
    private void setTitleIndex(int index) {
        length = imageList.size();
        viewPager.setCurrentItem(index);
        setTitle((index + 1) + "/" + length);
    }

    private void showPhotoView(String url, DPZoomImageView photoview) {
        if (Base64ImageHelper.isBase64Image(url)) {
            // A base64 entry must split on commas into exactly a header and a non-empty payload;
            // otherwise the page stays blank.
            String[] temp = url.split(",");
            if (temp.length != 2 || TextUtils.isEmpty(temp[1])) {
                return;
            }
            Bitmap bmp = Base64ImageHelper.decodeToBitmap(temp[1]);
            photoview.setImageBitmap(bmp);
        } else {
            // An empty URL leaves the page blank.
            if (!TextUtils.isEmpty(url)) {
                photoview.withImage(url);
            }
        }
    }

    /**
     * Reads imageList directly, so the page count follows the current list size.
     */
    class ImagePagerAdapter extends PagerAdapter {

        Context context;

        public ImagePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, as returned by instantiateItem.
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((View) object));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            String url = imageList.get(position);

            DPZoomImageView pv = new DPZoomImageView(context);
            // The view is tagged with its URL, and a fresh view is made for each page.
            pv.setTag(url);
            showPhotoView(imageList.get(position), pv);
            container.addView(pv);
            return pv;
        }

    }
}
