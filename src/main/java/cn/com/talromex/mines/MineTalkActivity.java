package cn.com.talromex.mines;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.homes.ChooseTagActivity;
import cn.com.talromex.homes.ChooseTypeActivity;
import cn.com.talromex.homes.HomeFragment;
import cn.com.talromex.homes.MasterMapActivity;
import cn.com.talromex.homes.bean.ReqPunishTalkbean;
import cn.com.talromex.homes.bean.detail.ReqZanListbean;
import cn.com.talromex.homes.bean.detail.ResponDetailbean;
import cn.com.talromex.homes.bean.homeinfo.HomDetailInfobean;
import cn.com.talromex.homes.bean.homeinfo.HomeTypeInfo;
import cn.com.talromex.homes.database.DataBase;
import cn.com.talromex.mines.adapter.MineTalkAdapter;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * 功能描述：编辑自己的帖子. Loads the post (code 1015), lets the author change its text, pictures,
 * main picture, type and tags on the publishing layout, and saves it with code 1137.
 */
public class MineTalkActivity extends BaseActivity {

    /**
     * The open editing screen, which the picture grid and MasterMapActivity change.
     */
    public static MineTalkActivity instance = null;

    private static final String MASTER = "{\"master\":1}";
    private static final String NOT_MASTER = "{\"master\":0}";

    private static final int PICK_PHOTO = 1;
    private static final int CHOOSE_TYPE = 2;
    private static final int CHOOSE_TAGS = 3;

    private EditText et_content;
    private TextView tv_type;
    private TextView tv_tags;
    private GridView mGridView;
    private MineTalkAdapter mTalkAdapter;

    /**
     * Paths of the post's pictures: stored ones relative to Entity.MAIN_URLS ("Data/..."), new
     * ones as compressed copies under Entity.IMAGE_PATH. At the same index, each one's
     * main-picture marker.
     */
    private ArrayList<String> images = new ArrayList<>();
    private ArrayList<String> masterMarks = new ArrayList<>();
    /**
     * Positions to delete, gathered while one tap is handled and removed right after it.
     */
    private TreeSet<Integer> removals = new TreeSet<>();
    private String typeId = "";
    private String post_id;
    private String log_id;

    private OkhttpManagers mOkhttpManagers;
    private Handler mHandler = new Handler();
    /**
     * Written on the OkHttp callback threads, read by the runnables on the main thread.
     */
    private volatile ResponDetailbean mResponDetailbean = null;
    private volatile ResponseBasebean mResponseBasebean = null;
    private volatile boolean requestFailed = false;

    @Override
    protected void initView() {
        super.initView();
        instance = this;
        setPagetitle("编辑帖子");
        setRighttitle("保存");
        setPageView(R.layout.activity_punish_talk);
        et_content = (EditText) findViewById(R.id.punishContentEdit);
        tv_type = (TextView) findViewById(R.id.punishTypeText);
        tv_tags = (TextView) findViewById(R.id.punishTagText);
        mGridView = (GridView) findViewById(R.id.punishImageGrid);
        findViewById(R.id.punishTypeLayout).setOnClickListener(this);
        findViewById(R.id.punishTagLayout).setOnClickListener(this);

        mTalkAdapter = new MineTalkAdapter(this);
        mTalkAdapter.setImagedata(images, masterMarks);
        mGridView.setAdapter(mTalkAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == images.size()) {
                    pickPhoto();
                } else {
                    showMasterMap(position);
                }
            }
        });

        // Opened from PcenterListAdapter with the post id (and its author, the user himself).
        Bundle bundle = getIntent().getBundleExtra("bundle");
        post_id = bundle.getString("postid");
        log_id = Entity.sSharedPreferences.getString("userId", "");
        mOkhttpManagers = OkhttpManagers.getInstance();
        if (Entity.isNetworkConnect) {
            showViewContent();
            loadTalk();
        } else {
            showNoNetworkRelay();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_right:
                saveTalk();
                break;
            case R.id.baseNetworkError:
                if (Entity.isNetworkConnect) {
                    showViewContent();
                    loadTalk();
                }
                break;
            case R.id.punishTypeLayout:
                Intent typeIntent = new Intent(this, ChooseTagActivity.class);
                startActivityForResult(typeIntent, CHOOSE_TYPE);
                break;
            case R.id.punishTagLayout:
                Intent tagIntent = new Intent(this, ChooseTypeActivity.class);
                startActivityForResult(tagIntent, CHOOSE_TAGS);
                break;
        }
    }

    /**
     * 获取帖子内容
     */
    private void loadTalk() {
        showProgressView("正在加载...");
        mResponDetailbean = null;
        requestFailed = false;
        ReqZanListbean listbean = new ReqZanListbean();
        listbean.setCode(Code.CODE_1015);
        listbean.setUserId(log_id);
        listbean.setPostId(post_id);
        String jsons = JSON.toJSONString(listbean);
        Log.e("jsons", "--------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "--------------" + e.getMessage());
                requestFailed = true;
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String ss = response.body().string();
                Log.e("onResponse", "--------------" + ss);
                mResponDetailbean = JSON.parseObject(ss, ResponDetailbean.class);
            }
        });
        mHandler.postDelayed(loadRunnable, 300);
    }

    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            if (mResponDetailbean != null) {
                hideDialogs();
                if (mResponDetailbean.getResCode() == 1) {
                    showTalk(mResponDetailbean.getResList());
                } else {
                    Toast.makeText(MineTalkActivity.this, mResponDetailbean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
            } else if (requestFailed) {
                hideDialogs();
                showNoNetworkRelay();
            } else {
                mHandler.postDelayed(loadRunnable, 300);
            }
        }
    };

    /**
     * Fills the form with the post; its tags become the tags chosen in ChooseTypeActivity.
     */
    private void showTalk(HomDetailInfobean detail) {
        et_content.setText(detail.getContent());
        images.clear();
        masterMarks.clear();
        if (detail.getSource() != null) {
            for (int i = 0; i < detail.getSource().length; i++) {
                images.add(detail.getSource()[i]);
                masterMarks.add(i == detail.getMaster() ? MASTER : NOT_MASTER);
            }
        }
        mTalkAdapter.notifyDataSetChanged();
        typeId = detail.getType() == null ? "" : detail.getType();
        tv_type.setText(TextUtils.isEmpty(typeId) ? "请选择" : typeName(typeId));
        DataBase.getInstances(this).clear();
        if (detail.getTags() != null) {
            DataBase dataBase = DataBase.getInstances(this);
            for (String tag : detail.getTags()) {
                dataBase.insert(tag);
            }
        }
        showTags();
    }

    /**
     * 相册选取图片
     */
    private void pickPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PICK_PHOTO);
    }

    /**
     * Opens the picture full size, where it can be made the main picture or deleted.
     */
    private void showMasterMap(int position) {
        Intent intent = new Intent(this, MasterMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allPath", images);
        bundle.putString("images", images.get(position));
        bundle.putString("image", masterMarks.get(position));
        bundle.putInt("mine", 1);
        bundle.putInt("position", position);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_TAGS) {
            // ChooseTypeActivity stores each tap at once, so the tags change even without 确定.
            showTags();
        } else if (resultCode == RESULT_OK && requestCode == CHOOSE_TYPE) {
            typeId = data.getBundleExtra("bundle").getString("typeId");
            tv_type.setText(typeName(typeId));
        } else if (resultCode == RESULT_OK && requestCode == PICK_PHOTO && data != null) {
            String path = ImageUtils.getImageAbsolutePath(this, data.getData());
            // The copy is what gets uploaded; it is deleted again with the picture.
            path = ImageUtils.compressImage(path,
                    Entity.IMAGE_PATH + System.currentTimeMillis() + ".jpg", 100);
            if (path == null) {
                Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            } else {
                images.add(path);
                masterMarks.add(NOT_MASTER);
                mTalkAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Deletes the picture at position from the post. The grid's delete button calls this,
     * removeMaster and removeImages for the same position in one tap, so the deletion is applied
     * right after the tap, once for the position, and the other calls still find the picture
     * there.
     */
    public void removeImage(int position) {
        markRemoval(position);
    }

    /**
     * Takes the picture at position out of the pictures the save sends, which are the grid's
     * pictures: the same deletion as removeImage, applied once for the position.
     */
    public void removeImages(int position) {
        markRemoval(position);
    }

    /**
     * Makes the picture at position the main picture; there is only one.
     */
    public void addMaster(int position) {
        for (int i = 0; i < masterMarks.size(); i++) {
            masterMarks.set(i, i == position ? MASTER : NOT_MASTER);
        }
        mTalkAdapter.notifyDataSetChanged();
    }

    /**
     * The picture at position is no longer the main picture.
     */
    public void removeMaster(int position) {
        masterMarks.set(position, NOT_MASTER);
        mTalkAdapter.notifyDataSetChanged();
    }

    private void markRemoval(int position) {
        if (removals.isEmpty()) {
            mHandler.post(removeRunnable);
        }
        removals.add(position);
    }

    Runnable removeRunnable = new Runnable() {
        @Override
        public void run() {
            // From the highest position down, so the lower positions still point at their picture.
            for (int position : removals.descendingSet()) {
                if (!isStored(images.get(position))) {
                    ImageUtils.deleteFile(images.get(position));
                }
                images.remove(position);
                masterMarks.remove(position);
            }
            removals.clear();
            mTalkAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Whether the path is one of the post's stored pictures rather than a new local one.
     */
    private boolean isStored(String path) {
        return path.indexOf("Data/") == 0 || path.indexOf("./Data") == 0;
    }

    /**
     * 保存修改
     */
    private void saveTalk() {
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(typeId)) {
            Toast.makeText(this, "请选择类型！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Entity.isNetworkConnect) {
            Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // The post's pictures become the kept stored ones, then the uploaded new ones, each in
        // grid order; master indexes that order.
        ArrayList<String> kept = new ArrayList<>();
        ArrayList<String> uploads = new ArrayList<>();
        boolean masterStored = false;
        int masterIndex = -1;
        for (int i = 0; i < images.size(); i++) {
            boolean stored = isStored(images.get(i));
            if (MASTER.equals(masterMarks.get(i))) {
                masterStored = stored;
                masterIndex = stored ? kept.size() : uploads.size();
            }
            if (stored) {
                kept.add(images.get(i));
            } else {
                uploads.add(images.get(i));
            }
        }
        int master = masterIndex;
        if (masterIndex >= 0 && !masterStored) {
            master = kept.size() + masterIndex;
        }

        header_right.setClickable(false);
        showProgressView("正在保存...");
        ReqPunishTalkbean talkbean = new ReqPunishTalkbean();
        talkbean.setCode(Code.CODE_1137);
        talkbean.setUserId(log_id);
        talkbean.setPostId(post_id);
        talkbean.setContent(content);
        talkbean.setType(typeId);
        talkbean.setTags(DataBase.getInstances(this).channels());
        talkbean.setImages(kept);
        talkbean.setMaster(master);
        String jsons = JSON.toJSONString(talkbean);
        Log.e("jsons", "--------------" + jsons);

        mResponseBasebean = null;
        requestFailed = false;
        Callback callback = new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "--------------" + e.getMessage());
                requestFailed = true;
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String ss;
                try {
                    ss = response.body().string();
                } catch (IOException e) {
                    Log.e("onFailure", "--------------" + e.getMessage());
                    requestFailed = true;
                    return;
                }
                Log.e("onResponse", "--------------" + ss);
                mResponseBasebean = JSON.parseObject(ss, ResponseBasebean.class);
            }
        };
        if (uploads.isEmpty()) {
            mOkhttpManagers.postAsyn(jsons, callback);
        } else {
            mOkhttpManagers.uploadImages(jsons, uploads, callback, 0);
        }
        mHandler.postDelayed(saveRunnable, 300);
    }

    Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            if (mResponseBasebean != null) {
                hideDialogs();
                header_right.setClickable(true);
                if (mResponseBasebean.getResCode() == 1) {
                    Toast.makeText(MineTalkActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    // The community list reloads from its first page when it shows again; the
                    // personal center reloads by itself on return.
                    HomeFragment.ifAddnews = 1;
                    DataBase.getInstances(MineTalkActivity.this).clear();
                    finish();
                } else {
                    Toast.makeText(MineTalkActivity.this, mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
            } else if (requestFailed) {
                hideDialogs();
                header_right.setClickable(true);
                Toast.makeText(MineTalkActivity.this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                mHandler.postDelayed(saveRunnable, 300);
            }
        }
    };

    /**
     * Name of the type with the id, from the types the community list loaded.
     */
    private String typeName(String id) {
        for (HomeTypeInfo info : Entity.tagList) {
            if (id.equals(info.getId())) {
                return info.getName();
            }
        }
        return id;
    }

    private void showTags() {
        int count = DataBase.getInstances(this).channels().size();
        tv_tags.setText(count > 0 ? "已选" + count + "个" : "请选择");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(loadRunnable);
        mHandler.removeCallbacks(saveRunnable);
        mHandler.removeCallbacks(removeRunnable);
        if (instance == this) {
            instance = null;
        }
        // The compressed copies of new pictures are no longer needed.
        for (String path : images) {
            if (!isStored(path)) {
                ImageUtils.deleteFile(path);
            }
        }
    }
}
