package cn.com.talromex.homes.expression;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.tool.ExpressionConvertUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The message box with its expression panel. It wraps the input row holding the EditText
 * chatContentedit, puts a "表情" button in front of the EditText and the panel under the row:
 * a grid of the expressions of the app's expression table; a tap inserts that expression at the
 * cursor.
 */
public class InputFaceRelaytive extends RelativeLayout {

    private EditText mEditText;
    private TextView mFaceButton;
    private GridView mFaceGrid;
    /**
     * The codes of the expression table, in its order.
     */
    private List<String> codes = new ArrayList<>();

    public InputFaceRelaytive(Context context) {
        super(context);
    }

    public InputFaceRelaytive(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputFaceRelaytive(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mEditText = (EditText) findViewById(R.id.chatContentedit);
        readCodes();

        // The button goes into the EditText's row, just before it.
        ViewGroup row = (ViewGroup) mEditText.getParent();
        mFaceButton = new TextView(getContext());
        mFaceButton.setText("表情");
        mFaceButton.setTextColor(0xff666666);
        mFaceButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = dp(8);
        mFaceButton.setPadding(padding, padding, padding, padding);
        row.addView(mFaceButton, row.indexOfChild(mEditText));
        mFaceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFaceGrid.getVisibility() == View.VISIBLE) {
                    mFaceGrid.setVisibility(View.GONE);
                    mEditText.requestFocus();
                    inputManager().showSoftInput(mEditText, 0);
                } else {
                    inputManager().hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    mFaceGrid.setVisibility(View.VISIBLE);
                }
            }
        });
        // Typing again closes the panel; the keyboard takes its place.
        mEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mFaceGrid.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // The panel lies under the row that holds the EditText.
        View inputRow = row;
        while (inputRow.getParent() != this) {
            inputRow = (View) inputRow.getParent();
        }
        if (inputRow.getId() == View.NO_ID) {
            inputRow.setId(View.generateViewId());
        }
        mFaceGrid = new GridView(getContext());
        mFaceGrid.setNumColumns(7);
        mFaceGrid.setPadding(padding, padding, padding, padding);
        mFaceGrid.setVisibility(View.GONE);
        mFaceGrid.setAdapter(new FaceAdapter());
        mFaceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                insertFace(codes.get(position));
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, inputRow.getId());
        addView(mFaceGrid, params);
    }

    /**
     * Closes the expression panel. Returns true if it was open, so a back press is used up.
     */
    public boolean hideFaceView() {
        if (mFaceGrid.getVisibility() == View.VISIBLE) {
            mFaceGrid.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Closes the expression panel and the keyboard, as before a message is sent.
     */
    public void hideExpressionView() {
        mFaceGrid.setVisibility(View.GONE);
        inputManager().hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * Puts the expression's code at the cursor, replacing any selected text, drawn as its
     * picture.
     */
    private void insertFace(String code) {
        Editable editable = mEditText.getText();
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), faceText(code));
    }

    /**
     * The code drawn as its expression, or the plain code if that cannot be done.
     */
    private CharSequence faceText(String code) {
        try {
            return ExpressionConvertUtil.getExpressionString(getContext(), code);
        } catch (IOException e) {
            Log.e("InputFaceRelaytive", "expression table: " + e.getMessage());
            return code;
        }
    }

    /**
     * Reads the codes, the part before "=" of each line of the expression table.
     */
    private void readCodes() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    getContext().getAssets().open(ExpressionConvertUtil.TABLE_FILE), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    int split = line.indexOf('=');
                    if (split > 0) {
                        codes.add(line.substring(0, split).trim());
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            Log.e("InputFaceRelaytive", "expression table: " + e.getMessage());
        }
    }

    private InputMethodManager inputManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * One cell per expression, drawn as it shows in text.
     */
    class FaceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return codes.size();
        }

        @Override
        public Object getItem(int position) {
            return codes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = (TextView) convertView;
            if (cell == null) {
                cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, dp(8), 0, dp(8));
                cell.setTextColor(0xff333333);
            }
            cell.setText(faceText(codes.get(position)));
            return cell;
        }
    }
}
