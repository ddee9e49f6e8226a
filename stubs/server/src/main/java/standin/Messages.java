/*
 * Part of the stand-in for the app's server (see StandInServer): the message tab. Its messages
 * are computed from the community's tables (chats to the user, comments on his posts or answering
 * him, likes of his posts) and from its own system_messages; the reads table keeps, per user and
 * kind, the newest message he has seen, which the unread counts start after.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Messages {

    /** Records a list answer holds. */
    private static final int PAGE_SIZE = 10;

    /** Newest first: by creation time, then by id. */
    private static final Comparator<JSONObject> NEWEST = Comparator
            .comparingLong((JSONObject r) -> r.getLongValue("create_at"))
            .thenComparingInt(r -> r.getIntValue("id")).reversed();

    private final Store store;
    /** The server's base address, for the pictures the lists load as they come. */
    private final String baseUrl;

    Messages(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
    }

    void register(Map<Integer, StandInServer.Api> apis) {
        apis.put(1072, this::unread);
        apis.put(1073, this::system);
        apis.put(1119, this::chats);
        apis.put(1120, this::praises);
        apis.put(1121, this::mentions);
        apis.put(1134, this::unread);
    }

    private JSONObject user(String id) {
        return store.find("users", "id", id);
    }

    private String address(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : baseUrl + path;
    }

    // ---- the messages of each kind, newest first

    /** The chat messages others sent the user. */
    private List<JSONObject> chatMessages(String userId) {
        List<JSONObject> chats = new ArrayList<>();
        for (Object one : store.table("chats")) {
            JSONObject chat = (JSONObject) one;
            if (chat.getString("receive_id").equals(userId) && !chat.getString("sender_id").equals(userId)) {
                chats.add(chat);
            }
        }
        chats.sort(NEWEST);
        return chats;
    }

    /** The likes others gave the user's posts. */
    private List<JSONObject> praiseMessages(String userId) {
        List<JSONObject> likes = new ArrayList<>();
        for (Object one : store.table("likes")) {
            JSONObject like = (JSONObject) one;
            JSONObject post = store.find("posts", "id", like.getString("postId"));
            if (post != null && post.getString("user_id").equals(userId) && !like.getString("userId").equals(userId)) {
                likes.add(like);
            }
        }
        likes.sort(NEWEST);
        return likes;
    }

    /** The comments others wrote on the user's posts or answering him. */
    private List<JSONObject> relatedMessages(String userId) {
        List<JSONObject> comments = new ArrayList<>();
        for (Object one : store.table("comments")) {
            JSONObject comment = (JSONObject) one;
            JSONObject post = store.find("posts", "id", comment.getString("post_id"));
            boolean mine = comment.getString("user_id").equals(userId)
                    || (post != null && post.getString("user_id").equals(userId));
            if (mine && !comment.getString("reply_uid").equals(userId)) {
                comments.add(comment);
            }
        }
        comments.sort(NEWEST);
        return comments;
    }

    /** The system messages to everyone (userId "0") or to the user. */
    private List<JSONObject> systemMessages(String userId) {
        List<JSONObject> messages = new ArrayList<>();
        for (Object one : store.table("system_messages")) {
            JSONObject message = (JSONObject) one;
            if (message.getString("userId").equals("0") || message.getString("userId").equals(userId)) {
                messages.add(message);
            }
        }
        messages.sort(NEWEST);
        return messages;
    }

    private List<JSONObject> messages(String kind, String userId) {
        switch (kind) {
            case "chat":
                return chatMessages(userId);
            case "praise":
                return praiseMessages(userId);
            case "related":
                return relatedMessages(userId);
            default:
                return systemMessages(userId);
        }
    }

    // ---- what has been read

    private JSONObject readMark(String userId, String kind) {
        for (Object one : store.table("reads")) {
            JSONObject read = (JSONObject) one;
            if (read.getString("userId").equals(userId) && read.getString("kind").equals(kind)) {
                return read;
            }
        }
        return null;
    }

    /** Marks the user's messages of the kind read, up to the newest one. */
    private void markRead(String userId, String kind, List<JSONObject> messages) {
        if (messages.isEmpty()) {
            return;
        }
        JSONObject read = readMark(userId, kind);
        if (read == null) {
            read = new JSONObject();
            read.put("userId", userId);
            read.put("kind", kind);
            store.insert("reads", read);
        }
        read.put("create_at", messages.get(0).getString("create_at"));
        read.put("message_id", messages.get(0).getString("id"));
    }

    /** The user's messages of the kind that are newer than the newest one he has read. */
    private int unreadCount(String userId, String kind) {
        JSONObject read = readMark(userId, kind);
        JSONObject mark = new JSONObject();
        if (read != null) {
            mark.put("create_at", read.getString("create_at"));
            mark.put("id", read.getString("message_id"));
        }
        int count = 0;
        for (JSONObject message : messages(kind, userId)) {
            if (read == null || NEWEST.compare(message, mark) < 0) {
                count++;
            }
        }
        return count;
    }

    /** The unread counts of each kind (MessageAllinfoBean), for the badge and the message tab. */
    private JSONObject unread(JSONObject request) {
        String userId = request.getString("userId");
        if (user(userId) == null) {
            return Store.fail("用户不存在");
        }
        JSONObject counts = new JSONObject();
        for (String kind : new String[]{"chat", "praise", "related", "system"}) {
            counts.put(kind, unreadCount(userId, kind));
        }
        return Store.ok(counts);
    }

    // ---- the lists

    /**
     * One page of a list's rows: from the start for action 1, otherwise those after the row whose
     * field holds the cursor. Opening a list (action 1) marks its kind read.
     */
    private JSONObject page(JSONObject request, String kind, List<JSONObject> rows, String field, String cursor) {
        int action = request.getIntValue("action");
        int start = 0;
        if (action == 1) {
            markRead(request.getString("userId"), kind, messages(kind, request.getString("userId")));
        } else {
            start = rows.size();
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).getString(field).equals(cursor)) {
                    start = i + 1;
                    break;
                }
            }
        }
        if (start >= rows.size()) {
            return Store.fail(action == 1 ? "暂无消息" : "没有更多了");
        }
        JSONArray page = new JSONArray();
        page.addAll(rows.subList(start, Math.min(start + PAGE_SIZE, rows.size())));
        return Store.ok(page);
    }

    /** The people who wrote to the user (ChatMessageInobean), each once with his latest message. */
    private JSONObject chats(JSONObject request) {
        List<JSONObject> rows = new ArrayList<>();
        Set<String> senders = new HashSet<>();
        for (JSONObject chat : chatMessages(request.getString("userId"))) {
            if (senders.add(chat.getString("sender_id"))) {
                JSONObject sender = user(chat.getString("sender_id"));
                JSONObject row = new JSONObject();
                row.put("message_id", chat.getString("id"));
                row.put("user_id", chat.getString("sender_id"));
                row.put("user_name", sender == null ? "" : sender.getString("name"));
                row.put("avatar", sender == null ? "" : address(sender.getString("avatar")));
                row.put("content", chat.getString("content"));
                rows.add(row);
            }
        }
        return page(request, "chat", rows, "message_id", request.getString("message_id"));
    }

    /** The likes of the user's posts (ZanMessageInfobean). */
    private JSONObject praises(JSONObject request) {
        String userId = request.getString("userId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject like : praiseMessages(userId)) {
            JSONObject liker = user(like.getString("userId"));
            JSONObject row = new JSONObject();
            row.put("id", like.getString("id"));
            row.put("user_id", like.getString("userId"));
            row.put("user_name", liker == null ? "" : liker.getString("name"));
            row.put("user_avatar", liker == null ? "" : address(liker.getString("avatar")));
            row.put("post_id", like.getString("postId"));
            row.put("post_user_id", userId);
            rows.add(row);
        }
        return page(request, "praise", rows, "id", request.getString("praiseId"));
    }

    /** The comments on the user's posts or answering him (MaintionInfobean). */
    private JSONObject mentions(JSONObject request) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject comment : relatedMessages(request.getString("userId"))) {
            JSONObject post = store.find("posts", "id", comment.getString("post_id"));
            JSONObject writer = user(comment.getString("reply_uid"));
            JSONObject row = new JSONObject();
            row.put("id", comment.getString("id"));
            row.put("post_id", comment.getString("post_id"));
            row.put("user_id", post == null ? "" : post.getString("user_id"));
            row.put("reply_uid", comment.getString("reply_uid"));
            row.put("sender_name", writer == null ? "" : writer.getString("name"));
            row.put("sender_avatar", writer == null ? "" : address(writer.getString("avatar")));
            rows.add(row);
        }
        return page(request, "related", rows, "id", request.getString("tableId"));
    }

    /** The system messages to the user (SystemMessageInfo). */
    private JSONObject system(JSONObject request) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject message : systemMessages(request.getString("userId"))) {
            JSONObject row = new JSONObject();
            row.put("id", message.getString("id"));
            row.put("content", message.getString("content"));
            row.put("avatar", address(message.getString("avatar")));
            rows.add(row);
        }
        return page(request, "system", rows, "id", request.getString("lastId"));
    }
}
