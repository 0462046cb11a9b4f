/*
 * Profile tab that refreshes login state, order-status badges, collection count and message count
 * each time the tab becomes visible. getData starts a background thread. On that thread,
 * checkRefresh posts the login-expiry check and profile request to the UI thread, and the
 * presenter is asked for order, collection and message data. The presenter reports these through
 * the set* callbacks, which update the counts and badges. An expired or rejected session has its
 * stored keys removed. Every tappable row goes through onClick, and every destination except the
 * call row sends a logged-out user to the login screen instead.
 */
package com.selvolio.life.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.SPUtils;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.bean.UserInfo;
import com.selvolio.life.base.config.AppConfig;
import com.selvolio.life.base.fragment.BaseFragment;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.base.init.BusinessTransfer;
import com.selvolio.life.ui.appoint.activity.AppointActivity;
import com.selvolio.life.ui.collect.activity.CollectActivity;
import com.selvolio.life.ui.feedback.FeedBackActivity;
import com.selvolio.life.ui.me.contract.MeFragmentContract;
import com.selvolio.life.ui.me.presenter.MeFragmentPresenter;
import com.selvolio.life.ui.message.activity.MessageActivity;
import com.selvolio.life.ui.order.activity.OrderActivity;
import com.selvolio.life.ui.person.activity.PersonActivity;
import com.selvolio.life.ui.setting.SettingActivity;
import com.selvolio.life.util.badge.BadgeView2;
import com.selvolio.life.util.click.OnClickUtil;
import com.selvolio.life.util.image.ImageLoaderManager;
import com.selvolio.life.view.activity.MeLoginActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Desc: 我的
 */
public class MeFragment extends BaseFragment<MeFragmentPresenter> implements View.OnClickListener, MeFragmentContract.View {

    private TextView tv_username;
    private ImageView ib_user_icon_avator;
    private LinearLayout ll_collect;
    private TextView collect_num;
    private LinearLayout ll_message;
    private TextView message_num;
    private RelativeLayout tv_user_repair;
    private RelativeLayout tv_user_feedback;
    private RelativeLayout tv_me_phone;
    private RelativeLayout tv_user_setting;
    private TextView tv_all_order;
    private LinearLayout tv_user_pay;
    private LinearLayout tv_user_receive;
    private LinearLayout tv_user_finish;
    private LinearLayout tv_user_putaway;
    private BadgeView2 badge_fk;
    private BadgeView2 badge_fh;
    private BadgeView2 badge_sh;
    private BadgeView2 badge_wc;
    /**
     * Reused field; each order-row click replaces it with a new Bundle before passing it to
     * toOrder.
     */
    private Bundle bundle;
    /**
     * Built at field initialisation with this fragment as the view that receives the counts.
     */
    private MeFragmentContract.Presenter presenter = new MeFragmentPresenter(this);

    /**
     * Login timestamp in milliseconds, compared against System.currentTimeMillis().
     */
    private Long time = 0L;
    /**
     * Session lifetime in seconds, compared against elapsed whole seconds in checkRefresh.
     */
    private Long expires = 0L;
    /**
     * Starts false, so an onResume that comes before any onHiddenChanged(false) does not load.
     * Later it is true only while the tab is visible, so a resume while hidden does not refetch.
     */
    private boolean shown = false;

    @Override
    public void onResume() {
        super.onResume();
        if (shown) {
            getData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the tab always reloads, then marks it shown so later resumes reload too.
        if (!hidden) {
            getData();
            shown = true;
        } else {
            shown = false;
        }
    }

    private void getData() {
        // 处理网络连接
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkRefresh();
                presenter.getRedOrderData();
                presenter.getCollection();
                presenter.getMessage();
            }
        }).start();
    }

    private void checkRefresh() {
        // Reading the stored time and expiry and updating views both happen on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                time = BusinessTransfer.$().getUserManager().getTime();
                expires = BusinessTransfer.$().getUserManager().getExpires();
                if (!AppConfig.INSTANCE.isLogin()) {
                    tv_username.setText("点击登录");
                    ImageLoaderManager.loadCircleImage(getContext(), R.drawable.avatar_default, ib_user_icon_avator);
                } else {
                    // Elapsed whole seconds, truncated by integer division. For example, 7,250,000
                    // ms since login gives 7250; with expires 7200 that is past, so the session is
                    // cleared. 7,200,999 ms gives 7200, which is not greater than 7200, so the
                    // profile is still fetched.
                    long second = (System.currentTimeMillis() - time) / 1000;
                    if (second > expires) {
                        // Removes the stored session and shows a toast asking for a new login.
                        clearSp();
                        Toast.makeText(mContext, "登录过期了，请重新登录~", Toast.LENGTH_SHORT).show();
                    } else {
                        initInfo();
                    }
                }
            }
        });
    }

    private void initInfo() {
        // Any error, network failures included, is treated as an invalid session: the stored keys
        // are removed and a toast asks for a new login.
        YjReqUtils.getDataByHeader(HttpConstant.BASE_URL_USERINFO, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearSp();
                        ToastUtils.showToast("登录信息已失效,请重新登录");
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
                        // The response is parsed on the UI thread. Only the first ten characters
                        // of a long user id are shown, so an id of 14 characters is cut to 10.
                        UserInfo info = JSON.parseObject(response, UserInfo.class);
                        // Shows the first 10 characters of the user id, or all of a shorter one.
                        tv_username.setText("用户ID:" + info.getUserId().substring(0, Math.min(10, info.getUserId().length())));
                        // The avatar is replaced only when the response includes a picture;
                        // otherwise the current image stays.
                        if (info.getPic() != null) {
                            if (info.getPic().startsWith("h")) {
                                ImageLoaderManager.loadCircleImage(getContext(), info.getPic(), ib_user_icon_avator);
                            } else {
                                ImageLoaderManager.loadCircleImage(getContext(), info.getPic(), ib_user_icon_avator);
                            }
                        }
                    }
                });
            }
        });
    }

    private void clearSp() {
        // Removes the six session entries from the preferences file named yjkj, one key per call.
        SPUtils.getInstance("yjkj").remove("Authorization");
        SPUtils.getInstance("yjkj").remove("is_login");
        SPUtils.getInstance("yjkj").remove("expires");
        SPUtils.getInstance("yjkj").remove("login_time");
        SPUtils.getInstance("yjkj").remove("uid");
        SPUtils.getInstance("yjkj").remove("avatar");
    }

    //初始化View控件
    @Override
    public void initView(View view) {
        // Only looks up views here. Click wiring is done in initListener and data loading in
        // getData.
        initFindViewById(view);
    }

    private void initFindViewById(View view) {
        tv_username = view.findViewById(R.id.tv_username);
        ib_user_icon_avator = view.findViewById(R.id.ib_user_icon_avator);
        ll_collect = view.findViewById(R.id.ll_collect);
        collect_num = view.findViewById(R.id.collect_num);
        ll_message = view.findViewById(R.id.ll_message);
        message_num = view.findViewById(R.id.message_num);
        tv_user_repair = view.findViewById(R.id.tv_user_repair);
        tv_user_feedback = view.findViewById(R.id.tv_user_feedback);
        tv_me_phone = view.findViewById(R.id.tv_me_phone);
        tv_user_setting = view.findViewById(R.id.tv_user_setting);
        tv_all_order = view.findViewById(R.id.tv_all_order);
        tv_user_pay = view.findViewById(R.id.tv_user_pay);
        tv_user_receive = view.findViewById(R.id.tv_user_receive);
        tv_user_finish = view.findViewById(R.id.tv_user_finish);
        tv_user_putaway = view.findViewById(R.id.tv_user_putaway);

        badge_fk = view.findViewById(R.id.badge_fk);
        badge_fh = view.findViewById(R.id.badge_fh);
        badge_sh = view.findViewById(R.id.badge_sh);
        badge_wc = view.findViewById(R.id.badge_wc);

    }

    /**
     * Nothing loads here; data comes from onHiddenChanged and onResume.
     */
    @Override
    public void initData() {

    }

    //设置监听器
    @Override
    public void initListener() {
        // Every listener is this fragment, so all taps go through the single onClick below.
        tv_username.setOnClickListener(this);
        ib_user_icon_avator.setOnClickListener(this);
        tv_user_setting.setOnClickListener(this);
        tv_me_phone.setOnClickListener(this);
        tv_user_feedback.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_message.setOnClickListener(this);
        tv_all_order.setOnClickListener(this);
        tv_user_pay.setOnClickListener(this);
        tv_user_receive.setOnClickListener(this);
        tv_user_finish.setOnClickListener(this);
        tv_user_putaway.setOnClickListener(this);
        tv_user_repair.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap that follows another too quickly is dropped before any navigation.
        if (OnClickUtil.isTooFast()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ib_user_icon_avator:
                checkLogin();
                break;
            case R.id.tv_username:
                checkLogin();
                break;
            case R.id.tv_user_repair:
                toRepair();
                break;
            case R.id.tv_user_feedback:
                feedback();
                break;
            case R.id.tv_me_phone:
                call();
                break;
            case R.id.tv_user_setting:
                toSetting();
                break;
            case R.id.ll_collect:
                toCollect();
                break;
            case R.id.ll_message:
                toMessage();
                break;
            case R.id.tv_all_order:
                // Each order row sends a sort index chosen by this switch: all 0, pay 1, putaway
                // 2, receive 3, finish 4. The index follows this switch, not the order of the
                // listeners.
                bundle = new Bundle();
                bundle.putInt("sort", 0);
                toOrder(bundle);
                break;
            case R.id.tv_user_pay:
                bundle = new Bundle();
                bundle.putInt("sort", 1);
                toOrder(bundle);
                break;
            case R.id.tv_user_putaway:
                bundle = new Bundle();
                bundle.putInt("sort", 2);
                toOrder(bundle);
                break;
            case R.id.tv_user_receive:
                bundle = new Bundle();
                bundle.putInt("sort", 3);
                toOrder(bundle);
                break;
            case R.id.tv_user_finish:
                bundle = new Bundle();
                bundle.putInt("sort", 4);
                toOrder(bundle);
                break;
        }
    }

    private void toRepair() {
        if (AppConfig.INSTANCE.isLogin()) {
            startActivity(AppointActivity.class);
        } else {
            startActivity(MeLoginActivity.class);
        }
    }

    /**
     * The bundle is forwarded only when logged in; the login screen receives no extras.
     */
    private void toOrder(Bundle bundle) {
        if (AppConfig.INSTANCE.isLogin()) {
            startActivity(OrderActivity.class, bundle);
        } else {
            startActivity(MeLoginActivity.class);
        }
    }

    private void toMessage() {
        if (AppConfig.INSTANCE.isLogin()) {
            startActivity(MessageActivity.class);
        } else {
            startActivity(MeLoginActivity.class);
        }
    }

    private void toCollect() {
        if (AppConfig.INSTANCE.isLogin()) {
            startActivity(CollectActivity.class);
        } else {
            startActivity(MeLoginActivity.class);
        }
    }

    private void feedback() {
        if (AppConfig.INSTANCE.isLogin()) {
            startActivity(FeedBackActivity.class);
        } else {
            startActivity(MeLoginActivity.class);
        }
    }

    private void call() {
        // Builds a dial intent for a fixed number through IntentUtils. This is the one row that
        // opens without a login check.
        startActivity(IntentUtils.getCallIntent("13000000000"));
    }

    private void toSetting() {
        if (AppConfig.INSTANCE.isLogin()) {
            startActivity(SettingActivity.class);
        } else {
            startActivity(MeLoginActivity.class);
        }
    }

    /**
     * Both the avatar and the user name route here, to the person screen or to login.
     */
    private void checkLogin() {
        if (AppConfig.INSTANCE.isLogin()) {
            startActivity(PersonActivity.class);
        } else {
            startActivity(MeLoginActivity.class);
        }
    }

    @Override
    public void setCollectNum(int num) {
        // Counts are shown as plain text, for example 3 becomes "3".
        collect_num.setText(num + "");
    }

    @Override
    public void setMessageNum(int num) {
        message_num.setText(num + "");
    }

    @Override
    public void setUnPay(int num) {
        // The number is set and the badge redrawn so it shows at once. The other three status
        // setters follow the same pattern, each with its own badge.
        badge_fk.setBadgeNum(num);
        badge_fk.redraw();
    }

    @Override
    public void setPayed(int num) {
        badge_fh.setBadgeNum(num);
        badge_fh.redraw();
    }

    @Override
    public void setConsignment(int num) {
        badge_sh.setBadgeNum(num);
        badge_sh.redraw();
    }

    @Override
    public void setSuccess(int num) {
        badge_wc.setBadgeNum(num);
        badge_wc.redraw();
    }

    @Override
    public int getContentView() {
        // Layout inflated for this tab, which holds every view looked up in initFindViewById.
        return R.layout.fragment_me;
    }
}
