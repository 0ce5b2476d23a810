package com.mitara.pro_constellation.chat_im.common.ui.recyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.mitara.pro_constellation.chat_im.api.CaNimUIKit;
import com.mitara.pro_constellation.chat_im.business.session.module.ImContainer;
import com.mitara.pro_constellation.chat_im.business.session.viewholder.ImMsgViewHolderBaseIm;
import com.mitara.pro_constellation.chat_im.business.session.viewholder.ImMsgViewHolderPictureIm;
import com.mitara.pro_constellation.chat_im.business.session.viewholder.ImMsgViewHolderTextIm;
import com.mitara.pro_constellation.chat_im.business.session.viewholder.ImMsgViewHolderUnknownIm;
import com.mitara.pro_constellation.chat_im.business.session.viewholder.ImMsgViewHolderVideoIm;

import java.util.ArrayList;
import java.util.List;

/**
 * The session's message list: each message is drawn by the view holder registered for its
 * attachment, else by the one for its message type.
 */
public class ImBaseMultiItemFetchLoadAdapter extends RecyclerView.Adapter<ImBaseMultiItemFetchLoadAdapter.Holder> {
    private final List<IMMessage> data;
    private final List<Class<? extends ImMsgViewHolderBaseIm>> holderTypes = new ArrayList<>();
    private ImContainer container;

    public ImBaseMultiItemFetchLoadAdapter(ImContainer container, List<IMMessage> data) {
        this.container = container;
        this.data = data;
    }

    public ImContainer getContainer() {
        return container;
    }

    public void setContainer(ImContainer container) {
        this.container = container;
    }

    public static Class<? extends ImMsgViewHolderBaseIm> holderOf(IMMessage message) {
        if (message.getAttachment() != null) {
            Class<? extends ImMsgViewHolderBaseIm> registered = CaNimUIKit.getMsgItemViewHolder(message.getAttachment().getClass());
            if (registered != null) {
                return registered;
            }
        }
        switch (message.getMsgType()) {
            case text:
            case tip:
                return ImMsgViewHolderTextIm.class;
            case image:
                return ImMsgViewHolderPictureIm.class;
            case video:
                return ImMsgViewHolderVideoIm.class;
            default:
                return ImMsgViewHolderUnknownIm.class;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends ImMsgViewHolderBaseIm> type = holderOf(data.get(position));
        if (!holderTypes.contains(type)) {
            holderTypes.add(type);
        }
        return holderTypes.indexOf(type);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            ImMsgViewHolderBaseIm item = holderTypes.get(viewType).getConstructor(ImBaseMultiItemFetchLoadAdapter.class).newInstance(this);
            return new Holder(item.create(parent), item);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.item.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImMsgViewHolderBaseIm item;

        Holder(View view, ImMsgViewHolderBaseIm item) {
            super(view);
            this.item = item;
        }
    }
}
