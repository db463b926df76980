// Stand-in for the image-picker library's picture grid: picks from the Pictures folder.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ImageGridActivity extends Activity {

    private ArrayList<File> mFiles = new ArrayList<>();
    private ArrayList<ImageItem> mSelected = new ArrayList<>();
    private int mSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lists only image files lying directly in the public Pictures folder, sorted by name; the
        // library instead queries the device's images through the MediaStore.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    mFiles.add(file);
                }
            }
        }
        Collections.sort(mFiles, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareTo(b.getName());
            }
        });
        mSize = getResources().getDisplayMetrics().widthPixels / 3;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(this);
        TextView cancel = addText(top, "取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        TextView done = addText(top, "完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelected();
            }
        });
        root.addView(top);

        if (mFiles.isEmpty()) {
            addText(root, "没有图片");
        } else {
            GridView grid = new GridView(this);
            grid.setNumColumns(3);
            grid.setAdapter(new GridAdapter());
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    File file = mFiles.get(position);
                    if (isSelected(file.getPath())) {
                        return;
                    }
                    ImageItem item = new ImageItem();
                    item.path = file.getPath();
                    item.name = file.getName();
                    mSelected.add(item);
                    view.setAlpha(0.5f);
                    // Picked pictures cannot be unpicked, and the screen returns as soon as the
                    // count reaches the limit (at least one); the library's multi-select grid
                    // stays open until the user confirms.
                    if (mSelected.size() >= Math.max(1, ImagePicker.getInstance().getSelectLimit())) {
                        returnSelected();
                    }
                }
            });
            root.addView(grid);
        }
        setContentView(root);
    }

    private TextView addText(LinearLayout parent, String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setPadding(30, 30, 30, 30);
        parent.addView(textView);
        return textView;
    }

    private boolean isSelected(String path) {
        for (ImageItem item : mSelected) {
            if (item.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    private void returnSelected() {
        Intent data = new Intent();
        data.putExtra("extra_result_items", mSelected);
        setResult(1004, data);
        finish();
    }

    private class GridAdapter extends BaseAdapter {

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(ImageGridActivity.this);
                imageView.setLayoutParams(new GridView.LayoutParams(mSize, mSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            String path = mFiles.get(position).getPath();
            imageView.setAlpha(isSelected(path) ? 0.5f : 1f);
            ImagePicker.getInstance().getImageLoader().displayImage(ImageGridActivity.this, path, imageView, mSize, mSize);
            return imageView;
        }
    }
}
