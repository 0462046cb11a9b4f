/*
 * Runs a customer-service chat screen. It fetches an agent id, sets up the friend relation once if
 * needed, and loads past records into a RecyclerView. Outgoing text and image messages are
 * URL-encoded, posted as JSON over HTTP, and appended only after the server reports success.
 * Incoming messages arrive as broadcasts from a WebSocket service that initView starts and binds.
 * Every path ends in addMsg, which URL-decodes the content and appends it to the shared
 * msgItemView.messages list. Sends need userId, read in initRecyclerView, and kf, which stays null
 * until initKf's response arrives.
 */
package com.selvolio.life.ui.kefu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.bean.ChatRecord;
import com.selvolio.life.base.bean.EmojiVo;
import com.selvolio.life.base.bean.UserInfo;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.ui.kefu.adapter.ChatAdapter;
import com.selvolio.life.ui.kefu.adapter.EmojiAdapter;
import com.selvolio.life.ui.kefu.service.JWebSocketClientService;
import com.selvolio.life.ui.kefu.view.MessageItemView;
import com.selvolio.life.ui.preview.ImageWebViewActivity;
import com.selvolio.life.util.image.PictureUtil;
import com.selvolio.life.util.loading.PromptDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ChatActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;

    //WebSocket服务
    private JWebSocketClientService.JWebSocketClientBinder binder;
    /**
     * Stores the binder and the service instance once binding completes. jWebSClientService stays
     * null until then, and onDestroy checks it to choose between the service's own onDestroy and
     * stopService. A disconnect only logs and keeps the old references.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("ChatActivity", "服务与活动成功绑定");
            binder = (JWebSocketClientService.JWebSocketClientBinder) service;
            jWebSClientService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("ChatActivity", "服务与活动成功断开");
        }
    };
    private ChatMessageReceiver chatMessageReceiver;
    /**
     * Turns each "com.chat.content" broadcast into a ChatRecord. The "message" extra is parsed as
     * JSON with string fields content, receiverId, senderId, mappingId and showTime. The content
     * is passed on still encoded because addMsg decodes it.
     */
    private class ChatMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject object = JSON.parseObject(intent.getStringExtra("message"));
            String content = (String) object.get("content");
            String receiverId = (String) object.get("receiverId");
            String senderId = (String) object.get("senderId");
            String mappingId = (String) object.get("mappingId");
            String showTime = (String) object.get("showTime");
            // The Object-to-int cast unboxes an Integer. A missing msgType key throws
            // NullPointerException, and a value of any other type throws ClassCastException.
            int msgType = (int) object.get("msgType");
            ChatRecord chatRecord = new ChatRecord(senderId, receiverId, mappingId,msgType,content, showTime);
            addMsg(chatRecord);
        }
    }
    private JWebSocketClientService jWebSClientService;
    /**
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. onDestroy unregisters the
     * receiver, so it lives exactly as long as the activity.
     */
    private void doRegisterReceiver() {
        chatMessageReceiver = new ChatMessageReceiver();
        IntentFilter filter = new IntentFilter("com.chat.content");
        ContextCompat.registerReceiver(this, chatMessageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private RecyclerView msg_recycle_view;
    private MessageItemView msgItemView;
    private EditText et_input_message;
    private TextView tv_send;
    private ChatAdapter adapter;

    /**
     * Routes clicks from the three controls wired in initListener: send the typed text, toggle the
     * emoji panel, or open the picture picker, whose result comes back through onActivityResult.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send) {
            send();
        } else if (v.getId() == R.id.iv_emoji) {
            popEmoji();
        } else if (v.getId() == R.id.iv_file) {
            pictureUtil.openPictureLib();
        }
    }

    //添加图片
    private ImageView iv_file;
    private PictureUtil pictureUtil;
    //加载中
    private PromptDialog promptDialog;
    //从相册获取图片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File file = null;
        // 102：相册选图的请求码
        if (requestCode == PictureUtil.REQUEST_CODE_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                String path = pictureUtil.getRealPathFromUri(this, uri);
                file = new File(path);
            }
        }

        if (file != null) {
            sendImageRequest(file);
        }
    }

    private void sendImageRequest(File file) {
        UploadBitmap(file);
    }

    //上传
    private void UploadBitmap(File file) {
        promptDialog.showLoading("上传中...");
        YjReqUtils.UploadBitmap(HttpConstant.BASE_URL_UPLOAD, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promptDialog.dismiss();
                        ToastUtils.showToast("头像上传失败，请稍后重试~");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The body can be consumed only once, so it is read fully into one string here.
                String fileUrl = response.newBuilder().build().body().string();
                sendImageResponse(fileUrl);
            }
        }, file);
    }

    /**
     * Encodes the URL the same way as text so that addMsg's decoding gives it back unchanged.
     * msgType 2 marks an image record. userId is both sender and mappingId, kf is the receiver,
     * and showTime is the current H:mm. Encoding exceptions are only logged, and no message is
     * sent.
     */
    private void sendImageResponse(String fileUrl) {
        try {
            // URL编码
            String url = URLEncoder.encode(fileUrl, "UTF-8");
            ChatRecord sendMessage = new ChatRecord(userId, kf, userId, 2, url, getHHmm());
            sendPic(sendMessage);
        } catch (Exception e) {
            LogUtils.e("加密异常：" + e);
        }
    }

    //编辑表情
    private ImageView iv_emoji;
    private RecyclerView rv_emoji;
    /**
     * Reloads emoji.json on every press of the emoji button before toggling the panel, because
     * initEmoji builds its adapter from emojiVos.
     */
    private void popEmoji() {
        getEmoji();
        initEmoji();
    }

    //初始化表情
    private void initEmoji() {
        if (rv_emoji.getVisibility() == View.GONE) {
            iv_emoji.setImageResource(R.drawable.emoji_1);
            // 先隐藏键盘
            hintKeyBoard();
            GridLayoutManager layoutManager = new GridLayoutManager(ChatActivity.this, 9);
            rv_emoji.setLayoutManager(layoutManager);
            EmojiAdapter adapter = new EmojiAdapter(emojiVos, ChatActivity.this);
            adapter.setOnRecyclerItemClickListener(new EmojiAdapter.OnRecyclerItemClickListener() {
                @Override
                public void onRecyclerItemClick(int position) {
                    insertEmotion(emojiVos.get(position).getChars());
                }
            });
            rv_emoji.setAdapter(adapter);
            rv_emoji.setVisibility(View.VISIBLE);
        } else if (rv_emoji.getVisibility() == View.VISIBLE) {
            iv_emoji.setImageResource(R.drawable.emoji);
            rv_emoji.setVisibility(View.GONE);
        }
    }

    //把表情添加到输入框中
    private void insertEmotion(String textEmotion) {
        String context = et_input_message.getText().toString();
        // getSelectionStart returns -1 when the field has no cursor, so the value is clamped to 0
        // to insert at the start.
        int cursor = Math.max(et_input_message.getSelectionStart(), 0);
        StringBuilder stringBuilder = new StringBuilder(context);
        stringBuilder.insert(cursor, textEmotion);
        // Replacing the text moves the caret, so it is set again after the inserted emotion.
        // Example: text "hi", cursor 1, emotion of length 2 gives "h"+emotion+"i" with the caret
        // at 3.
        et_input_message.setText(stringBuilder.toString());
        int newCursor = cursor + textEmotion.length();
        et_input_message.setSelection(newCursor);
    }

    //隐藏键盘
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    //获取表情
    private List<EmojiVo> emojiVos;
    /**
     * Reads the whole asset into one string, joining lines without separators, and parses it as a
     * list of EmojiVo. On any error the stack trace is printed and emojiVos keeps its previous
     * value, which is null if no load has succeeded. The finally block closes both readers and
     * swallows close errors, including the NullPointerException raised when open failed before the
     * readers existed.
     */
    private void getEmoji() {
        InputStreamReader read = null;
        BufferedReader bufferedReader = null;
        try {
            read = new InputStreamReader(getAssets().open("emoji.json"), "UTF-8");
            bufferedReader = new BufferedReader(read);
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            emojiVos = JSON.parseArray(builder.toString(), EmojiVo.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
                read.close();
            } catch (Exception e) {
            }
        }
    }

    //发送文字消息
    private void send() {
        // Empty input is ignored. Otherwise the text is URL-encoded and sent as msgType 1, with
        // the same sender, receiver and mappingId layout as images. The field is cleared only
        // after the server confirms, in startSend.
        String content = et_input_message.getText().toString();
        if (!content.equals("")) {
            // 发送消息(URL编码)
            try {
                String msg = URLEncoder.encode(content, "UTF-8");
                ChatRecord chatMessage = new ChatRecord(userId, kf, userId, 1, msg, getHHmm());
                startSend(chatMessage);
            } catch (Exception e) {
                LogUtils.e("加密异常：" + e);
            }
        }
    }

    /**
     * Posts the image record as JSON. The response is closed at once because only its status code
     * is used. On success the record is appended on the UI thread, and addMsg also dismisses the
     * upload's loading dialog. On failure this dismisses the dialog and shows a toast.
     */
    private void sendPic(final ChatRecord message) {

        YjReqUtils.postJsonByHeader(HttpConstant.BASE_URL_SEND_RECORD, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promptDialog.dismiss();
                        ToastUtils.showToast("发送消息失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                //刷新UI
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addMsg(message);
                    }
                });
            }
        }, toJson(message));
    }

    /**
     * Works like sendPic for text but has no loading dialog. On success it appends the record and
     * clears the input. After a failure the typed text stays in the field so it can be sent again.
     */
    private void startSend(ChatRecord message) {

        YjReqUtils.postJsonByHeader(HttpConstant.BASE_URL_SEND_RECORD, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("发送消息失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                //刷新UI
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addMsg(message);
                        et_input_message.setText("");
                    }
                });
            }
        }, toJson(message));
    }

    @Override
    public int getContentView() {
        return R.layout.activity_chat;
    }
    //初始化视图
    @Override
    public void initView() {
        //1、初始化控件
        findViews();
        //2、初始化RecyclerView
        initRecyclerView();

        //开启websocket服务
        startJWebSClientService();
        // The service is started before it is bound, so it runs on its own rather than only while
        // bound. The binding gives serviceConnection a direct reference to it.
        bindService();

        doRegisterReceiver();
    }

    private void startJWebSClientService() {
        Intent intent = new Intent(this, JWebSocketClientService.class);
        startService(intent);
    }
    private void bindService() {
        Intent bindIntent = new Intent(this, JWebSocketClientService.class);
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Unbinds first. If the connection completed, it calls the service's onDestroy through the
     * bound reference; otherwise it asks the system to stop the service. Last, it removes the
     * receiver registered in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
        if (jWebSClientService != null) {
            jWebSClientService.onDestroy();
        } else {
            stopService(new Intent(this, JWebSocketClientService.class));
        }
        unregisterReceiver(chatMessageReceiver);
    }

    /**
     * Creates the message list and owner that ChatAdapter reads. userId comes from the "uid"
     * preference in the "yjkj" store, defaulting to "", and is used by every send and by
     * getChatData. Tapping a picture opens ImageWebViewActivity with its URL. pictureUtil and
     * promptDialog are created here, so clicks and HTTP callbacks need initView to have run.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        msg_recycle_view.setLayoutManager(layoutManager);
        msgItemView = new MessageItemView();
        msgItemView.messages = new ArrayList<>();
        msgItemView.owner = new UserInfo();
        userId = SPUtils.getInstance("yjkj").getString("uid", "");
        msgItemView.owner.setUserId(userId);
        adapter = new ChatAdapter(this, msgItemView);
        adapter.setOnPicClickListener(new ChatAdapter.OnPicClickListener() {
            @Override
            public void OnPicClick(String url) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("url", url);
                startActivity(ImageWebViewActivity.class, bundle);
            }
        });
        msg_recycle_view.setAdapter(adapter);
        pictureUtil = new PictureUtil(ChatActivity.this);
        promptDialog = new PromptDialog(ChatActivity.this);

    }

    //初始化控件
    private void findViews() {
        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("小星客服");
        msg_recycle_view = findViewById(R.id.msg_recycle_view);
        et_input_message = findViewById(R.id.et_input_message);
        tv_send = findViewById(R.id.tv_send);
        iv_file = findViewById(R.id.iv_file);
        iv_emoji = findViewById(R.id.iv_emoji);
        rv_emoji = findViewById(R.id.rv_emoji);
    }

    @Override
    public void initListener() {
        llTitleMenu.setOnClickListener(v -> {
            finish();
        });
        tv_send.setOnClickListener(this);
        iv_emoji.setOnClickListener(this);
        iv_file.setOnClickListener(this);
        // Touching the input closes the emoji panel and resets its icon. Returning false lets the
        // EditText still handle the touch, so focus and the keyboard behave normally.
        et_input_message.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                iv_emoji.setImageResource(R.drawable.emoji);
                rv_emoji.setVisibility(View.GONE);
                return false;
            }
        });

    }

    /**
     * Builds the request body as a JSON object from the map. mappingId repeats senderId, and
     * fromHeadImage comes from the stored "avatar" preference. showTime is recomputed here instead
     * of taken from the record, so across a minute boundary the sent time can differ from the one
     * shown locally.
     */
    private String toJson(ChatRecord sendMsg) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("senderId", sendMsg.getSenderId());
        params.put("receiverId", sendMsg.getReceiverId());
        params.put("msgType", sendMsg.getMsgType());
        params.put("fromHeadImage", SPUtils.getInstance("yjkj").getString("avatar"));
        params.put("content", sendMsg.getContent());
        params.put("mappingId", sendMsg.getSenderId());
        params.put("showTime", getHHmm());
        return JSONArray.toJSON(params).toString();
    }

    /**
     * Shared by loaded history, incoming broadcasts and confirmed sends. It touches the adapter
     * and views, so it must run on the UI thread. It decodes the content in place, appends the
     * record, notifies the one inserted position and scrolls to it. For example, growing the list
     * from 4 to 5 items inserts position 4. Any decoding failure, null content included, is logged
     * and that message is skipped. Each call also dismisses the loading dialog.
     */
    public void addMsg(ChatRecord chatMessage){
        try {
            String decodeContent = URLDecoder.decode(chatMessage.getContent(), "UTF-8");
            chatMessage.setContent(decodeContent);
            msgItemView.messages.add(chatMessage);
            adapter.notifyItemInserted(msgItemView.messages.size() - 1);
            msg_recycle_view.scrollToPosition(msgItemView.messages.size() - 1);
            promptDialog.dismiss();
        } catch (Exception e) {
            LogUtils.e("解密异常：" + e);
        }
    }

    /**
     * Starts the chain initKf, then initFriend, then initRelation and getChatData. Each step runs
     * from the previous request's response.
     */
    @Override
    public void initData() {
        //初始化客服
        initKf();
    }

    private String userId;
    /**
     * Holds the raw response body of the agent-id request. It becomes the receiver of every
     * outgoing record.
     */
    private String kf;
    private List<ChatRecord> messages;
    //初始化客服
    private void initKf() {
        // On error only a toast is shown, so kf stays null and history is never loaded.
        YjReqUtils.getData(HttpConstant.BASE_URL_KEFU_ID, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("初始化失败");
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                kf = response;
               //初始化好友关系
                initFriend();
            }
        });
    }

    /**
     * first_chat defaults to true, so the relation request repeats on each visit until one
     * succeeds and stores false. History loading starts right away and does not wait for that
     * request.
     */
    private void initFriend() {
        SPUtils spUtils = SPUtils.getInstance("yjkj");
        boolean first = spUtils.getBoolean("first_chat",true);
        if (first) {
            initRelation();
        }
        //获取离线聊天记录
        getChatData();
    }

    private void initRelation(){
        YjReqUtils.init(HttpConstant.BASE_URL_INIT_FRIEND, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("初始化朋友关系失败");
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                SPUtils spUtils = SPUtils.getInstance("yjkj");
                spUtils.put("first_chat",false);
            }
        },userId);
    }

    private void getChatData(){
        promptDialog.showLoading("初始化...");
        // Fetches this user's records by adding userId as a path segment. An empty body adds
        // nothing. Each record goes through addMsg, so stored content is decoded the same way as
        // live messages.
        YjReqUtils.getData(HttpConstant.BASE_URL_GET_RECORD + "/"+userId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promptDialog.dismiss();
                        ToastUtils.showToast("获取聊天记录失败");
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                if(!TextUtils.isEmpty(response)){
                    messages = JSON.parseArray(response, ChatRecord.class);
                    if(messages != null && messages.size()>0) {
                        for(ChatRecord record : messages) {
                            addMsg(record);
                        }
                    }
                }
                promptDialog.dismiss();
            }
        });
    }

    /**
     * Formats the current local time as H:mm, padding minutes to two digits but not hours. For
     * example, 9:05 gives "9:05" and 14:30 gives "14:30".
     */
    private String getHHmm() {
        Date date = new Date();
        int minute = date.getMinutes();
        String time = (date.getHours()) + ":";
        String minuteV = (minute < 10 ? ("0" + minute) : (minute + ""));
        time = time + minuteV;
        return time;
    }

}
