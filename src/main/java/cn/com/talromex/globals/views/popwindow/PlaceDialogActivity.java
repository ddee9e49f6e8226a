/*
 * Shows a bottom-docked wheel picker for province and city, plus area when flag is 1, built from a
 * serialized province list passed in the intent extra "bundle". onCreate reads the list and the
 * flag, and initViews chooses the layout, places the window and starts mThread. mThread only posts
 * getCityinfos back to the UI thread, which builds the name arrays and two lookup maps and fills
 * the wheels. onChanged keeps the city wheel in step with the province wheel and the area wheel in
 * step with the city wheel, through the shared currentProvinces and currentCitys fields. onClick
 * returns the selected indexes and ids with setResult.
 */
package cn.com.talromex.globals.views.popwindow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.tool.AppTool;
import cn.com.talromex.globals.views.wheelviews.OnWheelChangedListener;
import cn.com.talromex.globals.views.wheelviews.WheelView;
import cn.com.talromex.globals.views.wheelviews.adapter.ArrayWheelAdapter;
import cn.com.talromex.mines.beans.shopaddress.AreaInfobeans;
import cn.com.talromex.mines.beans.shopaddress.CityInfoBean;
import cn.com.talromex.mines.beans.shopaddress.ProvinceInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaceDialogActivity extends Activity implements View.OnClickListener, OnWheelChangedListener {

    private TextView cancelButton, sureButton;

    private WheelView provinview, cityview, areaview;
    private int type;

    private String[] provinceArr;
    private String[] citysArr;

    /**
     * Maps a province name to its array of city names; filled once in getCityinfos.
     */
    private Map<String, String[]> mCitisDatasMap = new HashMap<>();
    private String[] areainfo;
    /**
     * Maps a province name joined directly to a city name, for example "A" + "B" giving "AB", to
     * that city's area names.
     */
    private Map<String, String[]> mAreasDatasMap = new HashMap<>();
    private ArrayList<ProvinceInfoBean> provinsList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppTool.changeTitleBagd(PlaceDialogActivity.this);
        // The caller must put a Bundle under "bundle" holding the province list under "placelist";
        // a missing "flag" defaults to 0, which selects the two-wheel layout.
        Bundle bundles = getIntent().getBundleExtra("bundle");
        provinsList = (ArrayList<ProvinceInfoBean>) bundles.getSerializable("placelist");
        type = bundles.getInt("flag", 0);
        initViews();
    }

    private void initViews() {
        // Flag 1 gives the three-wheel layout with an area wheel; any other value leaves areaview
        // null, which updataCitys and onChanged check for.
        if (type == 1) {
            setContentView(R.layout.layout_locat_choose);
            cancelButton = (TextView) findViewById(R.id.wheelCnacel);
            sureButton = (TextView) findViewById(R.id.wheelSure);
            cancelButton.setOnClickListener(this);
            sureButton.setOnClickListener(this);
            provinview = (WheelView) findViewById(R.id.wheelProvince);
            cityview = (WheelView) findViewById(R.id.wheelCity);
            areaview = (WheelView) findViewById(R.id.wheelArea);
            areaview.addChangingListener(this);
        } else {
            setContentView(R.layout.layout_bisic_local_view);
            cancelButton = (TextView) findViewById(R.id.basicWheelCancel);
            sureButton = (TextView) findViewById(R.id.basicWheelSurebtn);
            cancelButton.setOnClickListener(this);
            sureButton.setOnClickListener(this);
            provinview = (WheelView) findViewById(R.id.basicWheelProvince);
            cityview = (WheelView) findViewById(R.id.basicWheelCity);
            areaview = null;
        }

        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // x = 0 with y set to the display height pushes the window to the bottom edge, and the
        // width fills the screen.
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(wl);

        provinview.addChangingListener(this);
        cityview.addChangingListener(this);
        // The wheels stay empty until the posted getCityinfos runs after onCreate returns.
        mThread.start();
    }


    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Indexes and ids are collected for every button, including cancel, but the cancel
        // branches finish without calling setResult, so the caller sees a cancelled result.
        int curpv = provinview.getCurrentItem();
        int curCt = cityview.getCurrentItem();
        bundle.putString("prv_id", provinsList.get(curpv).getId());
        // city_id is an empty string when the selected province has no city list.
        bundle.putString("city_id", getCityinfo(curpv) == null ? "" : getCityinfo(curpv).get(curCt).getId());
        bundle.putInt("province", curpv);
        bundle.putInt("city", curCt);
        switch (view.getId()) {
            case R.id.wheelCnacel:
                finish();
                break;
            case R.id.wheelSure:
                // This branch is reached only from the flag-1 layout, the only one in which
                // areaview is set.
                int curArea = areaview.getCurrentItem();
                bundle.putInt("area", curArea);
                // area_id is an empty string when the selected city has no area list.
                bundle.putString("area_id", getCityinfo(curpv).get(curCt).getItem() == null ? "" : getCityinfo(curpv).get(curCt).getItem().get(curArea).getId());
                intent.putExtra("bundle", bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.basicWheelCancel:
                finish();
                break;
            case R.id.basicWheelSurebtn:
                intent.putExtra("bundle", bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Returns the city list of the province at the given index, which may be null.
     */
    private ArrayList<CityInfoBean> getCityinfo(int post) {
        return provinsList.get(post).getItem();
    }

    private void getCityinfos() {

        provinceArr = new String[provinsList.size()];
        //省
        for (int i = 0; i < provinsList.size(); i++) {
            ProvinceInfoBean bean1 = provinsList.get(i);
            provinceArr[i] = bean1.getName();
            //市
            String pname = bean1.getName();
            List<CityInfoBean> citylist = bean1.getItem();
            if (citylist != null) {
                // citysArr is rebuilt for each province and stored in the map; updataCitys later
                // reloads it from the map for the current province.
                citysArr = new String[citylist.size()];
                for (int j = 0; j < citylist.size(); j++) {
                    String citys = citylist.get(j).getName();
                    citysArr[j] = citylist.get(j).getName();
                    ArrayList<AreaInfobeans> areaInfobeans = citylist.get(j).getItem();
                    if (areaInfobeans != null) {
                        areainfo = new String[areaInfobeans.size()];
                        //区
                        for (int s = 0; s < areaInfobeans.size(); s++) {
                            areainfo[s] = areaInfobeans.get(s).getName();
                        }
                    } else {
                        // A city with no areas gets a single blank entry, so the area wheel always
                        // has something to show.
                        areainfo = new String[]{""};
                    }
                    mAreasDatasMap.put(pname + citys, areainfo);
                }

            } else {
                // A province with no cities gets one blank city, and the key pname + "" maps to
                // one blank area, so the later lookups still find arrays.
                citysArr = new String[]{""};
                mAreasDatasMap.put(pname + citysArr[0], new String[]{""});
            }
            mCitisDatasMap.put(pname, citysArr);
        }
        //init first value
        provinview.setViewAdapter(new ArrayWheelAdapter<String>(this, provinceArr));
        provinview.setCurrentItem(0);
        provinview.setVisibleItems(7);
        cityview.setVisibleItems(7);
        updataCitys();
    }

    private void updataCitys() {
        int current = provinview.getCurrentItem();

        // currentProvinces must be set here, before updateAreas runs, because updateAreas builds
        // its map key from it.
        currentProvinces = provinceArr[current];
        citysArr = mCitisDatasMap.get(currentProvinces);

        cityview.setViewAdapter(new ArrayWheelAdapter<String>(this, citysArr));
        cityview.setCurrentItem(0);
        // Only the three-wheel layout has an area wheel to refresh.
        if (areaview != null) {
            areaview.setVisibleItems(7);
            updateAreas();
        }

    }

    private void updateAreas() {
        int pCurrent = cityview.getCurrentItem();
        // Reads the city name at the city wheel's position, or "" if the province has no map
        // entry, then looks up areas with the same name-joined key used when the map was built.
        currentCitys = mCitisDatasMap.get(currentProvinces)==null?"":mCitisDatasMap.get(currentProvinces)[pCurrent];
        areainfo = mAreasDatasMap.get(currentProvinces + currentCitys);
        areaview.setViewAdapter(new ArrayWheelAdapter<String>(this, areainfo));
        areaview.setCurrentItem(0);

    }

    // 加载地区数据的线程
    Thread mThread = new Thread() {
        public void run() {
            super.run();
            runOnUiThread(new Runnable() {
                public void run() {
                    getCityinfos();
                }
            });
        }
    };
    /**
     * Selection names shared by the update methods; currentAreas is only written, in onChanged.
     */
    String currentProvinces, currentCitys, currentAreas;

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change resets the city wheel, and the area wheel if present, to index 0, so
        // currentCitys is set to that province's first city.
        if (wheel == provinview) {
            updataCitys();
            currentCitys = mCitisDatasMap.get(currentProvinces)==null?"":mCitisDatasMap.get(currentProvinces)[0];
        } else if (wheel == cityview) {
            if (areaview != null) {
                updateAreas();
            }
            // newValue is the new city index, so currentCitys follows the city wheel.
            currentCitys = mCitisDatasMap.get(currentProvinces)==null?"":mCitisDatasMap.get(currentProvinces)[newValue];
        } else if (wheel == areaview) {
            // The area name is found under the current province and city key, or "" if there is no
            // entry.
            currentAreas = mAreasDatasMap.get(currentProvinces + currentCitys)==null?"":mAreasDatasMap.get(currentProvinces + currentCitys)[newValue];
        }
    }
}
