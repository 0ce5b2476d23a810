/*
 * Shows a call-record chat message as a text bubble with a call icon. The base holder inflates the
 * layout from getContentResId, then inflateContentView finds the text view. On each bind, the call
 * attachment's msg_type and whether the message was received choose the status text. Its call_type
 * chooses the duration label and the icon.
 */
package com.mitara.pro_constellation.chat_im.business.session.viewholder;

import android.widget.TextView;

import com.pets.common.utils.DrawableUtils;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.chat_im.business.session.extension.ImCallAttachmentIm;
import com.mitara.pro_constellation.chat_im.common.ui.recyclerview.adapter.ImBaseMultiItemFetchLoadAdapter;
import com.mitara.pro_constellation.chat_im.common.util.sys.ImScreenUtil;

/**
 * 音视频消息ViewHolder
 * 
 */

public class ImMsgViewHolderCallIm extends ImMsgViewHolderBaseIm {

    /**
     * Set only in inflateContentView, so it is null until inflation has run; bindContentView
     * depends on that order.
     */
    public TextView bodyTextView;


	public ImMsgViewHolderCallIm(ImBaseMultiItemFetchLoadAdapter adapter) {
		super(adapter);
	}

	@Override
	public void inflateContentView() {
		bodyTextView = findViewById(R.id.nim_message_item_text_body);
	}

	//按收发方向设置内边距
	private void layoutDirection() {
		// Sent messages get 10dp left and 15dp right padding; received messages get the mirror
		// image, with 8dp top and bottom either way.
		if (!isReceivedMessage()) {
			bodyTextView.setPadding(ImScreenUtil.dip2px(10),ImScreenUtil.dip2px(8),
					ImScreenUtil.dip2px(15),ImScreenUtil.dip2px(8));
		} else {
			bodyTextView.setPadding(ImScreenUtil.dip2px(15),ImScreenUtil.dip2px(8),
					ImScreenUtil.dip2px(10),ImScreenUtil.dip2px(8));
		}
	}

	@Override
    public void bindContentView() {
		//1取消 2拒绝 3无应答 4接通
		ImCallAttachmentIm callAttachment = (ImCallAttachmentIm)message.getAttachment();
		// Padding is reapplied on every bind because the direction can differ for each message
		// bound to this holder.
		layoutDirection();
		if(!isReceivedMessage()){
			// Sent-side wording for each status; msg_type values other than 1 to 4 leave the text
			// as it was.
			if(callAttachment.getMsg_type()==1) {
				bodyTextView.setText("已取消");
			}else if(callAttachment.getMsg_type()==2) {
				bodyTextView.setText("对方已拒绝");
			}else if(callAttachment.getMsg_type()==3) {
				bodyTextView.setText("对方无应答");
			}else if(callAttachment.getMsg_type()==4) {
				// call_type 1 gives the video label and 2 the voice label; any other value gives a
				// generic label. The attachment content fills the %s.
				if(callAttachment.getCall_type()==1) {
					bodyTextView.setText(String.format("视频通话时长:%s",callAttachment.getContent()));
				}else if(callAttachment.getCall_type()==2){
					bodyTextView.setText(String.format("语音通话时长:%s",callAttachment.getContent()));
				}else{
					bodyTextView.setText(String.format("通话时长:%s",callAttachment.getContent()));
				}
			}
		}else{
			if(callAttachment.getMsg_type()==1) {
				bodyTextView.setText("对方已取消");
			}else if(callAttachment.getMsg_type()==2) {
				bodyTextView.setText("已拒绝");
			}else if(callAttachment.getMsg_type()==3) {
				bodyTextView.setText("对方已取消");
			} else if(callAttachment.getMsg_type()==4) {
				if(callAttachment.getCall_type()==1) {
					bodyTextView.setText(String.format("视频通话时长:%s",callAttachment.getContent()));
				}else if(callAttachment.getCall_type()==2){
					bodyTextView.setText(String.format("语音通话时长:%s",callAttachment.getContent()));
				}else{
					bodyTextView.setText(String.format("通话时长:%s",callAttachment.getContent()));
				}
			}
		}

		// Any call_type other than 1, including unknown values, gets the voice icon.
		if(callAttachment.getCall_type()==1) {
			DrawableUtils.setDrawableLeft(bodyTextView, bodyTextView.getContext(), R.mipmap.ca_im_call_video_right);
		}else{
			DrawableUtils.setDrawableLeft(bodyTextView, bodyTextView.getContext(), R.mipmap.ca_im_call_voice_right);
		}

	}

    @Override
    public int leftBackground() {
        return R.drawable.ca_im_left_qipao_bg;
    }

    @Override
    public int rightBackground() {
        return R.drawable.ca_im_right_qipao_white_bg;
    }


    @Override
	public int getContentResId() {
		return R.layout.im_message_item_call;
	}

}
