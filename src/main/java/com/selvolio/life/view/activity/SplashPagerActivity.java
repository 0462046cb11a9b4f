/*
 * Shows a full-screen pager of four images read from a resource array and reveals a button only on
 * the last page. initView finds the views, loads the image ids and then configures the banner, so
 * the adapter already has data when it is attached. Pressing the button opens the main screen on
 * its home tab, closes this screen and stores false under the first_splash key, which
 * SplashActivity reads on the next launch to pick another screen. Back is consumed.
 */
package com.selvolio.life.view.activity;

import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.yc.cn.ycbannerlib.banner.BannerView;
import com.yc.cn.ycbannerlib.banner.adapter.AbsDynamicPagerAdapter;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：闪屏页图片及动态效果
 */


public class SplashPagerActivity extends BaseActivity {

    private BannerView bannerView;
    private List<Integer> imageId;//图片的id

    private Button btnGo;

    @Override
    public int getContentView() {
        return R.layout.activity_splash_pager;
    }

    @Override
    public void initView() {
        bannerView=findViewById(R.id.bannerView);
        btnGo=findViewById(R.id.btn_go);
        initGetImage();
        initBanner();
    }

    @Override
    public void initData() {

    }

    private void initGetImage(){
        imageId = new ArrayList<>();
        TypedArray typedArray = getResources().obtainTypedArray(R.array.splash_image);
        // Reads exactly four entries; an index the array lacks, or one that holds no resource,
        // falls back to bg_small_kites_min, so the list always ends up with four ids.
        for (int i = 0 ; i < 4 ; i++ ) {
            int image = typedArray.getResourceId(i, R.drawable.bg_small_kites_min);
            imageId.add(image);
        }
        // A TypedArray must be recycled after use; the ids are already copied into imageId by this
        // point.
        typedArray.recycle();
    }

    @Override
    public void initListener() {
        btnGo.setOnClickListener(view -> {
            MainActivity.startActivity(SplashPagerActivity.this,MainActivity.HOME);
            finish();
            SPUtils.getInstance("yjkj").put("first_splash",false);
        });
    }
    private void initBanner(){
        bannerView.setPlayDelay(0);
        bannerView.setHintGravity(Gravity.CENTER_HORIZONTAL);
        bannerView.setHintPadding(SizeUtils.dp2px(10),0, SizeUtils.dp2px(10), SizeUtils.dp2px(30));
        bannerView.setAdapter(new ImageNormalAdapter());
        bannerView.setOnPageListener((position)-> {
            // With four images the button shows only at position 3 and hides again when paging
            // back; the position >= 0 check keeps an empty list, where size − 1 is −1, from
            // matching.
            if (position >= 0 && position == imageId.size() - 1) {
                btnGo.setVisibility(View.VISIBLE);
            } else {
                btnGo.setVisibility(View.GONE);
            }
        });
    }

    private class ImageNormalAdapter extends AbsDynamicPagerAdapter {
        @Override
        public View getView (ViewGroup parent,int position){
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setImageResource(imageId.get(position));
            return imageView;
        }
        @Override
        public int getCount () {
            // The null check covers a count request before initGetImage has run; getView indexes
            // imageId directly, so positions must stay below this count.
            return imageId == null ? 0 : imageId.size();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
