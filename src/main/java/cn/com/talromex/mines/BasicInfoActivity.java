/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, birth date, province and
 * city, and signature. initData posts message 0 to mHandler, which fills the views from
 * Entity.sSharedPreferences. Each edit is sent as JSON through OkhttpManagers, and each OkHttp
 * callback only parses the reply into a field. A Runnable on handlerRun then polls that field on
 * the main thread and, when resCode is 1, updates the view and writes the preference. Birth date,
 * place and photos come back through onActivityResult, and nickname and signature are reloaded in
 * onRestart after ActivityChangeinfo returns.
 */
package cn.com.talromex.mines;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.base.ReqUserinfoBean;
import cn.com.talromex.globals.base.RequestBasebean;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.tool.ShowViewTool;
import cn.com.talromex.globals.views.CircleImageView;
import cn.com.talromex.globals.views.popwindow.PlaceDialogActivity;
import cn.com.talromex.globals.views.popwindow.TimeDialogActivity;
import cn.com.talromex.homes.bean.detail.RespCommentbean;
import cn.com.talromex.mines.beans.baseinfos.ReqPlaceinfoBean;
import cn.com.talromex.mines.beans.shopaddress.CityInfoBean;
import cn.com.talromex.mines.beans.shopaddress.ProvinceInfoBean;
import cn.com.talromex.mines.beans.shopaddress.RespAddressInfo;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/*
 * 类描述：基本资料activity
 * 类描述：BasicInfoActivity
 */
public class BasicInfoActivity extends BaseActivity {
    /**
     * Clickable rows; initView registers the activity as their listener, so every tap is
     * dispatched by view id in onClick.
     */
    private RelativeLayout bisic_relayAvatar, bisic_relayNick, bisic_relayGender, bisic_relayBirth,
            bisic_relaySign, bisic_relayLocal;
    private CircleImageView bisic_avatar;
    private TextView basic_textname, basic_textgender, basic_textLocal;
    private TextView basic_textSign, basic_textBirth;
    /**
     * Both dialogs are rebuilt each time they open; onClick cancels dialog after a photo choice
     * and genderDialog from its cancel button.
     */
    private Dialog genderDialog, dialog;//自定义弹出选择对话框

    /**
     * btn_take_photo holds the popBtnpic view, whose click opens the gallery in onClick, and
     * btn_pick_photo holds popBtntake, which opens the camera.
     */
    private TextView btn_take_photo, btn_pick_photo, btn_cancel;

    //调用相机的 request code
    private static int SELECT_PIC_BY_CAMERA = 1;
    //调用照相馆  request code
    private static int SELECT_PIC_BY_PICTURE = 2;
    /**
     * Request codes that onActivityResult compares; both picture codes go to doPhoto, and the
     * birth and place codes start a server update.
     */
    private static int SELECT_BIRTH_TIME = 3;
    private static int SETLET_PLACE_INFO = 4;

    /**
     * Current nickname and signature, passed as the "titles" extra when ActivityChangeinfo is
     * opened and reloaded from preferences in onRestart.
     */
    private String names = "";
    private String signtxt = "";
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread, so every poller and failure toast posted here runs on it.
     */
    private Handler handlerRun = new Handler();

    /*网络通信*/
    private String log_id;//登录用户id

    /**
     * Set from the date picker result and stored in preferences only after mRunnable sees a
     * successful reply with types 3.
     */
    private String birth;
    /**
     * Gender label shown after a successful reply; mRunnable also maps it back to 0 or 1 for the
     * "sex" preference.
     */
    private String sexes;
    /**
     * Kind of field being changed (2 gender, 3 birth); mRunnable reads it when the reply arrives
     * to decide what to apply.
     */
    private int types;

    private String picAngle = "";

    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;

    private OkhttpManagers mOkhttpManagers;

    /**
     * For the camera it is a new MediaStore entry created before launch, and for the gallery
     * doPhoto replaces it with the returned content Uri.
     */
    private Uri photoUri;//照相机uri
    /**
     * Path of the compressed copy that is uploaded; imageRunnable deletes that file once the
     * server replies.
     */
    private String imagePath = "";
    Bitmap bitmp;

    /**
     * Province and city ids from the place picker, sent by saveLocalinfos.
     */
    private String provin_id;
    private String city_id;
    private ArrayList<ProvinceInfoBean> provinsList = new ArrayList<>();

    /**
     * City list of the chosen province, refilled in runplaces from Entity.addressinfo.
     */
    ArrayList<CityInfoBean> city;
    /**
     * Positions returned by PlaceDialogActivity into Entity.addressinfo and that province's item
     * list; used only to look up display names.
     */
    private int provinceitem, cityItem;

    /**
     * Set by the upload callback on an OkHttp thread; null means no reply yet, and uploadAvatars
     * resets it before each upload.
     */
    RespCommentbean respUploadimg = null;
    /**
     * Polls every 300 ms on the main thread until the upload callback, which runs on an OkHttp
     * thread, fills respUploadimg or reports a failure. All view and preference updates stay on the
     * main thread this way.
     */
    Runnable imageRunnable = new Runnable() {
        @Override
        public void run() {
            // A non-null value ends the wait whatever the result code.
            if (respUploadimg != null) {
                hideDialogs();
                if (respUploadimg.getResCode() == 1) {
                    // getResList() is used as the image address: it is stored as "avatar", which
                    // initData and onRestart display later.
                    Entity.sEditor.putString("avatar", respUploadimg.getResList());
                    Entity.sEditor.commit();
                    mImageLoader.displayImage(respUploadimg.getResList(), bisic_avatar, mImageOptions);
                    Toast.makeText(BasicInfoActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BasicInfoActivity.this, respUploadimg.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                // The compressed local copy is removed on any server reply, success or not.
                ImageUtils.deleteFile(imagePath);
                // This run does not re-post itself, and removeCallbacks drops any pending copy, so
                // polling stops here.
                handlerRun.removeCallbacks(imageRunnable);
            } else {
                // No reply yet; check again in 300 ms. The onFailure callback removes this
                // runnable, so a network error also ends the loop.
                handlerRun.postDelayed(imageRunnable, 300);
            }
        }
    };
    ResponseBasebean mPlaceResponse = null;
    /**
     * Waits for the saveLocalinfos response. saveLocalinfos resets mPlaceResponse to null
     * first, so a non-null value here belongs to that request.
     */
    Runnable runplaces = new Runnable() {
        @Override
        public void run() {
            if (mPlaceResponse != null) {
                if (mPlaceResponse.getResCode() == 1) {
                    // provinceitem and cityItem come from the place picker; for example province 2
                    // and city 0 show province 2's name followed by its first city's name.
                    city = Entity.addressinfo.get(provinceitem).getItem();
                    basic_textLocal.setText(Entity.addressinfo.get(provinceitem).getName()
                            + city.get(cityItem).getName());
                    // Names, not ids, are stored, because message 0 concatenates "province" and
                    // "city" directly into the location label.
                    Entity.sEditor.putString("province", Entity.addressinfo.get(provinceitem).getName());
                    Entity.sEditor.putString("city", city.get(cityItem).getName());
                    Entity.sEditor.commit();
                    Toast.makeText(BasicInfoActivity.this, "地址修改成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BasicInfoActivity.this, mPlaceResponse.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                handlerRun.removeCallbacks(runplaces);
            } else {
                handlerRun.postDelayed(runplaces, 300);
            }
        }
    };
    /**
     * Province list reply; getAddressList does not reset it, so it stays set after the first
     * reply.
     */
    RespAddressInfo mRespAddressInfo;
    /**
     * Waits every 200 ms for the province list and appends it to the static Entity.addressinfo. No
     * failure callback removes this runnable; onDestroy does.
     */
    Runnable addressRun = new Runnable() {
        @Override
        public void run() {
            if (mRespAddressInfo != null) {
                if (mRespAddressInfo.getResCode() == 1) {
                    ArrayList<ProvinceInfoBean> reslist = mRespAddressInfo.getResList();
                    if (reslist != null) {
                        for (ProvinceInfoBean infoBean : reslist) {
                            // initData requests the list only when Entity.addressinfo is empty, so
                            // the list is normally filled once per process and shared by later
                            // instances.
                            Entity.addressinfo.add(infoBean);
                        }
                    }
                }
                handlerRun.removeCallbacks(addressRun);
            } else {
                handlerRun.postDelayed(addressRun, 200);
            }

        }
    };
    /**
     * Main-thread handler: message 0 fills all fields from preferences, and message 1 opens the
     * place picker.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Defaults are placeholder labels shown when a key was never saved.
                    birth = Entity.sSharedPreferences.getString("birth", "选择生日");
                    basic_textBirth.setText(birth);
                    // 0 means male and anything else female, matching how mRunnable stores "sex".
                    int gender = Entity.sSharedPreferences.getInt("sex", 0);
                    if (gender == 0) {
                        basic_textgender.setText("男");
                    } else {
                        basic_textgender.setText("女");
                    }

                    String image = Entity.sSharedPreferences.getString("avatar", "");
                    if (!TextUtils.isEmpty(image)) {
                        mImageLoader.displayImage(image, bisic_avatar, mImageOptions);
                    }
                    String prov = Entity.sSharedPreferences.getString("province", "");
                    String city = Entity.sSharedPreferences.getString("city", "");
                    // The placeholder appears only when both parts are empty; otherwise whatever
                    // is present is joined.
                    if (TextUtils.isEmpty(prov) && TextUtils.isEmpty(city)) {
                        basic_textLocal.setText("选择省市");
                    } else {
                        basic_textLocal.setText(prov + city);
                    }
                    names = Entity.sSharedPreferences.getString("nickname", "去设置昵称");
                    basic_textname.setText(names);
                    signtxt = Entity.sSharedPreferences.getString("sign", "还没有信息耶");
                    basic_textSign.setText(signtxt);
                    break;
                // Sent by the location row click, which disabled the row first. If the province
                // list has not arrived yet, the row is re-enabled and nothing opens, so the user
                // has to tap again.
                case 1:
                    if (Entity.addressinfo.size() > 0) {
                        showPlacedialog(Entity.addressinfo);
                    } else {
                        bisic_relayLocal.setClickable(true);
                    }
                    break;
            }
        }
    };

    /**
     * Reply to modifyInfos; null means pending, and modifyInfos clears it before each request.
     */
    ResponseBasebean mResponseBasebean = null;
    /**
     * Applies a modifyInfos reply according to types: gender updates the label and "sex", and
     * birth updates the label and "birth".
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mResponseBasebean != null) {
                if (mResponseBasebean.getResCode() == 1) {

                    // types is read when the reply arrives, not when the request was sent, so a
                    // second edit made before the reply changes which branch runs.
                    switch (types) {
                        case 2:
                            basic_textgender.setText(sexes);
                            if (sexes.equals("男")) {
                                Entity.sEditor.putInt("sex", 0);
                            } else {
                                Entity.sEditor.putInt("sex", 1);
                            }
                            Entity.sEditor.commit();
                            break;
                        case 3:
                            basic_textBirth.setText(birth);
                            Entity.sEditor.putString("birth", birth);
                            Entity.sEditor.commit();
                            break;
                        // Other types change nothing locally; only the server message is shown.
                        default:

                            break;
                    }

                    // Both outcomes show the server's resMsg; only success changes views and
                    // preferences.
                    Toast.makeText(BasicInfoActivity.this, mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BasicInfoActivity.this, mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                handlerRun.removeCallbacks(mRunnable);
            } else {
                // Keeps polling every 200 ms until modifyInfos' callback sets mResponseBasebean or
                // reports a failure.
                handlerRun.postDelayed(mRunnable, 200);
            }
        }
    };

    /**
     * Inflates the profile layout into the base page and wires each row to onClick.
     */
    @Override
    protected void initView() {
        super.initView();
        setPagetitle("基本资料");
        setPageView(R.layout.activity_basicinfo);

        bisic_avatar = (CircleImageView) findViewById(R.id.bisic_avatar);
        bisic_relayAvatar = (RelativeLayout) findViewById(R.id.bisic_relayAvatar);
        bisic_relayAvatar.setOnClickListener(this);
        bisic_relayNick = (RelativeLayout) findViewById(R.id.bisic_relayNick);
        bisic_relayNick.setOnClickListener(this);
        bisic_relayGender = (RelativeLayout) findViewById(R.id.bisic_relayGender);
        bisic_relayGender.setOnClickListener(this);
        bisic_relayLocal = (RelativeLayout) findViewById(R.id.bisic_relayLocal);
        bisic_relayLocal.setOnClickListener(this);
        bisic_relayBirth = (RelativeLayout) findViewById(R.id.bisic_relayBirth);
        bisic_relayBirth.setOnClickListener(this);
        bisic_relaySign = (RelativeLayout) findViewById(R.id.bisic_relaySign);
        bisic_relaySign.setOnClickListener(this);

        basic_textname = (TextView) findViewById(R.id.basic_textname);
        basic_textgender = (TextView) findViewById(R.id.basic_textgender);
        basic_textLocal = (TextView) findViewById(R.id.basic_textLocal);
        basic_textBirth = (TextView) findViewById(R.id.basic_textBirth);
        basic_textSign = (TextView) findViewById(R.id.basic_textSign);
    }

    /**
     * Prepares the image loader, preferences and HTTP client, starts the province fetch if needed,
     * and fills the views.
     */
    @Override
    protected void initData() {
        super.initData();
        mImageLoader = ImageUtils.getImgLoader(this);
        mImageOptions = ImageUtils.getDisplayOptions(R.mipmap.icon_default_user);
        // Preferences are opened here only if no earlier screen already set the shared Entity
        // field.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getSharedPreferences(
                    "Wa_info", Context.MODE_PRIVATE);
        }

        // Falls back to an empty id when "userId" is absent; every request sends this value as its
        // user id.
        log_id = Entity.sSharedPreferences.getString("userId", "");
        mOkhttpManagers = OkhttpManagers.getInstance();
        // The province list is fetched only once and then reused from Entity.addressinfo.
        if (Entity.addressinfo.size() <= 0) {
            getAddressList();
        }

        // Queued rather than run inline, so the views are filled on a later pass of the main loop.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * TargetApi M covers the permission checks, which run only behind the SDK_INT guard.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        super.onClick(v);

        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.bisic_relayAvatar:
                setPictureDialog();
                break;
            case R.id.bisic_relayNick:
                intent.setClass(this, ActivityChangeinfo.class);
                intent.putExtra("flags", 0);
                intent.putExtra("titles", names);
                startActivity(intent);
                break;
            case R.id.bisic_relayGender:
                selectGendershoe();
                break;
            case R.id.bisic_relayLocal:
                // Disabled so repeated taps cannot queue several pickers; message 1 or
                // showPlacedialog re-enables it.
                bisic_relayLocal.setClickable(false);
                mHandler.sendEmptyMessage(1);
                break;
            case R.id.bisic_relayBirth:
                showTimeview();
                break;
            case R.id.bisic_relaySign:
                intent.setClass(this, ActivityChangeinfo.class);
                intent.putExtra("flags", 1);
                intent.putExtra("titles", signtxt);
                startActivity(intent);
                break;
            case R.id.popBtnpic:
                // On API 23 and later, a missing storage read permission closes the menu with a
                // toast and nothing is picked; the permission is only checked here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int readAlbum = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (readAlbum != PackageManager.PERMISSION_GRANTED) {
                        dialog.cancel();
                        Toast.makeText(this, "请允许应用读取手机存储权限！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                pickPhoto();
                dialog.cancel();
                break;
            case R.id.popBtntake:
                // The camera path needs both camera and external-storage write permission, because
                // takePhoto inserts a MediaStore entry for the output.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int readCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    int readStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (readCamera != PackageManager.PERMISSION_GRANTED
                            || readStorage != PackageManager.PERMISSION_GRANTED) {
                        dialog.cancel();
                        Toast.makeText(this, "请允许应用获取照相机和存储权限！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                takePhoto();
                dialog.cancel();
                break;
            // The gender dialog's cancel button is wired to the activity, unlike the picture
            // dialog's cancel.
            case R.id.wheelgenderCnacel:
                genderDialog.cancel();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers fall through and change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_BIRTH_TIME) {
                types = 3;
                // The picked date arrives as the "times" extra. When offline, birth is overwritten
                // but no request is sent and the label keeps its old text.
                birth = data.getStringExtra("times");
                if (Entity.isNetworkConnect) {
                    modifyInfos(types, birth);
                }

            } else if (requestCode == SELECT_PIC_BY_CAMERA || requestCode == SELECT_PIC_BY_PICTURE) {
                // Both camera and gallery results share doPhoto, which tells them apart by
                // requestCode.
                doPhoto(requestCode, data);
            } else if (requestCode == SETLET_PLACE_INFO) {
                // The place picker returns a "bundle" extra holding ids for the request and list
                // positions for display.
                Bundle bundle = data.getBundleExtra("bundle");
                provin_id = bundle.getString("prv_id");
                city_id = bundle.getString("city_id");
                provinceitem = bundle.getInt("province");
                cityItem = bundle.getInt("city");
                if (Entity.isNetworkConnect) {
                    saveLocalinfos();
                }

            }
        }
    }

    /**
     * Runs when the user comes back, for example from ActivityChangeinfo, so nickname, signature
     * and avatar reflect any preferences saved while the activity was stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        names = Entity.sSharedPreferences.getString("nickname", "");
        if (!TextUtils.isEmpty(names)) {
            basic_textname.setText(names);
        } else {
            basic_textname.setText("设置昵称");
        }
        signtxt = Entity.sSharedPreferences.getString("sign", "");
        if (!TextUtils.isEmpty(signtxt)) {
            basic_textSign.setText(signtxt);
        } else {
            basic_textSign.setText("还没有信息耶");
        }
        String image = Entity.sSharedPreferences.getString("avatar", "");
        if (!TextUtils.isEmpty(image)) {
            mImageLoader.displayImage(image, bisic_avatar, mImageOptions);
        }

    }

    /**
     * @Des 上传头像
     */
    private void uploadAvatars() {
        // The progress view is hidden by imageRunnable on a reply or by onFailure.
        showProgressView("正在上传...");
        // Cleared so the poller cannot act on a previous upload's reply.
        respUploadimg = null;

        ReqUserinfoBean userinfoBean = new ReqUserinfoBean();
        userinfoBean.setUserId(log_id);
        userinfoBean.setCode(Code.CODE_1047);
        String jsons = JSON.toJSONString(userinfoBean);
        Log.e("jsons", "--------------" + jsons);

        ArrayList<String> image = new ArrayList<>();
        // With an empty path the request is still sent with no image attached.
        if (!TextUtils.isEmpty(imagePath)) {
            image.add(imagePath);
        }
        mOkhttpManagers.uploadImages(jsons, image, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                hideDialogs();
                Log.e("onFailure", "--------------" + e.getMessage());
                handlerRun.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the poller; respUploadimg stays null and the compressed file is
                        // not deleted on this path.
                        handlerRun.removeCallbacks(imageRunnable);
                        Toast.makeText(BasicInfoActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String ss = response.body().string();
                Log.e("onResponse", "--------------" + ss);
                // Assigning the parsed reply is the only signal to imageRunnable; no view is
                // touched on this thread.
                respUploadimg = JSON.parseObject(ss, RespCommentbean.class);

            }
        }, 0);

        // First check 300 ms after sending; imageRunnable re-posts itself until a reply arrives.
        handlerRun.postDelayed(imageRunnable, 300);
    }

    /**
     * @Des 地址
     */
    private void saveLocalinfos() {
        // Reset first, so runplaces only acts on the reply to this request.
        mPlaceResponse = null;
        ReqPlaceinfoBean placeinfoBean = new ReqPlaceinfoBean();
        placeinfoBean.setCode(Code.CODE_1048);
        placeinfoBean.setUserId(log_id);
        placeinfoBean.setCityId(city_id);
        placeinfoBean.setProvinceId(provin_id);
        String jsons = JSON.toJSONString(placeinfoBean);
        Log.e("jsons", "--------------" + jsons);

        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "--------------" + e.getMessage());
                handlerRun.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the runplaces loop on a network failure; the location label and
                        // preferences stay unchanged.
                        handlerRun.removeCallbacks(runplaces);
                        Toast.makeText(BasicInfoActivity.this, "地址修改失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String ss = response.body().string();
                Log.e("onResponse", "--------------" + ss);
                mPlaceResponse = JSON.parseObject(ss, ResponseBasebean.class);
            }
        });
        // Starts the 300 ms polling for mPlaceResponse.
        handlerRun.postDelayed(runplaces, 300);
    }

    /**
     * 选择 性别 对话框
     */
    private void selectGendershoe() {
        // Bottom sheet dialog at full width with wrapped height, rebuilt on every open.
        genderDialog = new Dialog(this, R.style.MyDialogStyle);
        Window window = genderDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.timepopwindow_anim_style);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        View mviews = LayoutInflater.from(this).inflate(R.layout.layout_gender, null);
        genderDialog.setContentView(mviews);
        TextView tvboy = (TextView) mviews.findViewById(R.id.wheelgenderBoy);
        TextView tgirl = (TextView) mviews.findViewById(R.id.wheelgenderGirl);
        TextView buttonCancel = (TextView) mviews.findViewById(R.id.wheelgenderCnacel);
        buttonCancel.setOnClickListener(this);

        tvboy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                types = 2;
                sexes = "男";
                genderDialog.cancel();
                // The server gets "0" for male and "1" for female, the same encoding kept in the
                // "sex" preference.
                modifyInfos(types, "0");
            }
        });
        tgirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                types = 2;
                sexes = "女";
                genderDialog.cancel();
                modifyInfos(types, "1");
            }
        });
        genderDialog.show();
    }

    /**
     * 选择图片 对话框
     */
    private void setPictureDialog() {
        dialog = new Dialog(this, R.style.MyDialogStyle);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.timepopwindow_anim_style);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        View mMenuView = LayoutInflater.from(this).inflate(R.layout.bottompop_laqyout, null);
        btn_take_photo = (TextView) mMenuView.findViewById(R.id.popBtnpic);
        btn_pick_photo = (TextView) mMenuView.findViewById(R.id.popBtntake);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.popBtncancel);
        // This cancel is handled locally, while the two photo buttons go through the activity's
        // onClick so that permissions are checked there.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        btn_take_photo.setOnClickListener(this);
        btn_pick_photo.setOnClickListener(this);
        dialog.setContentView(mMenuView);
        dialog.show();

    }

    /**
     * 选择出生日期
     */
    private void showTimeview() {
        Intent intent = new Intent();
        intent.setClass(this, TimeDialogActivity.class);
        // TimeDialogActivity returns the date as "times", handled under SELECT_BIRTH_TIME.
        startActivityForResult(intent, SELECT_BIRTH_TIME);
    }

    /*选择省市*/
    private void showPlacedialog(ArrayList<ProvinceInfoBean> list) {
        Intent intent = new Intent();
        intent.setClass(this, PlaceDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("flag", 0);
        // The picker is launched only with a non-empty list, passed as a Serializable in the
        // "bundle" extra with flag 0.
        if (list.size() > 0) {
            bundle.putSerializable("placelist", list);
            intent.putExtra("bundle", bundle);
            startActivityForResult(intent, SETLET_PLACE_INFO);
        }
        // Re-enabled whether or not the picker was launched.
        bisic_relayLocal.setClickable(true);
    }

    /*获取地址*/
    private void getAddressList() {
        RequestBasebean basebean = new RequestBasebean();
        // Asks for the province and city tree; onFailure only logs, so addressRun keeps polling.
        basebean.setCode(Code.CODE_1071);
        String jsons = JSON.toJSONString(basebean);
        Log.e("获取地址信息", "-----------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "---------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String ss = response.body().string();
                Log.e("onResponse", "---------------" + ss);
                mRespAddressInfo = JSON.parseObject(ss, RespAddressInfo.class);
            }
        });
        // addressRun polls every 200 ms until mRespAddressInfo is set.
        handlerRun.postDelayed(addressRun, 200);
    }


    /**
     * 修改个人基本信息
     */
    private void modifyInfos(int type, String content) {
        // Reset so mRunnable waits for this request's reply and not an earlier one.
        mResponseBasebean = null;
        // ShowViewTool builds the JSON from the field type, its new value and the user id.
        String jsons = ShowViewTool.modifyInfos(type, content, log_id);

        Log.d("jsons", "-------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "-------------" + e.getMessage());
                handlerRun.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the mRunnable loop; the label keeps its old value.
                        handlerRun.removeCallbacks(mRunnable);
                        Toast.makeText(BasicInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String info = response.body().string();
                Log.e("onResponse", "-------------" + info);
                mResponseBasebean = JSON.parseObject(info, ResponseBasebean.class);

            }
        });
        // First check after 200 ms; mRunnable keeps re-posting itself until a reply or failure.
        handlerRun.postDelayed(mRunnable, 200);
    }

    /**
     * 相册选取图片
     */
    protected void pickPhoto() {
        Intent intent = new Intent();
        // Any image type from any app that answers ACTION_GET_CONTENT; the content Uri comes back
        // in the result data.
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, SELECT_PIC_BY_PICTURE);
    }

    /**
     * 拍照获取图片
     */
    protected void takePhoto() {
        // Nothing happens when external storage is not mounted, and no message is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //调用android的相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                    "yyyy_MM_dd_HH_mm_ss");
            // A timestamp such as 2020_01_31_09_05_07 becomes the MediaStore title of the new
            // entry.
            String filename = timeStampFormat.format(new Date());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, filename);
            // The camera writes the full photo into this entry, so doPhoto reads photoUri for
            // camera results instead of the result intent.
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, SELECT_PIC_BY_CAMERA);
        }
    }

    /**
     * 对获取的图片进行操作
     */
    private void doPhoto(int requestCode, Intent data) {
        // Only gallery results carry their Uri in data; camera results rely on photoUri set in
        // takePhoto.
        if (requestCode == SELECT_PIC_BY_PICTURE) {
            if (data == null) {
                Log.e("tag------------", "Wrong");
                return;
            }
            photoUri = data.getData();
            if (photoUri == null) {
                Log.e("tag------------", "Wrong");
                return;
            }
        }
        // The Uri is resolved to a file path and then compressed into a new file named by the
        // current millisecond time under Entity.IMAGE_PATH.
        imagePath = ImageUtils.getImageAbsolutePath(this, photoUri);
        imagePath = ImageUtils.compressImage(imagePath, Entity.IMAGE_PATH + System.currentTimeMillis() + ".jpg", 100);

        if (imagePath == null || "".equals(photoUri)) {
            // When compression yields null, ImageUtils.selectImage derives the path from the
            // result intent instead.
            imagePath = ImageUtils.selectImage(this, data);
        }
        // Only .png, .PNG, .jpg and .JPG paths are uploaded; a path ending in .jpeg is logged as
        // wrong and skipped.
        if (imagePath != null && (imagePath.endsWith(".png") || imagePath.endsWith(".PNG") || imagePath
                .endsWith(".jpg") || imagePath.endsWith(".JPG"))) {
            Log.e("picPath**************", "" + imagePath);
            // Offline, no upload is sent and the progress view never appears.
            if (Entity.isNetworkConnect) {
                uploadAvatars();
            }
        } else {
            Log.e("tag------------", "Wrong");
        }

    }

    /**
     * Removes all four pollers so none runs against destroyed views; a reply that arrives later
     * only sets its field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerRun.removeCallbacks(mRunnable);
        handlerRun.removeCallbacks(runplaces);
        handlerRun.removeCallbacks(imageRunnable);
        handlerRun.removeCallbacks(addressRun);
    }
}
