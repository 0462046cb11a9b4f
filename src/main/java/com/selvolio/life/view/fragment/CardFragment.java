/*
 * Shows the user's card apps as a grid of titled images, together with the user's id and avatar,
 * and lets the user add or delete cards through the server. Each time the tab becomes visible
 * (onHiddenChanged, or onResume while shown), the grid is cleared and init fires the user-info and
 * card-list requests without waiting on each other, sharing one loading dialog. Adding runs
 * initApp → popApp (a popup listing the apps) → ExistCard (a server check) → popUrl (a popup
 * taking text) → addCard, which posts JSON and on success appends a tile. Deleting sends the
 * tile's type and removes the tile.
 */
package com.selvolio.life.view.fragment;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.LogUtils;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.bean.CardApp;
import com.selvolio.life.base.bean.UserInfo;
import com.selvolio.life.base.fragment.BaseFragment;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.base.lib.image.UploadMultiImageViewWithTitle;
import com.selvolio.life.base.lib.image.bean.ImageModelWithTitle;
import com.selvolio.life.base.lib.image.imp.ImageAddClickListener;
import com.selvolio.life.base.lib.image.imp.ImageInfoWithTitle;
import com.selvolio.life.ui.card.activity.CardActivity;
import com.selvolio.life.ui.card.adapter.CardAppAdapter;
import com.selvolio.life.ui.common.SkuAdapter;
import com.selvolio.life.util.click.OnClickUtil;
import com.selvolio.life.util.image.ImageLoaderManager;
import com.selvolio.life.util.loading.PromptDialog;
import com.selvolio.life.util.window.WindowUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CardFragment extends BaseFragment {

    /**
     * Holds only the last batch handed to the image view by addImage; it is replaced on every
     * call.
     */
    private List<ImageInfoWithTitle> tempList;
    /**
     * True while the tab is visible; onResume reads it to decide whether to reload.
     */
    private boolean shown = false;
    private ImageView iv_avator;
    private TextView tv_name;
    /**
     * The app list from the last initApp response; popApp and its click handler index the list
     * they were given.
     */
    private List<CardApp> cardApps;
    /**
     * One dialog shared by loading, adding and deleting; during init, whichever of the two
     * requests finishes first dismisses it.
     */
    private PromptDialog promptDialog;
    private Button btn_write;
    private UploadMultiImageViewWithTitle uploadMultiImageView;
    @Override
    public int getContentView() {
        return R.layout.card_fragment;
    }

    @Override
    public void initView(View view) {
        iv_avator=view.findViewById(R.id.iv_avator);
        tv_name=view.findViewById(R.id.tv_name);
        btn_write=view.findViewById(R.id.btn_write);
        uploadMultiImageView = view.findViewById(R.id.uploadMultiImageView);
        uploadMultiImageView.show();
    }

    @Override
    public void initListener() {
        btn_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CardActivity.class);
            }
        });
        uploadMultiImageView.setAddClickListener(new ImageAddClickListener() {
            @Override
            public void ImageAddClick() {
                // When isTooFast reports a too-quick repeat tap, no app-list request is made and
                // no popup opens.
                if (OnClickUtil.isTooFast()) {
                    return;
                }
                initApp();
            }
        });
        // Items are cast to String, so the image view must hold only string paths; addImage
        // supplies them through setPath.
        uploadMultiImageView.setImageViewLoader((context, item, imageView) -> {
            ImageLoaderManager.loadImage(context,(String) item,imageView);
        });
        uploadMultiImageView.setDeleteClickListener((multiImageView, position) -> {
            deleteApp(multiImageView,position);
        });
    }

    @Override
    public void initData() {
        promptDialog = new PromptDialog(getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // shown turns true only once the tab is shown, so later onResume calls also reload.
            // While hidden, onResume does nothing. On the first show this comes before onResume,
            // so only that onResume loads.
            if (isResumed()) {
                again();
            }
            shown = true;
        } else {
            shown = false;
        }
    }
    private void again(){
        // removeAll then addViewData resets the view before init appends one tile per server card,
        // so repeated reloads do not pile up duplicate tiles.
        uploadMultiImageView.removeAll();
        uploadMultiImageView.addViewData();
        init();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (shown) {
            again();
        }
    }

    private void deleteApp(UploadMultiImageViewWithTitle multiImageView, int position) {
        // The type of the tile at this position is what the delete request sends; position must be
        // valid in the image view's current list.
        String type = multiImageView.getImageInfoList().get(position).getType();
        promptDialog.showLoading("删除中...");
        YjReqUtils.card(HttpConstant.BASE_URL_CARD_DEL, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                promptDialog.dismiss();
                ToastUtils.showToast("删除卡片失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) {
                    return;
                }
                // Any response, whatever its body, counts as success: the tile at position is
                // removed on the UI thread and a success toast shown.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promptDialog.dismiss();
                        multiImageView.deleteItem(position);
                        ToastUtils.showToast("删除成功");
                    }
                });
            }
        }, type);
    }
    private void initApp() {
        YjReqUtils.getData(HttpConstant.BASE_URL_CARD_INIT, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("获取卡片应用失败~" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(response)) {
                    // fastjson maps the body into CardApp objects; an empty body opens no popup,
                    // and failures are only logged by onError.
                    cardApps = JSON.parseArray(response, CardApp.class);
                    popApp(cardApps);
                }
            }
        });
    }

    private void popApp(List<CardApp> cardApps) {
        // Inflated with a null parent; the PopupWindow then sets the width to match the parent and
        // the height to wrap content, and the final true makes it focusable so it receives touches
        // and keys first.
        View mPopupView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_card, null);
        PopupWindow mMorePopup = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Dims the activity to half opacity while the popup shows; both the cancel button and the
        // dismiss listener set it back to 1.
        WindowUtils.setBackgroundAlpha(getActivity(), 0.5f);
        mMorePopup.setAnimationStyle(R.style.popwindow_anim_style);
        ImageView imageCancel = mPopupView.findViewById(R.id.image_cancel);
        RecyclerView rv_card = mPopupView.findViewById(R.id.rv_card);
        // Apps are laid out three per row.
        rv_card.setLayoutManager(new GridLayoutManager(mContext, 3));
        CardAppAdapter appAdapter = new CardAppAdapter(cardApps, mContext);
        rv_card.setAdapter(appAdapter);
        appAdapter.setOnRecyclerItemClickListener(new SkuAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClick(int position) {
                // Reads the type from the list handed to popApp, so adapter positions must index
                // that same list.
                String type = cardApps.get(position).getType();
                ExistCard(cardApps, position, type);
            }
        });
        imageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindowUtils.setBackgroundAlpha(getActivity(), 1f);
                mMorePopup.dismiss();
            }
        });
        mMorePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtils.setBackgroundAlpha(getActivity(), 1f);
                mMorePopup.dismiss();
            }
        });

        // Placed at the bottom of the screen with no offset.
        mMorePopup.showAtLocation((View) mPopupView.findViewById(R.id.ll_cards_root), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Asks the server whether an app of this type is already added. The body is parsed with
     * Boolean.parseBoolean, so only a case-insensitive "true" counts as already added; any other
     * body, including an empty one, opens the URL popup for the app at position.
     */
    private void ExistCard(List<CardApp> cardApps, int position, String type) {
        YjReqUtils.card(HttpConstant.BASE_URL_CARD_EXIST, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("执行判断失败~" + e.getMessage());

            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!Boolean.parseBoolean(response)) {
                            popUrl(cardApps.get(position));
                        } else {
                            Toast.makeText(mContext, "应用已添加过", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        },type);
    }

    /**
     * Second popup: shows the chosen app's name, icon, brief and hint, and collects the text that
     * addCard sends as content.
     */
    private void popUrl(CardApp cardApp) {
        View mPopupView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_card_url, null);
        PopupWindow mMorePopup = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        WindowUtils.setBackgroundAlpha(getActivity(),0.5f);
        mMorePopup.setAnimationStyle(R.style.popwindow_anim_style);
        ImageView imageCancel = mPopupView.findViewById(R.id.image_cancel);
        TextView tvName = mPopupView.findViewById(R.id.tv_name);
        TextView tvBrief = mPopupView.findViewById(R.id.tv_brief);
        ImageView ivIcon = mPopupView.findViewById(R.id.iv_icon);
        EditText et_url = mPopupView.findViewById(R.id.et_url);
        ImageView ivCancel = mPopupView.findViewById(R.id.iv_cancel);
        Button btn_save = mPopupView.findViewById(R.id.btn_save);
        tvName.setText(cardApp.getName());
        ImageLoaderManager.loadImage(mContext, cardApp.getImage(), ivIcon);
        tvBrief.setText(cardApp.getBrief());
        et_url.setHint(cardApp.getHint());
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the text field; the popup stays open.
                et_url.setText("");
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes right after addCard is called, whether or not the text was
                // empty; an empty field only produces a toast inside addCard.
                String url = et_url.getText().toString();
                addCard(url,cardApp);
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // isActive reports whether the input method is currently serving et_url; it
                // decides below whether to hide the keyboard.
                boolean isOpen = imm.isActive(et_url);
                IBinder windowToken = et_url.getWindowToken();
                WindowUtils.setBackgroundAlpha(getActivity(), 1f);
                mMorePopup.dismiss();
                //隐藏软键盘
                if (isOpen) {
                    // Hidden through the token captured before dismiss; a Back key would reach
                    // the activity once the popup is gone.
                    imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        imageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean isOpen = imm.isActive(et_url);
                IBinder windowToken = et_url.getWindowToken();
                WindowUtils.setBackgroundAlpha(getActivity(), 1f);
                mMorePopup.dismiss();
                //隐藏软键盘
                if (isOpen) {
                    imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        });
        mMorePopup.showAtLocation((View) mPopupView.findViewById(R.id.ll_card_url), Gravity.BOTTOM, 0, 0);
    }
    private void addCard(String url,CardApp cardApp) {
        // TextUtils.isEmpty is true only for null or zero length, so a field holding only spaces
        // is still sent.
        if (!TextUtils.isEmpty(url)){
          promptDialog.showLoading("添加中...");
        YjReqUtils.postJsonByHeader(HttpConstant.BASE_URL_CARD_ADD, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                       promptDialog.dismiss();
                        Toast.makeText(mContext, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The success flag is read and the body closed on the OkHttp callback thread, so
                // the Response is never touched from the UI runnable; any status outside 200–299
                // counts as failure.
                boolean added = response.isSuccessful();
                response.close();
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        promptDialog.dismiss();
                        if (!added) {
                            Toast.makeText(mContext, "添加失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // On success a tile is appended locally with the app's image, name and
                        // type, without reloading the card list from the server.
                        addImage(cardApp.getImage(),cardApp.getName(),cardApp.getType());
                        Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }, toJson(url,cardApp));
        } else {
            ToastUtils.showToast("输入内容不能为空");
        }
    }
    /**
     * Builds one JSON object such as {"id":"","openUrl":<app url>,"content":"abc","type":<app
     * type>}: id is always empty, openUrl and type come from the chosen app, and content is the
     * user's text.
     */
    private String toJson(String content,CardApp cardApp) {
        Map<String, Object> m = new HashMap<>();
        m.put("id", "");
        m.put("openUrl", cardApp.getUrl());
        m.put("content", content);
        m.put("type", cardApp.getType());
        return JSONArray.toJSON(m).toString();
    }
    /**
     * Wraps one tile in a fresh list because addNewData takes a list; each call passes a
     * one-element list.
     */
    private void addImage(String image,String name,String type) {
        tempList = new ArrayList<>();
        ImageModelWithTitle imageModel = new ImageModelWithTitle();
        imageModel.setPath(image);
        imageModel.setTitle(name);
        imageModel.setType(type);
        tempList.add(imageModel);
        uploadMultiImageView.addNewData(tempList);
    }
    private void init()
    {
        // One loading dialog covers both requests; the first of initInfo and initCard to finish
        // dismisses it, whether it succeeds or fails.
        promptDialog.showLoading("加载中...");
        initInfo();
        initCard();
    }

    private void initInfo() {
        YjReqUtils.getDataByHeader(HttpConstant.BASE_URL_USERINFO, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promptDialog.dismiss();
                        ToastUtils.showToast("查看个人信息失败,请稍后重试");
                    }
                });

            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserInfo user = JSON.parseObject(response, UserInfo.class);
                        // Shows the first 10 characters of the user ID; a shorter ID is shown
                        // whole.
                        tv_name.setText("用户ID:" + user.getUserId().substring(0, Math.min(10, user.getUserId().length())));
                        // A null picture leaves the avatar as it was; otherwise the picture is
                        // loaded into it as a circle.
                        if (user.getPic() != null) {
                            if (user.getPic().startsWith("h")) {
                                ImageLoaderManager.loadCircleImage(getContext(), user.getPic(), iv_avator);
                            } else {
                                ImageLoaderManager.loadCircleImage(getContext(), user.getPic(), iv_avator);
                            }
                        }

                    }
                });
            }
        });
    }

    private void initCard() {
        YjReqUtils.getDataByHeader(HttpConstant.BASE_URL_CARD_SEL, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promptDialog.dismiss();
                        ToastUtils.showToast("加载失败！");
                    }
                });

            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) {
                    return;
                }
                // An empty body adds no tiles but still dismisses the dialog; a non-empty one is
                // parsed and each card appended.
                if (!TextUtils.isEmpty(response)) {
                    List<CardApp> cardApps = JSON.parseArray(response, CardApp.class);
                    initUserCard(cardApps);

                }
                promptDialog.dismiss();
            }
        });
    }

    private void initUserCard(List<CardApp> cardApps) {
        // A null or empty list adds nothing; otherwise tiles are added in server order, one
        // addImage call and one addNewData batch per card.
        if (cardApps != null && cardApps.size() > 0) {
            for (CardApp cardApp : cardApps) {
                addImage(cardApp.getImage(), cardApp.getName(), cardApp.getType());
            }
        }

    }
}
