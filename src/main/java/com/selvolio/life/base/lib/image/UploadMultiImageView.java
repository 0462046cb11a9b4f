/*
 * Keeps an ordered list of ImageInfo entries and rebuilds every child view from it whenever show,
 * addNewData or deleteItem changes it. refresh cuts the list into rows of equal-weight tiles, and
 * createItem builds each tile and routes its clicks to whichever listener is set. getImageInfoList
 * returns the live list, so direct edits to it appear on screen only after one of those three
 * methods runs.
 */
package com.selvolio.life.base.lib.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.selvolio.life.base.lib.image.imp.ImageAddClickListener;
import com.selvolio.life.base.lib.image.imp.ImageDeleteClickListener;
import com.selvolio.life.base.lib.image.imp.ImageInfo;
import com.selvolio.life.base.lib.image.imp.ImageItemClickListener;
import com.selvolio.life.base.lib.image.imp.ImageViewLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of pictures without titles, four to a row. Each picture has a delete mark in its corner;
 * the add tile, when present, is the last entry of the list and the last tile of the grid. The
 * index a listener receives is the index in getImageInfoList().
 */
public class UploadMultiImageView extends LinearLayout {

    // 每行的图片个数
    private static final int COLUMN = 4;

    /**
     * The add tile's entry.
     */
    private static final ImageInfo ADD_VIEW_DATA = new ImageInfo() {
        @Override
        public Object getImagePath() {
            return null;
        }

        // This flag, not the object's identity, is what addNewData and createItem test, so any
        // entry returning true is drawn and placed as an add tile.
        @Override
        public boolean isLastAddViewData() {
            return true;
        }
    };

    private final List<ImageInfo> mImageInfoList = new ArrayList<>();
    private ImageAddClickListener mAddClickListener;
    private ImageDeleteClickListener mDeleteClickListener;
    private ImageItemClickListener mItemClickListener;
    /**
     * Read when each tile is built, so it must be set before show or no picture is loaded; the
     * three click listeners are read at click time instead.
     */
    private ImageViewLoader mImageViewLoader;

    public UploadMultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAddClickListener(ImageAddClickListener addClickListener) {
        this.mAddClickListener = addClickListener;
    }

    public void setDeleteClickListener(ImageDeleteClickListener deleteClickListener) {
        this.mDeleteClickListener = deleteClickListener;
    }

    public void setImageItemClickListener(ImageItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setImageViewLoader(ImageViewLoader imageViewLoader) {
        this.mImageViewLoader = imageViewLoader;
    }

    public List<ImageInfo> getImageInfoList() {
        return mImageInfoList;
    }

    /**
     * Draws the grid. An empty grid first gets the add tile.
     */
    public void show() {
        // Only an empty list gets the add tile; a list holding pictures but no add tile is drawn
        // without one.
        if (mImageInfoList.isEmpty()) {
            mImageInfoList.add(ADD_VIEW_DATA);
        }
        refresh();
    }

    /**
     * Adds the pictures in front of the add tile, or at the end when there is none.
     */
    public void addNewData(List<? extends ImageInfo> list) {
        int size = mImageInfoList.size();
        // With pictures A and B and then the add tile, size is 3 and the last entry is the add
        // tile, so index is 2 and new pictures go between B and the tile; with no add tile index
        // equals size, and an empty list gives 0.
        int index = size > 0 && mImageInfoList.get(size - 1).isLastAddViewData() ? size - 1 : size;
        mImageInfoList.addAll(index, list);
        refresh();
    }

    public void deleteItem(int index) {
        // Removing the add tile's index removes the tile itself, and an index out of range throws
        // IndexOutOfBoundsException from the list.
        mImageInfoList.remove(index);
        refresh();
    }

    private void refresh() {
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < mImageInfoList.size(); i++) {
            // A row starts at every multiple of four: six entries give a first row with indices 0
            // to 3 and a second with 4 and 5.
            if (i % COLUMN == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                // Short last rows keep the tile width of full rows.
                row.setWeightSum(COLUMN);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Zero width with weight 1 out of the row's sum of 4 gives each tile a quarter of the
            // row; its height is 72 dp converted to pixels.
            row.addView(createItem(i), new LayoutParams(0, SizeUtils.dp2px(72), 1));
        }
    }

    /**
     * The index is captured when the tile is built, so it stays right only while every change to
     * the list is followed by a refresh.
     */
    private View createItem(final int index) {
        ImageInfo info = mImageInfoList.get(index);
        FrameLayout box = new FrameLayout(getContext());
        int padding = SizeUtils.dp2px(4);
        box.setPadding(padding, padding, padding, padding);
        if (info.isLastAddViewData()) {
            TextView add = new TextView(getContext());
            add.setText("+");
            add.setTextSize(30);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(0xFFEEEEEE);
            box.addView(add, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            box.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAddClickListener != null) {
                        mAddClickListener.ImageAddClick();
                    }
                }
            });
        } else {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            box.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mImageViewLoader != null) {
                mImageViewLoader.displayImage(getContext(), info.getImagePath(), imageView);
            }
            box.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.ImageItemClick(index);
                    }
                }
            });
            TextView delete = new TextView(getContext());
            delete.setText("×");
            delete.setTextColor(Color.WHITE);
            delete.setGravity(Gravity.CENTER);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.RED);
            delete.setBackground(circle);
            int size = SizeUtils.dp2px(18);
            // Added after the picture, so the FrameLayout draws it on top, 18 dp across in the top
            // end corner.
            box.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeleteClickListener != null) {
                        // The tile is not removed here; the listener gets this view and the index
                        // and must call deleteItem to remove it.
                        mDeleteClickListener.ImageDeleteClick(UploadMultiImageView.this, index);
                    }
                }
            });
        }
        return box;
    }
}
