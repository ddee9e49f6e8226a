/*
 * Part of the stand-in for the app's server (see StandInServer): the community. Post types and
 * tags, the feed and its search, a post's detail, comments, likes and related goods, following
 * people, a person's page and posts, the black list, chats, and publishing and editing posts.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Community {

    /** Records a list answer holds, unless its caller pages otherwise. */
    private static final int PAGE_SIZE = 10;

    /** Characters of a post's text shown in a list; a longer text is cut and marked "more". */
    private static final int LIST_TEXT = 100;

    private final Store store;
    /** The server's base address, for the addresses the app loads as they are (avatars). */
    private final String baseUrl;

    Community(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
    }

    void register(Map<Integer, StandInServer.Api> apis) {
        apis.put(1006, r -> Store.ok(names("post_types")));
        apis.put(1010, r -> likers(r, null, 1));
        apis.put(1011, this::comments);
        apis.put(1012, this::like);
        apis.put(1013, this::comment);
        apis.put(1014, this::follow);
        apis.put(1015, this::detail);
        apis.put(1016, r -> likers(r, r.getString("praiseId"), r.getIntValue("action")));
        apis.put(1061, this::personPosts);
        apis.put(1062, this::chatHistory);
        apis.put(1063, this::sendChat);
        apis.put(1064, this::deletePost);
        apis.put(1065, this::person);
        apis.put(1091, this::relatedGoods);
        apis.put(1102, r -> Store.ok(names("tags")));
        apis.put(1107, this::feed);
        apis.put(1113, this::deleteComment);
        apis.put(1114, this::pullBlack);
        apis.put(1117, this::search);
        apis.put(1136, this::publish);
        apis.put(1137, this::edit);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private JSONObject user(String id) {
        return store.find("users", "id", id);
    }

    /** A stored image path as a full address, for the callers that load it as it comes. */
    private String address(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : baseUrl + path;
    }

    /** Whether the table holds a record whose two fields have the two values. */
    private boolean holds(String table, String field1, String value1, String field2, String value2) {
        return find(table, field1, value1, field2, value2) != null;
    }

    private JSONObject find(String table, String field1, String value1, String field2, String value2) {
        for (int i = 0; i < store.table(table).size(); i++) {
            JSONObject record = store.table(table).getJSONObject(i);
            if (String.valueOf(value1).equals(record.getString(field1))
                    && String.valueOf(value2).equals(record.getString(field2))) {
                return record;
            }
        }
        return null;
    }

    private boolean follows(String userId, String otherId) {
        return holds("follows", "userId", userId, "followId", otherId);
    }

    private int count(String table, String field, String value) {
        int count = 0;
        for (int i = 0; i < store.table(table).size(); i++) {
            if (String.valueOf(value).equals(store.table(table).getJSONObject(i).getString(field))) {
                count++;
            }
        }
        return count;
    }

    /** The records of a table as the callers of the type and tag lists read them: id and name. */
    private JSONArray names(String table) {
        JSONArray names = new JSONArray();
        for (int i = 0; i < store.table(table).size(); i++) {
            JSONObject record = store.table(table).getJSONObject(i);
            JSONObject name = new JSONObject();
            name.put("id", record.getString("id"));
            name.put("name", record.getString("name"));
            names.add(name);
        }
        return names;
    }

    /**
     * One page of the records: from the start for action 1 (or no cursor), otherwise those after
     * the record whose field holds the cursor; empty when that record is not in the list.
     */
    private static List<JSONObject> page(List<JSONObject> records, String field, String cursor, int action) {
        int start = 0;
        if (action != 1 && cursor != null && !cursor.isEmpty() && !cursor.equals("0")) {
            start = records.size();
            for (int i = 0; i < records.size(); i++) {
                if (cursor.equals(records.get(i).getString(field))) {
                    start = i + 1;
                    break;
                }
            }
        }
        return records.subList(start, Math.min(start + PAGE_SIZE, records.size()));
    }

    private static JSONArray array(List<JSONObject> records) {
        JSONArray array = new JSONArray();
        array.addAll(records);
        return array;
    }

    /** Newest first: by creation time, then by id. */
    private static final Comparator<JSONObject> NEWEST = Comparator
            .comparingLong((JSONObject r) -> r.getLongValue("create_at"))
            .thenComparingInt(r -> r.getIntValue("id")).reversed();

    private static String text(JSONObject request, String field) {
        String text = request.getString(field);
        return text == null ? "" : text.trim();
    }

    // ---- posts in lists

    private JSONObject post(String id) {
        return store.find("posts", "id", id);
    }

    private static boolean published(JSONObject post) {
        return post.getIntValue("publish") == 0;
    }

    /** The published posts the viewer may see: none by people he put on his black list. */
    private List<JSONObject> visiblePosts(String viewer) {
        List<JSONObject> posts = new ArrayList<>();
        for (int i = 0; i < store.table("posts").size(); i++) {
            JSONObject post = store.table("posts").getJSONObject(i);
            if (published(post) && !holds("blacklist", "userId", viewer, "blackId", post.getString("user_id"))) {
                posts.add(post);
            }
        }
        return posts;
    }

    /** The post's fields that every list and the detail show, as the app's beans name them. */
    private JSONObject postView(JSONObject post, String viewer, boolean cut) {
        JSONObject view = new JSONObject();
        view.put("id", post.getString("id"));
        view.put("user_id", post.getString("user_id"));
        String content = post.getString("content");
        if (cut && content.length() > LIST_TEXT) {
            view.put("content", content.substring(0, LIST_TEXT));
            view.put("more", 1);
        } else {
            view.put("content", content);
            view.put("more", 0);
        }
        view.put("location", post.getString("location"));
        view.put("create_at", post.getString("create_at"));
        view.put("type_praise", holds("likes", "userId", viewer, "postId", post.getString("id")) ? 1 : 0);
        JSONArray source = post.getJSONArray("source");
        if (source != null && !source.isEmpty()) {
            view.put("source", source);
        }
        view.put("video", post.getString("video"));
        view.put("video_img", post.getString("video_img"));
        return view;
    }

    /** A post as the feed shows it (HomeinfoBean). */
    private JSONObject feedItem(JSONObject post, String viewer) {
        JSONObject item = postView(post, viewer, true);
        JSONObject author = user(post.getString("user_id"));
        item.put("user_name", author == null ? "" : author.getString("name"));
        item.put("user_avatar", author == null ? "" : address(author.getString("avatar")));
        item.put("stick", post.getIntValue("stick"));
        item.put("type_attention", follows(viewer, post.getString("user_id")) ? 1 : 0);
        return item;
    }

    private JSONObject feedPage(List<JSONObject> posts, JSONObject request, String none) {
        String viewer = request.getString("userId");
        int action = request.getIntValue("action");
        List<JSONObject> page = page(posts, "id", request.getString("postId"), action);
        if (page.isEmpty()) {
            return Store.fail(action == 1 ? none : "没有更多了");
        }
        JSONArray items = new JSONArray();
        for (JSONObject post : page) {
            items.add(feedItem(post, viewer));
        }
        return Store.ok(items);
    }

    /**
     * The feed: sort 1 newest, 2 only the people the viewer follows, 3 most liked, 4 by the
     * authors with most followers (each then newest first); a type narrows it to that type.
     */
    private JSONObject feed(JSONObject request) {
        String viewer = request.getString("userId");
        String type = text(request, "type");
        String sort = text(request, "sort");
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : visiblePosts(viewer)) {
            if ((type.isEmpty() || type.equals(post.getString("type")))
                    && (!sort.equals("2") || follows(viewer, post.getString("user_id")))) {
                posts.add(post);
            }
        }
        Comparator<JSONObject> order = NEWEST;
        if (sort.equals("3")) {
            order = Comparator.comparingInt((JSONObject p) -> -count("likes", "postId", p.getString("id"))).thenComparing(NEWEST);
        } else if (sort.equals("4")) {
            order = Comparator.comparingInt((JSONObject p) -> -count("follows", "followId", p.getString("user_id"))).thenComparing(NEWEST);
        }
        posts.sort(order);
        return feedPage(posts, request, "暂无帖子");
    }

    /** The posts whose text or author's name holds the keywords, newest first. */
    private JSONObject search(JSONObject request) {
        String keywords = text(request, "keywords");
        if (keywords.isEmpty()) {
            return Store.fail("请输入搜索关键字");
        }
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : visiblePosts(request.getString("userId"))) {
            JSONObject author = user(post.getString("user_id"));
            if (post.getString("content").contains(keywords)
                    || (author != null && author.getString("name").contains(keywords))) {
                posts.add(post);
            }
        }
        posts.sort(NEWEST);
        return feedPage(posts, request, "没有找到相关帖子");
    }

    /** A post the viewer may open: a published one, or his own draft. */
    private JSONObject openPost(String id, String viewer) {
        JSONObject post = post(id);
        return post != null && (published(post) || post.getString("user_id").equals(viewer)) ? post : null;
    }

    /** A post's detail (HomDetailInfobean), also loaded to edit it. */
    private JSONObject detail(JSONObject request) {
        String viewer = request.getString("userId");
        JSONObject post = openPost(request.getString("postId"), viewer);
        if (post == null) {
            return Store.fail("帖子不存在");
        }
        JSONObject detail = feedItem(post, viewer);
        detail.put("content", post.getString("content"));
        detail.remove("more");
        detail.remove("stick");
        detail.remove("id");
        detail.put("images", detail.get("source"));
        detail.put("share_url", baseUrl + "index.php/Wechat/Share/post/id/" + post.getString("id"));
        detail.put("type", post.getString("type"));
        detail.put("tags", post.getJSONArray("tags"));
        detail.put("master", post.getIntValue("master"));
        return Store.ok(detail);
    }

    // ---- comments

    private JSONObject comments(JSONObject request) {
        String postId = request.getString("postId");
        if (openPost(postId, request.getString("userId")) == null) {
            return Store.fail("帖子不存在");
        }
        String author = post(postId).getString("user_id");
        List<JSONObject> comments = new ArrayList<>();
        for (int i = 0; i < store.table("comments").size(); i++) {
            JSONObject comment = store.table("comments").getJSONObject(i);
            if (comment.getString("post_id").equals(postId)) {
                comments.add(comment);
            }
        }
        comments.sort(NEWEST);
        int action = request.getIntValue("action");
        List<JSONObject> page = page(comments, "id", request.getString("commentId"), action);
        if (page.isEmpty()) {
            return Store.fail(action == 1 ? "暂无评论" : "没有更多评论了");
        }
        JSONArray items = new JSONArray();
        for (JSONObject comment : page) {
            JSONObject answered = user(comment.getString("user_id"));
            JSONObject writer = user(comment.getString("reply_uid"));
            JSONObject item = new JSONObject();
            item.put("id", comment.getString("id"));
            item.put("user_id", comment.getString("user_id"));
            item.put("name", answered == null ? "" : answered.getString("name"));
            item.put("post_user_id", author);
            item.put("reply_uid", comment.getString("reply_uid"));
            item.put("replay_name", writer == null ? "" : writer.getString("name"));
            item.put("replay_avatar", writer == null ? "" : address(writer.getString("avatar")));
            item.put("content", comment.getString("content"));
            item.put("create_at", comment.getString("create_at"));
            items.add(item);
        }
        return Store.ok(items);
    }

    /** A comment on a post, answering replyId (the post's author when none is given). */
    private JSONObject comment(JSONObject request) {
        String content = text(request, "content");
        if (content.isEmpty()) {
            return Store.fail("评论内容不能为空");
        }
        JSONObject post = openPost(request.getString("postId"), request.getString("userId"));
        if (post == null) {
            return Store.fail("帖子不存在");
        }
        if (user(request.getString("userId")) == null) {
            return Store.fail("用户不存在");
        }
        String replyId = request.getString("replyId");
        JSONObject comment = new JSONObject();
        comment.put("post_id", post.getString("id"));
        comment.put("user_id", user(replyId) == null ? post.getString("user_id") : replyId);
        comment.put("reply_uid", request.getString("userId"));
        comment.put("content", content);
        comment.put("create_at", now());
        return Store.ok(store.insert("comments", comment));
    }

    private JSONObject deleteComment(JSONObject request) {
        JSONObject comment = store.find("comments", "id", request.getString("commentId"));
        if (comment == null) {
            return Store.fail("评论不存在");
        }
        if (!comment.getString("reply_uid").equals(request.getString("userId"))) {
            return Store.fail("只能删除自己的评论");
        }
        store.table("comments").remove(comment);
        return Store.ok(null);
    }

    // ---- likes and follows

    /** Likes the post, or takes the like back when the user liked it already. */
    private JSONObject like(JSONObject request) {
        String userId = request.getString("userId");
        JSONObject post = openPost(request.getString("postId"), userId);
        if (post == null) {
            return Store.fail("帖子不存在");
        }
        if (user(userId) == null) {
            return Store.fail("用户不存在");
        }
        JSONObject like = find("likes", "userId", userId, "postId", post.getString("id"));
        if (like != null) {
            store.table("likes").remove(like);
        } else {
            like = new JSONObject();
            like.put("userId", userId);
            like.put("postId", post.getString("id"));
            like.put("create_at", now());
            store.insert("likes", like);
        }
        return Store.ok(null);
    }

    /** The people who liked the post (ZanUserinfoBean), latest like first, paged by user id. */
    private JSONObject likers(JSONObject request, String cursor, int action) {
        String viewer = request.getString("userId");
        String postId = request.getString("postId");
        List<JSONObject> likes = new ArrayList<>();
        for (int i = 0; i < store.table("likes").size(); i++) {
            JSONObject like = store.table("likes").getJSONObject(i);
            if (like.getString("postId").equals(postId)) {
                likes.add(like);
            }
        }
        likes.sort(NEWEST);
        List<JSONObject> page = page(likes, "userId", cursor, action);
        if (page.isEmpty()) {
            return Store.fail(action == 1 ? "还没有人点赞" : "没有更多了");
        }
        JSONArray items = new JSONArray();
        for (JSONObject like : page) {
            JSONObject liker = user(like.getString("userId"));
            JSONObject item = new JSONObject();
            item.put("user_id", like.getString("userId"));
            item.put("post_id", postId);
            item.put("user_name", liker == null ? "" : liker.getString("name"));
            item.put("avatar", liker == null ? "" : address(liker.getString("avatar")));
            item.put("user_signature", liker == null ? "" : liker.getString("signature"));
            item.put("type_attention", follows(viewer, like.getString("userId")) ? 1 : 0);
            items.add(item);
        }
        return Store.ok(items);
    }

    /** Follows the person, or stops following him when the user follows him already. */
    private JSONObject follow(JSONObject request) {
        String userId = request.getString("userId");
        String peopleId = request.getString("peopleId");
        if (user(userId) == null || user(peopleId) == null) {
            return Store.fail("用户不存在");
        }
        if (userId.equals(peopleId)) {
            return Store.fail("不能关注自己");
        }
        JSONObject follow = find("follows", "userId", userId, "followId", peopleId);
        if (follow != null) {
            store.table("follows").remove(follow);
        } else {
            follow = new JSONObject();
            follow.put("userId", userId);
            follow.put("followId", peopleId);
            follow.put("create_at", now());
            store.insert("follows", follow);
        }
        return Store.ok(null);
    }

    // ---- people

    /** A person's page header (PersonInfo). */
    private JSONObject person(JSONObject request) {
        JSONObject person = user(request.getString("peopleId"));
        if (person == null) {
            return Store.fail("用户不存在");
        }
        JSONObject info = new JSONObject();
        info.put("name", person.getString("name"));
        info.put("avatar", address(person.getString("avatar")));
        info.put("attention", follows(request.getString("userId"), person.getString("id")) ? 1 : 0);
        return Store.ok(info);
    }

    /** A person's posts (PersonListinfo), newest first; his drafts only to himself. */
    private JSONObject personPosts(JSONObject request) {
        String viewer = request.getString("userId");
        String peopleId = request.getString("peopleId");
        List<JSONObject> posts = new ArrayList<>();
        for (int i = 0; i < store.table("posts").size(); i++) {
            JSONObject post = store.table("posts").getJSONObject(i);
            if (post.getString("user_id").equals(peopleId) && (published(post) || peopleId.equals(viewer))) {
                posts.add(post);
            }
        }
        posts.sort(NEWEST);
        int action = request.getIntValue("action");
        List<JSONObject> page = page(posts, "id", request.getString("postId"), action);
        if (page.isEmpty()) {
            return Store.fail(action == 1 ? "还没有发布帖子" : "没有更多了");
        }
        JSONArray items = new JSONArray();
        for (JSONObject post : page) {
            JSONObject item = postView(post, viewer, true);
            item.put("publish", post.getIntValue("publish"));
            items.add(item);
        }
        JSONObject list = new JSONObject();
        list.put("postList", items);
        return Store.ok(list);
    }

    /** Deletes one's own post with its comments and likes. */
    private JSONObject deletePost(JSONObject request) {
        JSONObject post = post(request.getString("postId"));
        if (post == null) {
            return Store.fail("帖子不存在");
        }
        if (!post.getString("user_id").equals(request.getString("userId"))) {
            return Store.fail("只能删除自己的帖子");
        }
        store.table("posts").remove(post);
        store.table("comments").removeIf(c -> ((JSONObject) c).getString("post_id").equals(post.getString("id")));
        store.table("likes").removeIf(l -> ((JSONObject) l).getString("postId").equals(post.getString("id")));
        return Store.ok(null);
    }

    /** Puts the person on the user's black list (once). */
    private JSONObject pullBlack(JSONObject request) {
        String userId = request.getString("userId");
        String peopleId = request.getString("peopleId");
        if (user(userId) == null || user(peopleId) == null) {
            return Store.fail("用户不存在");
        }
        if (userId.equals(peopleId)) {
            return Store.fail("不能拉黑自己");
        }
        if (!holds("blacklist", "userId", userId, "blackId", peopleId)) {
            JSONObject black = new JSONObject();
            black.put("userId", userId);
            black.put("blackId", peopleId);
            black.put("create_at", now());
            store.insert("blacklist", black);
        }
        return Store.ok(null);
    }

    // ---- chats

    /**
     * The chat with a person: his avatar and the messages between the two after last_chat_id,
     * newest first.
     */
    private JSONObject chatHistory(JSONObject request) {
        String userId = request.getString("userId");
        JSONObject person = user(request.getString("peopleId"));
        if (person == null) {
            return Store.fail("用户不存在");
        }
        String last = request.getString("last_chat_id");
        int after = last == null || last.isEmpty() ? 0 : Integer.parseInt(last);
        List<JSONObject> chats = new ArrayList<>();
        for (int i = 0; i < store.table("chats").size(); i++) {
            JSONObject chat = store.table("chats").getJSONObject(i);
            boolean between = (chat.getString("sender_id").equals(userId) && chat.getString("receive_id").equals(person.getString("id")))
                    || (chat.getString("sender_id").equals(person.getString("id")) && chat.getString("receive_id").equals(userId));
            if (between && chat.getIntValue("id") > after) {
                JSONObject item = new JSONObject();
                for (String field : new String[]{"id", "sender_id", "receive_id", "content"}) {
                    item.put(field, chat.getString(field));
                }
                chats.add(item);
            }
        }
        chats.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("id")).reversed());
        JSONObject info = new JSONObject();
        info.put("avatar", address(person.getString("avatar")));
        JSONObject chat = new JSONObject();
        chat.put("userInfo", info);
        chat.put("chatList", array(chats));
        return Store.ok(chat);
    }

    private JSONObject sendChat(JSONObject request) {
        String userId = request.getString("userId");
        String peopleId = request.getString("peopleId");
        String content = text(request, "content");
        if (content.isEmpty()) {
            return Store.fail("消息内容不能为空");
        }
        if (user(userId) == null || user(peopleId) == null) {
            return Store.fail("用户不存在");
        }
        if (holds("blacklist", "userId", peopleId, "blackId", userId)) {
            return Store.fail("对方已将你拉黑");
        }
        JSONObject chat = new JSONObject();
        chat.put("sender_id", userId);
        chat.put("receive_id", peopleId);
        chat.put("content", content);
        chat.put("create_at", now());
        return Store.ok(store.insert("chats", chat));
    }

    // ---- related goods

    /** The goods linked to the post, as the related goods lists read them. */
    private JSONObject relatedGoods(JSONObject request) {
        JSONObject post = post(request.getString("postId"));
        JSONArray items = new JSONArray();
        JSONArray ids = post == null ? null : post.getJSONArray("goods");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject goods = store.find("goods", "id", ids.getString(i));
            if (goods != null) {
                JSONObject item = new JSONObject();
                item.put("id", goods.getString("id"));
                item.put("name", goods.getString("name"));
                item.put("image", goods.getString("image"));
                item.put("price", goods.getString("price"));
                items.add(item);
            }
        }
        return items.isEmpty() ? Store.fail("没有相关商品") : Store.ok(items);
    }

    // ---- publishing and editing

    /** Refuses a post without text or with no known type, or names nothing wrong (null). */
    private String refusal(JSONObject request) {
        if (user(request.getString("userId")) == null) {
            return "用户不存在";
        }
        if (text(request, "content").isEmpty()) {
            return "请输入内容";
        }
        if (store.find("post_types", "id", text(request, "type")) == null) {
            return "请选择类型";
        }
        return null;
    }

    /** The stored paths of the uploaded pictures, one per file of the upload. */
    private static JSONArray uploads(JSONObject request, String postId, int from) {
        JSONArray paths = new JSONArray();
        JSONArray files = request.getJSONArray("files");
        for (int i = 0; files != null && i < files.size(); i++) {
            String name = files.getString(i);
            String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
            paths.add("Data/uploads/" + postId + "_" + now() + "_" + (from + i) + ext);
        }
        return paths;
    }

    /** Text, type, tags, pictures and main picture (-1 when none or out of range) of a post. */
    private static void fill(JSONObject post, JSONObject request, JSONArray source) {
        post.put("content", text(request, "content"));
        post.put("type", text(request, "type"));
        JSONArray tags = request.getJSONArray("tags");
        post.put("tags", tags == null ? new JSONArray() : tags);
        post.put("source", source);
        int master = request.getIntValue("master");
        post.put("master", master >= 0 && master < source.size() ? master : -1);
    }

    private JSONObject publish(JSONObject request) {
        String refusal = refusal(request);
        if (refusal != null) {
            return Store.fail(refusal);
        }
        JSONObject post = new JSONObject();
        post.put("user_id", request.getString("userId"));
        post.put("location", "");
        post.put("stick", 0);
        post.put("publish", 0);
        post.put("goods", new JSONArray());
        post.put("create_at", now());
        String id = store.insert("posts", post);
        fill(post, request, uploads(request, id, 0));
        return Store.ok(id);
    }

    /**
     * Saves one's own post: its pictures become the kept stored ones, then the uploaded ones.
     * Saving a draft publishes it.
     */
    private JSONObject edit(JSONObject request) {
        JSONObject post = post(request.getString("postId"));
        if (post == null) {
            return Store.fail("帖子不存在");
        }
        if (!post.getString("user_id").equals(request.getString("userId"))) {
            return Store.fail("只能编辑自己的帖子");
        }
        String refusal = refusal(request);
        if (refusal != null) {
            return Store.fail(refusal);
        }
        JSONArray source = new JSONArray();
        JSONArray kept = request.getJSONArray("images");
        JSONArray stored = post.getJSONArray("source");
        for (int i = 0; kept != null && i < kept.size(); i++) {
            if (stored != null && stored.contains(kept.getString(i))) {
                source.add(kept.getString(i));
            }
        }
        source.addAll(uploads(request, post.getString("id"), source.size()));
        fill(post, request, source);
        post.put("publish", 0);
        return Store.ok(post.getString("id"));
    }
}
