package prinonia.nc.chat.data;

import com.core.bean.ChatContentBean;

/**
 * One row of an order chat: a message (type 0 text, 1 image, 2 notice) with its sender and its
 * send state (1 sending, 0 sent or received, -1 failed).
 */
public class ChattingContent {
    public final String senderId;
    public final int type;
    public ChatContentBean bean;
    public final int noticeType;
    public int sendState;

    public ChattingContent(String senderId, int type, ChatContentBean bean, int noticeType, int sendState) {
        this.senderId = senderId;
        this.type = type;
        this.bean = bean;
        this.noticeType = noticeType;
        this.sendState = sendState;
    }
}
