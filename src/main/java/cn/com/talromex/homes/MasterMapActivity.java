/*
 * Shows one photo of a set at full size with its place in the title, and lets the user mark it as
 * the main photo, unmark it, or delete it. It changes no data itself. Instead it calls
 * removeMaster, addMaster or removeImage with the photo's position on the static instance of
 * MineTalkActivity or PunishTalkActivity, chosen by the "mine" extra, and then finishes. Both
 * actions run only while Entity.isNetworkConnect is true.
 */
package cn.com.talromex.homes;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.mines.MineTalkActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MasterMapActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_master_map;
    private TextView tv_master_map;
    private String imagePath;
    private String masterMark;
    private int position;
    /**
     * All photo paths; only its size is used, for the title.
     */
    private ArrayList<String> images;
    /**
     * 1 sends actions to MineTalkActivity and any other value to PunishTalkActivity; Bundle.getInt
     * gives 0 when the key is absent.
     */
    private int mine=0;
    @Override
    protected void initView() {
        super.initView();

        Bundle bundle = getIntent().getBundleExtra("bundle");
         images = bundle.getStringArrayList("allPath");
         imagePath = bundle.getString("images");
         masterMark = bundle.getString("image");
         mine = bundle.getInt("mine");
         position = bundle.getInt("position");
        Log.e("主图地址","----------------"+masterMark);
        // The integer addition runs before the string joins, so position 2 of 5 photos gives
        // "3/5".
        setPagetitle(position + 1 + "/" + images.size());
        setPageView(R.layout.activity_master_map);
        setRighttitle("删除");
        iv_master_map = (ImageView) findViewById(R.id.iv_master_map);
        tv_master_map = (TextView) findViewById(R.id.tv_master_map);
        tv_master_map.setOnClickListener(this);
        //展示正图
        initMap();


    }

    private void initMap() {
        // indexOf == 0 means the path starts with "Data/"; such paths are loaded by Glide with
        // Entity.MAIN_URLS put in front, and other paths are decoded from a local file.
        if(imagePath.indexOf("Data/")==0){
            Glide.with(this).load(Entity.MAIN_URLS+imagePath).into(iv_master_map);
        }else {
            Bitmap bitmap =  ImageUtils.revitionImageSize(imagePath);
            iv_master_map.setImageBitmap(bitmap);
        }
        // Only a mark that starts with exactly {"master":1} counts as main, so the button offers
        // to cancel; anything else, such as {"master":0}, offers to set it.
        if (masterMark.indexOf("{\"master\":1}") == 0) {
            tv_master_map.setText("取消主图");
        } else {
            tv_master_map.setText("设为主图");

        }
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_master_map:
                if (Entity.isNetworkConnect) {
                    MasterMap(mine);
                }
                break;
            case R.id.header_right:
                if (Entity.isNetworkConnect) {
                    deleteImage(mine);
                }
                break;

            default:
                break;
        }

    }

    /**
     * The mark read at start decides the action: a main photo is unmarked and any other is marked.
     * The target screen's static instance must be non-null, so that screen has to still exist.
     */
    private void MasterMap(int mine) {
        if(mine ==1){
            if (masterMark.indexOf("{\"master\":1}") == 0) {
                MineTalkActivity.instance.removeMaster(position);
                tv_master_map.setText("取消主图");
                Toast.makeText(this, "已取消主图", Toast.LENGTH_SHORT).show();


            } else {
                MineTalkActivity.instance.addMaster(position);
                tv_master_map.setText("设为主图");
                Toast.makeText(this, "已设为主图", Toast.LENGTH_SHORT).show();

            }
            finish();
        }else {
            if (masterMark.indexOf("{\"master\":1}") == 0) {
                PunishTalkActivity.instance.removeMaster(position);
                tv_master_map.setText("取消主图");
                Toast.makeText(this, "已取消主图", Toast.LENGTH_SHORT).show();


            } else {
                PunishTalkActivity.instance.addMaster(position);
                tv_master_map.setText("设为主图");
                Toast.makeText(this, "已设为主图", Toast.LENGTH_SHORT).show();

            }
            finish();
        }

    }

    /**
     * Deletes by position in the target screen and closes this one, with no confirmation asked.
     */
    private void deleteImage(int mine) {
        if(mine ==1){
            MineTalkActivity.instance.removeImage(position);
            Toast.makeText(this, "照片被删了", Toast.LENGTH_SHORT).show();
            finish();
        }else {
            PunishTalkActivity.instance.removeImage(position);
            Toast.makeText(this, "照片被删了", Toast.LENGTH_SHORT).show();
            finish();
        }

    }
}
