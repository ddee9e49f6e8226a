package cn.com.talromex.homes;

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
import cn.com.talromex.homes.adapter.ChoosePictrueAdapter;
import cn.com.talromex.homes.bean.ReqPunishTalkbean;
import cn.com.talromex.homes.bean.homeinfo.HomeTypeInfo;
import cn.com.talromex.homes.database.DataBase;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 功能描述：发布帖子. Text, up to 8 pictures (one of them may be the main picture), a type chosen in
 * ChooseTagActivity and tags chosen in ChooseTypeActivity (kept in DataBase), sent with code
 * 1136.
 */
public class PunishTalkActivity extends BaseActivity {

    /**
     * The open publishing screen, which the picture grid and MasterMapActivity change.
     */
    public static PunishTalkActivity instance = null;

    private static final String MASTER = "{\"master\":1}";
    private static final String NOT_MASTER = "{\"master\":0}";

    private static final int PICK_PHOTO = 1;
    private static final int CHOOSE_TYPE = 2;
    private static final int CHOOSE_TAGS = 3;

    private EditText et_content;
    private TextView tv_type;
    private TextView tv_tags;
    private GridView mGridView;
    private ChoosePictrueAdapter mPictrueAdapter;

    /**
     * Paths of the chosen pictures (compressed copies under Entity.IMAGE_PATH) and, at the same
     * index, each one's main-picture marker.
     */
    private ArrayList<String> images = new ArrayList<>();
    private ArrayList<String> masterMarks = new ArrayList<>();
    private String typeId = "";

    private OkhttpManagers mOkhttpManagers;
    private Handler mHandler = new Handler();
    /**
     * Written on the OkHttp callback thread, read by punishRunnable on the main thread.
     */
    private volatile ResponseBasebean mResponseBasebean = null;
    private volatile boolean requestFailed = false;

    @Override
    protected void initView() {
        super.initView();
        instance = this;
        setPagetitle("发帖");
        setRighttitle("发布");
        setPageView(R.layout.activity_punish_talk);
        et_content = (EditText) findViewById(R.id.punishContentEdit);
        tv_type = (TextView) findViewById(R.id.punishTypeText);
        tv_tags = (TextView) findViewById(R.id.punishTagText);
        mGridView = (GridView) findViewById(R.id.punishImageGrid);
        findViewById(R.id.punishTypeLayout).setOnClickListener(this);
        findViewById(R.id.punishTagLayout).setOnClickListener(this);

        mPictrueAdapter = new ChoosePictrueAdapter(this);
        mPictrueAdapter.setImagedata(images, masterMarks);
        mGridView.setAdapter(mPictrueAdapter);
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

        mOkhttpManagers = OkhttpManagers.getInstance();
        // A new post starts with no tags chosen.
        DataBase.getInstances(this).clear();
        showTags();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_right:
                punishTalk();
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
        bundle.putInt("mine", 0);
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
                mPictrueAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Deletes the picture at position.
     */
    public void removeImage(int position) {
        ImageUtils.deleteFile(images.get(position));
        images.remove(position);
        masterMarks.remove(position);
        mPictrueAdapter.notifyDataSetChanged();
    }

    /**
     * Makes the picture at position the main picture; there is only one.
     */
    public void addMaster(int position) {
        for (int i = 0; i < masterMarks.size(); i++) {
            masterMarks.set(i, i == position ? MASTER : NOT_MASTER);
        }
        mPictrueAdapter.notifyDataSetChanged();
    }

    /**
     * The picture at position is no longer the main picture.
     */
    public void removeMaster(int position) {
        masterMarks.set(position, NOT_MASTER);
        mPictrueAdapter.notifyDataSetChanged();
    }

    /**
     * 发布帖子
     */
    private void punishTalk() {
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
        header_right.setClickable(false);
        showProgressView("正在发布...");
        ReqPunishTalkbean talkbean = new ReqPunishTalkbean();
        talkbean.setCode(Code.CODE_1136);
        talkbean.setUserId(Entity.sSharedPreferences.getString("userId", ""));
        talkbean.setContent(content);
        talkbean.setType(typeId);
        talkbean.setTags(DataBase.getInstances(this).channels());
        talkbean.setMaster(masterMarks.indexOf(MASTER));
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
                ResponseBasebean bean = null;
                try {
                    String ss = response.body().string();
                    Log.e("onResponse", "--------------" + ss);
                    bean = JSON.parseObject(ss, ResponseBasebean.class);
                } catch (Exception e) {
                    Log.e("onResponse", "--------------" + e.getMessage());
                }
                if (bean == null) {
                    requestFailed = true;
                } else {
                    mResponseBasebean = bean;
                }
            }
        };
        // Pictures go as the files of a multipart upload, in grid order.
        if (images.isEmpty()) {
            mOkhttpManagers.postAsyn(jsons, callback);
        } else {
            mOkhttpManagers.uploadImages(jsons, images, callback, 0);
        }
        mHandler.postDelayed(punishRunnable, 300);
    }

    Runnable punishRunnable = new Runnable() {
        @Override
        public void run() {
            if (mResponseBasebean != null) {
                hideDialogs();
                header_right.setClickable(true);
                if (mResponseBasebean.getResCode() == 1) {
                    Toast.makeText(PunishTalkActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    // The community list reloads from its first page when it shows again.
                    HomeFragment.ifAddnews = 1;
                    DataBase.getInstances(PunishTalkActivity.this).clear();
                    finish();
                } else {
                    Toast.makeText(PunishTalkActivity.this, mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
            } else if (requestFailed) {
                hideDialogs();
                header_right.setClickable(true);
                Toast.makeText(PunishTalkActivity.this, "发布失败，请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                mHandler.postDelayed(punishRunnable, 300);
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
        mHandler.removeCallbacks(punishRunnable);
        if (instance == this) {
            instance = null;
        }
        // The compressed copies are no longer needed, whether or not the post went out.
        for (String path : images) {
            ImageUtils.deleteFile(path);
        }
    }
}
