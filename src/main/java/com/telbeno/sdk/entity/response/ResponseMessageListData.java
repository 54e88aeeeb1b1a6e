/*
 * Message-list reply that turns data's list array into MessageItem objects, keeping the server's
 * order.
 */
package com.telbeno.sdk.entity.response;

import com.telbeno.sdk.config.MrConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表: data.list is an array of {id, type, title, digest, isRead, createTime}.
 */
public class ResponseMessageListData extends ResponseData {
    private List<MessageItem> messageList;

    public ResponseMessageListData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        // The list is created before the null check, so a reply without the array yields an empty
        // list; it is null only when parseData never ran, as for an empty or unparsable reply.
        messageList = new ArrayList<MessageItem>();
        JSONArray list = data.optJSONArray(MrConstants._MESSAGE_LIST);
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Entries that aren't JSON objects are dropped, so the result can be shorter than the
            // array: [{...}, 5, {...}] gives two items.
            if (item != null) {
                messageList.add(new MessageItem(item));
            }
        }
    }

    public List<MessageItem> getMessageList() {
        return messageList;
    }

    /**
     * Immutable view of one entry; every field is read once in the constructor, with 0, "" or
     * false as defaults.
     */
    public static class MessageItem {
        private final int id;
        private final int type;
        private final String title;
        private final String digest;
        private final boolean read;
        private final String createTime;

        MessageItem(JSONObject item) {
            id = item.optInt(MrConstants._MESSAGE_ID, 0);
            type = item.optInt(MrConstants._MESSAGE_TYPE, 0);
            title = item.optString(MrConstants._MESSAGE_TITLE, "");
            digest = item.optString(MrConstants._MESSAGE_DIGEST, "");
            // Like the login new-user flag, read is true for either a numeric 1 or a boolean true.
            read = item.optInt(MrConstants._MESSAGE_ISREAD, 0) == 1 || item.optBoolean(MrConstants._MESSAGE_ISREAD, false);
            createTime = item.optString(MrConstants._MESSAGE_CREATETIME, "");
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getDigest() {
            return digest;
        }

        public boolean isRead() {
            return read;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
