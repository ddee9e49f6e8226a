/*
 * Lets the user pick one tag from Entity.tagList, shown in a grid, and returns it to the caller.
 * Tapping a cell marks it through the adapter and remembers the tag. The header "确定" button then
 * finishes with RESULT_OK and the tag's id as "typeId" inside a "bundle" extra, or shows a toast
 * if nothing was tapped.
 */
package cn.com.talromex.homes;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.homes.adapter.ChooseTagsAdapter;
import cn.com.talromex.homes.bean.homeinfo.HomeTypeInfo;

/**
 * 功能描述：选择标签
 */
public class ChooseTagActivity extends BaseActivity {
    private GridView mGridView;
    private ChooseTagsAdapter mTagsAdapter;
    /**
     * Last tapped tag; later taps replace it, and null means nothing picked yet.
     */
    private HomeTypeInfo mHomeTypeInfo = null;

    @Override
    protected void initView() {
        super.initView();
        setPagetitle("选择标签");
        setRighttitle("确定");
        setPageView(R.layout.activity_tag_gridview);
        mGridView = (GridView) findViewById(R.id.tagsGridview);
        mTagsAdapter = new ChooseTagsAdapter(this);
        Log.i("ChooseTagActivity", "--------------" + Entity.tagList.size());
        mTagsAdapter.setListinfo(Entity.tagList);
        mGridView.setAdapter(mTagsAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTagsAdapter.setbuttonInfo(position);
                // The position maps straight into Entity.tagList because that same list was given
                // to the adapter.
                mHomeTypeInfo = Entity.tagList.get(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.header_right:
                Intent it = new Intent();
                Bundle bb = new Bundle();
                // Without a selection the screen stays open.
                if (mHomeTypeInfo != null) {
                    bb.putString("typeId", mHomeTypeInfo.getId());
                    it.putExtra("bundle", bb);
                    setResult(RESULT_OK, it);
                    finish();
                } else {
                    Toast.makeText(this, "请选择类型！", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}
