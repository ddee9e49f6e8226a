package cn.com.talromex.globals.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import cn.com.talromex.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows expression codes in text as pictures. The table ships as assets/expression.txt, one
 * "code=drawable name" per line, e.g. "[smile]=face_smile"; a code in a message is replaced
 * by that drawable.
 */
public class ExpressionConvertUtil {

    public static final String TABLE_FILE = "expression.txt";

    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * Side, in dp, of an expression drawn in text.
     */
    private static final int SIZE_DP = 20;

    private static ExpressionConvertUtil sInstance;

    /**
     * Code to drawable name, in the table's order.
     */
    private volatile Map<String, String> mTable = new LinkedHashMap<>();

    public static synchronized ExpressionConvertUtil getInstace() {
        if (sInstance == null) {
            sInstance = new ExpressionConvertUtil();
        }
        return sInstance;
    }

    /**
     * Reads the expression table from the assets.
     */
    public void getFileText(Context context) throws IOException {
        Map<String, String> table = new LinkedHashMap<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(TABLE_FILE), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                int split = line.indexOf('=');
                if (split > 0) {
                    table.put(line.substring(0, split).trim(), line.substring(split + 1).trim());
                }
            }
        } finally {
            reader.close();
        }
        mTable = table;
    }

    /**
     * The text with every known code drawn as its expression. Reads the table first if it has
     * not been read yet.
     */
    public static SpannableString getExpressionString(Context context, String text) throws IOException {
        ExpressionConvertUtil util = getInstace();
        if (util.mTable.isEmpty()) {
            util.getFileText(context);
        }
        SpannableString spannable = new SpannableString(text);
        Map<String, String> table = util.mTable;
        int size = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density);
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            String name = table.get(matcher.group());
            if (name == null) {
                continue;
            }
            int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * For a reply written as "回复\t<name>:\t<content>": the expressions drawn as in
     * getExpressionString and the name shown in the app's primary colour.
     */
    public static SpannableString getColortextExpressionstring(Context context, String text) throws IOException {
        SpannableString spannable = getExpressionString(context, text);
        int start = text.indexOf('\t') + 1;
        int end = text.indexOf(":\t", start);
        if (start > 0 && end > start) {
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
