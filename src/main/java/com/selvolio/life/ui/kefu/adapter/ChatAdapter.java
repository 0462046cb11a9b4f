/*
 * Renders a chat conversation in a RecyclerView, using a right-hand bubble for messages sent by
 * the owner and a left-hand bubble for all others. The message list and owner come from a
 * MessageItemView and are read on every layout pass, so callers change that list and then notify
 * the adapter. Binding fills avatar, name and time, then shows text or an image by message type,
 * and image taps go to an optional OnPicClickListener.
 */
package com.selvolio.life.ui.kefu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvolio.life.R;
import com.selvolio.life.base.bean.ChatRecord;
import com.selvolio.life.base.bean.UserInfo;
import com.selvolio.life.ui.kefu.view.MessageItemView;
import com.selvolio.life.util.image.ImageLoaderManager;

import java.util.List;

/**
 * 聊天RecyclerViewAdapter
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    private Context context;
    public static final int KEFU = 0;
    public static final int USER = 1;
    /**
     * Overwritten by every getItemViewType call, including the one made during binding, so it only
     * reflects the last position checked.
     */
    public int currentType = 1;
    /**
     * Optional; while null, image taps do nothing.
     */
    private OnPicClickListener onPicClickListener;
    private List<ChatRecord> messageList;
    private UserInfo owner;

    /**
     * Keeps the same list and owner objects held by messageItemView, not copies. Changes to that
     * list appear after the adapter is notified. owner must be set before any item is laid out.
     */
    public ChatAdapter(Context context, MessageItemView messageItemView) {
        this.context = context;
        this.messageList = messageItemView.messages;
        this.owner = messageItemView.owner;

    }

    /**
     * viewType comes from getItemViewType, so only KEFU and USER arrive here; the layout is
     * inflated without attaching so RecyclerView can add it itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case KEFU://客服端用的气泡
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatting_item_msg_text_left, parent, false);
                break;
            case USER://用户端用的气泡
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatting_item_msg_text_right, parent, false);

                break;
            default:
                throw new IllegalStateException("Unexpected value: " + viewType);
        }
        return new ViewHolder(view);
    }

    /**
     * Sender id equal to the owner's user id gives USER (right layout); any other sender gives
     * KEFU (left layout). getSenderId must not return null, since equals is called on it.
     */
    @Override//获得当前的type是属于客服还是用户
    public int getItemViewType(int position) {
        if (messageList.get(position).getSenderId().equals(owner.getUserId())) {
            currentType = USER;
        } else {
            currentType = KEFU;
        }
        return currentType;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChatRecord message = messageList.get(position);
        // Recomputes the type so avatar and name always match the layout chosen when the holder
        // was created.
        if (getItemViewType(position)==KEFU){
            ImageLoaderManager.loadCircleImage(context,R.drawable.kf,holder.iv_userhead);
            holder.tv_username.setText("小爵");
        }else{
            ImageLoaderManager.loadCircleImage(context,R.drawable.bb,holder.iv_userhead);
            holder.tv_username.setText("小棉");
        }
        holder.tv_sendtime.setText(message.getShowTime());

        // Type 1 is text and type 2 an image whose content is the image source. One view is shown
        // and the other hidden because holders are reused across rows of both types.
        switch (message.getMsgType()) {
            case 1:
                holder.tv_content.setText(message.getContent());
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.iv_content.setVisibility(View.GONE);
                break;
            case 2:
                ImageLoaderManager.loadImage(context,message.getContent(),holder.iv_content);
                holder.iv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setVisibility(View.GONE);
                // The listener field is read at tap time, so one set after binding still receives
                // taps, with the content captured when this row was bound.
                holder.iv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onPicClickListener!=null){
                            onPicClickListener.OnPicClick(message.getContent());
                        }
                    }
                });
                break;
            default:
                break;

        }

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return messageList == null ? 0 : messageList.size();
    }

    /**
     * Both bubble layouts must define these five ids, since one holder class serves each.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sendtime;
        ImageView iv_userhead;
        TextView tv_username;
        TextView tv_content;
        ImageView iv_content;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_sendtime = itemView.findViewById(R.id.tv_sendtime);
            iv_userhead = itemView.findViewById(R.id.iv_userhead);
            tv_username = itemView.findViewById(R.id.tv_username);
            tv_content = itemView.findViewById(R.id.tv_content);
            iv_content = itemView.findViewById(R.id.iv_content);
        }
    }

    public void setOnPicClickListener(OnPicClickListener onPicClickListener){
        this.onPicClickListener=onPicClickListener;
    }

    public interface OnPicClickListener{
        void OnPicClick(String url);
    }
}
