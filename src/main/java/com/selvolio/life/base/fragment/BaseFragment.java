package com.selvolio.life.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selvolio.life.base.mvp.BasePresenter;

/**
 * @description: 抽象的BaseFragment
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment {

    /**
     * The host activity, set in onAttach, so it is already there when initView runs.
     */
    protected Activity mContext;

    /**  初始化相关  */
    public abstract int getContentView();
    public abstract void initView(View view);
    public abstract void initListener();
    public abstract void initData();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getContentView(), container, false);
        // Views are bound first, then listeners attached, then data loaded, as in BaseActivity.
        initView(view);
        initListener();
        initData();
        return view;
    }

    /**
     * 跳转到下一个activity，根据类名
     * @param activityClass
     */
    public void startActivity(Class<?> activityClass) {
        this.startActivity(activityClass, null);
    }

    /**
     * 跳转到下一个activity，并携带bundle数据，根据类名
     * @param activityClass
     * @param bundle
     */
    public void startActivity(Class<?> activityClass, Bundle bundle) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, activityClass);
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        this.startActivity(mIntent);
    }
}
