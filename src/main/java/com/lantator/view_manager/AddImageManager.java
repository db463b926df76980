/*
 * Manages a grid of picked images, backed by one static list shared by every instance and exposed
 * through getImages. The constructor configures the global ImagePicker singleton: camera,
 * rectangular crop, selection limit and output size. bind attaches an adapter that adds a trailing
 * add cell while fewer images than the limit are picked; tapping that cell opens the picker. The
 * host activity must forward onActivityResult, which appends the returned items and redraws the
 * grid. bind must run before refresh, refreshImages or onActivityResult, since all three use the
 * adapter it creates.
 */
package com.lantator.view_manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lantator.R;
import com.lantator.util.AppConfig;
import com.lantator.util.MyImageLoader;
import com.lantator.view.friends.ImageLookingActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.util.ArrayList;

public class AddImageManager {

    /**
     * The request code the picker is started with, checked again when its result comes back.
     */
    private static final int IMAGE_PICKER = 1011;
    /**
     * Static, so each constructor call changes the limit for every instance and for every
     * adapter's getCount.
     */
    private static int MAX_IMAGE_COUNT = 1;
    private GridView mGridView;
    Activity mAttachActivity;
    MyGridViewAdapter mMyGridViewAdapter;
    /**
     * Static and public, so picked images survive across managers and screens until a caller
     * clears the list.
     */
    public static ArrayList<ImageItem> mListImgs = new ArrayList<>();

    public AddImageManager(Activity context) {
        // Reuses whatever limit the static field holds at that moment, which may come from an
        // earlier constructor call.
        this(context, MAX_IMAGE_COUNT);
        mAttachActivity = context;
    }

    public AddImageManager(Activity context, int max_image_count) {
        mAttachActivity = context;
        MAX_IMAGE_COUNT = max_image_count;
        //初始化控件
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new MyImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        // The starting limit only; getImageFromSystem sets it again from the free slots before
        // each launch.
        imagePicker.setSelectLimit(MAX_IMAGE_COUNT);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    /**
     * 相册选择
     */
    private void getImageFromSystem() {
        Intent intent = new Intent(mAttachActivity, ImageGridActivity.class);
        ImagePicker imagePicker = ImagePicker.getInstance();
        // Only the free slots may be picked; for example, a limit of 3 with 1 image already picked
        // allows 2 more.
        imagePicker.setSelectLimit(MAX_IMAGE_COUNT - mListImgs.size());
        // The result comes back through the host activity, which must pass it to onActivityResult
        // here.
        mAttachActivity.startActivityForResult(intent, IMAGE_PICKER);
    }

    /**
     * 刷新图片
     */
    public void refresh() {
        // An empty list adds nothing, so this only re-applies the shared list and tells the
        // adapter to redraw.
        showImage(new ArrayList<ImageItem>());
    }
    /**
     * 刷新图片
     */
    public void refreshImages() {
        mMyGridViewAdapter.notifyDataSetChanged();
    }

    public void bind() {

        // The host's layout must already be set and must contain img_grid_view.
        mGridView = (GridView) mAttachActivity.findViewById(R.id.img_grid_view);
        mMyGridViewAdapter = new MyGridViewAdapter(mAttachActivity, mListImgs);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add cell keeps a tag, so a tagged view opens the picker and an untagged
                // one is a picked image.
                if (view.getTag() != null) {
                    getImageFromSystem();
                } else {
                    //打开大图浏览界面
                    Intent intent = new Intent(mAttachActivity, ImageLookingActivity.class);
                    // The add cell is always last, so a picked image's position equals its index
                    // in the shared list.
                    intent.putExtra("image_index", position);
                    mAttachActivity.startActivity(intent);
                }
            }
        });
        mGridView.setAdapter(mMyGridViewAdapter);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1004 is handled, and only with a matching request code and non-null
        // data; anything else is ignored.
        if (resultCode == 1004) {
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                //添加图片展示
                showImage(images);
            }
        }
    }

    private void showImage(ArrayList<ImageItem> imgPath){
        // Appends rather than replaces, so picks from several rounds add up in the shared list.
        mListImgs.addAll(imgPath);
        mMyGridViewAdapter.setList(mListImgs);
        mMyGridViewAdapter.notifyDataSetChanged();
    }

    public ArrayList<ImageItem> getImages() {
        return mListImgs;
    }

    static class MyGridViewAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<ImageItem> lists;

        public void setList(ArrayList<ImageItem> lists) {
            this.lists = lists;
        }

        MyGridViewAdapter(Context context, ArrayList<ImageItem> lists) {
            this.context = context;
            this.lists = lists;
        }

        @Override
        public int getCount() {
            // One extra cell is shown for the add button while below the limit. With a limit of 1,
            // no image gives one add cell, and one image gives one image cell with no add cell.
            return lists.size() < MAX_IMAGE_COUNT ? lists.size() + 1 : lists.size();
        }

        @Override
        public Object getItem(int item) {
            return item;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ImageView imageView;
            if (v == null) {
                imageView = new ImageView(context);
                // The side is 80 times the integer density factor; for example, a factor of 3
                // gives a 240-pixel square.
                imageView.setLayoutParams(new GridView.LayoutParams(80 * AppConfig.deviceDensity, 80 * AppConfig.deviceDensity));
                imageView.setAdjustViewBounds(false);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(8, 8, 8, 8);
            } else {
                imageView = (ImageView) v;
            }
            // The position one past the last image is the add cell, which only exists while below
            // the limit.
            if (position == lists.size()) {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.add_image));
                imageView.setTag("add");
            } else {
                // Recycled views may still carry the "add" tag, so it is cleared here or a tap on
                // an image would open the picker.
                imageView.setTag(null);
                // The file at the item's path is decoded again through AppConfig with factor 4
                // each time the cell is bound.
                imageView.setImageBitmap(AppConfig.compressBySampleSize(lists.get(position).path, 4));
            }
            return imageView;
        }
    }
}
