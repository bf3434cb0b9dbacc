package com.ralsato.ui.tokk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsato.R;
import com.ralsato.framework.model.tokk.ChatWrapper;
import com.ralsato.framework.service.ImageService;

import java.util.ArrayList;
import java.util.List;

/**
 * List of chat threads (users, devices or groups). With selectable set, each row shows a check box
 * that follows the thread's selected flag. The signed-in user's own entry is never listed.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    private final Context context;
    private final int userId;
    private final ImageService imageService;
    private final boolean selectable;
    private final List<ChatWrapper> chats = new ArrayList<>();
    private OnChatSelected listener;

    public ChatAdapter(Context context, int userId, ImageService imageService, boolean selectable) {
        this.context = context;
        this.userId = userId;
        this.imageService = imageService;
        this.selectable = selectable;
    }

    public void setOnThreadClickedListener(OnChatSelected listener) {
        this.listener = listener;
    }

    /**
     * Adds the thread, or redraws it in place when a thread of the same type and id is listed.
     */
    public void add(ChatWrapper chatWrapper) {
        if (chatWrapper.type == 1 && chatWrapper.id == userId) {
            return;
        }
        int index = indexOf(chatWrapper.type, chatWrapper.id);
        if (index >= 0) {
            chats.set(index, chatWrapper);
            notifyItemChanged(index);
        } else {
            chats.add(chatWrapper);
            notifyItemInserted(chats.size() - 1);
        }
    }

    /**
     * Checks the thread with this id if it is not checked yet. The check goes through the
     * listener's onClick, so the listener's own selection stays in step with the rows.
     */
    public void setChecked(int id) {
        for (ChatWrapper chat : chats) {
            if (chat.id == id && !chat.selected) {
                if (listener != null) {
                    listener.onClick(this, chat);
                } else {
                    chat.selected = true;
                    notifyItemChanged(chats.indexOf(chat));
                }
                return;
            }
        }
    }

    public void clear() {
        chats.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_tokk_chat, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChatWrapper chat = chats.get(position);

        holder.name.setText(chat.name);
        if (chat.participants.isEmpty()) {
            holder.participants.setVisibility(View.GONE);
        } else {
            holder.participants.setVisibility(View.VISIBLE);
            holder.participants.setText(TextUtils.join(", ", chat.participants));
        }

        Bitmap avatar = !chat.bitmap.isEmpty() ? chat.bitmap.get(0)
                : (chat.type == 2 ? imageService.getDefaultDeviceImage() : imageService.getDefaultUserImage());
        if (avatar != null) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), avatar);
            drawable.setCircular(true);
            holder.avatar.setImageDrawable(drawable);
        } else {
            holder.avatar.setImageResource(R.drawable.ic_default_contact_avatar);
        }

        holder.selected.setVisibility(selectable ? View.VISIBLE : View.GONE);
        holder.selected.setChecked(chat.selected);

        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, chat);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onLongClick(this, chat);
            }
            return true;
        });
    }

    private int indexOf(int type, int id) {
        for (int i = 0; i < chats.size(); i++) {
            if (chats.get(i).type == type && chats.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView participants;
        final CheckBox selected;

        ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.chat_avatar);
            name = view.findViewById(R.id.chat_name);
            participants = view.findViewById(R.id.chat_participants);
            selected = view.findViewById(R.id.chat_selected);
        }
    }
}
