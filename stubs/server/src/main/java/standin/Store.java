/*
 * The server stand-in's data: tables of JSON records, loaded from standin/seed.json and changed
 * in memory by the requests. Part of the stand-in for the app's server (see StandInServer).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {

    private final JSONObject data;
    private byte[] placeholder;

    Store(JSONObject data) {
        this.data = data;
    }

    static Store fromSeed() throws IOException {
        return new Store(JSON.parseObject(new String(resource("seed.json"), StandardCharsets.UTF_8)));
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = Store.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The records of a table, made empty on first use. */
    public JSONArray table(String name) {
        JSONArray table = data.getJSONArray(name);
        if (table == null) {
            table = new JSONArray();
            data.put(name, table);
        }
        return table;
    }

    /** The first record of the table whose field equals the value, or null. */
    public JSONObject find(String table, String field, Object value) {
        for (int i = 0; i < table(table).size(); i++) {
            JSONObject record = table(table).getJSONObject(i);
            if (value != null && String.valueOf(value).equals(record.getString(field))) {
                return record;
            }
        }
        return null;
    }

    /** Adds the record to the table under the next free id, which it returns. */
    public String insert(String table, JSONObject record) {
        int max = 0;
        for (int i = 0; i < table(table).size(); i++) {
            max = Math.max(max, table(table).getJSONObject(i).getIntValue("id"));
        }
        String id = String.valueOf(max + 1);
        record.put("id", id);
        table(table).add(record);
        return id;
    }

    /** The province, city and area names of an address's codes. */
    String[] regionNames(JSONObject address) {
        String[] names = {"", "", ""};
        for (Object p : table("regions")) {
            JSONObject province = (JSONObject) p;
            if (!province.getString("id").equals(address.getString("province_code"))) {
                continue;
            }
            names[0] = province.getString("name");
            for (Object c : province.getJSONArray("item")) {
                JSONObject city = (JSONObject) c;
                if (!city.getString("id").equals(address.getString("city_code"))) {
                    continue;
                }
                names[1] = city.getString("name");
                for (Object a : city.getJSONArray("item")) {
                    if (((JSONObject) a).getString("id").equals(address.getString("area_code"))) {
                        names[2] = ((JSONObject) a).getString("name");
                    }
                }
            }
        }
        return names;
    }

    /**
     * The HTML page served at the path, or null: a topic's page is made from its subjects record,
     * a goods' comment page from its evaluations.
     */
    String page(String path) {
        Matcher topic = Pattern.compile("/index\\.php/Wechat/Subject/(\\w+)\\.html").matcher(path);
        if (topic.matches()) {
            JSONObject subject = find("subjects", "id", topic.group(1));
            return subject == null ? null : topicPage(subject);
        }
        for (Object one : table("goods")) {
            if (path.equals("/" + ((JSONObject) one).getString("comment_url"))) {
                return commentPage((JSONObject) one);
            }
        }
        JSONObject pages = data.getJSONObject("pages");
        return pages == null ? null : pages.getString(path);
    }

    /** A topic's page: its picture, name and text, and its goods, each opening in the app by its id. */
    private String topicPage(JSONObject subject) {
        StringBuilder page = new StringBuilder("<html><body><img src=\"/").append(subject.getString("image"))
                .append("\"/><h3>").append(subject.getString("name")).append("</h3><p>")
                .append(subject.getString("content")).append("</p>");
        for (Object id : subject.getJSONArray("goods")) {
            JSONObject goods = find("goods", "id", id);
            if (goods != null) {
                page.append("<p><a href=\"javascript:myAndroid.goToNextView('").append(goods.getString("id")).append("')\">")
                        .append(goods.getString("name")).append(" ￥").append(goods.getString("price")).append("</a></p>");
            }
        }
        return page.append("</body></html>").toString();
    }

    /** A goods' comment page: its evaluations, newest first, each with the buyer, grade, choice and time. */
    private String commentPage(JSONObject goods) {
        List<JSONObject> evaluations = new ArrayList<>();
        for (Object one : table("evaluations")) {
            if (goods.getString("id").equals(((JSONObject) one).getString("goods_id"))) {
                evaluations.add((JSONObject) one);
            }
        }
        evaluations.sort(Comparator.comparing((JSONObject e) -> e.getLongValue("create_at")).thenComparing(e -> e.getIntValue("id")).reversed());
        StringBuilder page = new StringBuilder("<html><body>");
        if (evaluations.isEmpty()) {
            page.append("<p>").append(goods.getString("name")).append("还没有评价。</p>");
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (JSONObject evaluation : evaluations) {
            JSONObject user = find("users", "id", evaluation.getString("userId"));
            StringBuilder stars = new StringBuilder();
            for (int i = 0; i < Math.round(evaluation.getFloatValue("grade")); i++) {
                stars.append("★");
            }
            page.append("<div><p>").append(user == null ? "" : user.getString("name")).append(" ").append(stars)
                    .append("</p><p>").append(evaluation.getString("content")).append("</p><p>")
                    .append(evaluation.getString("property_name")).append(" ")
                    .append(day.format(new Date(evaluation.getLongValue("create_at") * 1000))).append("</p></div>");
        }
        return page.append("</body></html>").toString();
    }

    synchronized byte[] placeholderImage() throws IOException {
        if (placeholder == null) {
            placeholder = resource("placeholder.png");
        }
        return placeholder;
    }

    static JSONObject ok(Object resList) {
        JSONObject answer = new JSONObject();
        answer.put("resCode", 1);
        answer.put("resMsg", "ok");
        if (resList != null) {
            answer.put("resList", resList);
        }
        return answer;
    }

    static JSONObject fail(String message) {
        JSONObject answer = new JSONObject();
        answer.put("resCode", 0);
        answer.put("resMsg", message);
        return answer;
    }
}
