package com.zennovio;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.ViewGroup;

import com.bigkoo.pickerview.view.a_2;
import com.bigkoo.pickerview.view.b_2;
import com.google.gson.Gson;

import d.d.a.f.e_2;
import d.d.a.f.g_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

/**
 * Builders for embedded pickers, plus loading of the place list from assets.
 */
public class PickerViewUtils {

    // 构建嵌入到 container 中、使用自定义布局的选项选择器
    public static a_2 createPlacePickerView(Context context, ViewGroup container, e_2 optionsListener,
                                            int customLayoutId, d.d.a.f.a_2 customListener) {
        // Used by the place, number and hour dialogs alike, despite the name.
        return new d.d.a.d.a_2(context, optionsListener)
                .e(0xff000000)
                .i(0xff000000)
                .d(20)
                .a(customLayoutId, customListener)
                .b(false)
                .a(container)
                .d(false)
                .a();
    }


    public static b_2 createTimePickerView(Context context, ViewGroup container, g_2 timeListener,
                                           int customLayoutId, d.d.a.f.a_2 customListener) {

        // The default flags show the first four fields and hide the last two.
        return createTimePickerView(context, container, timeListener, customLayoutId, customListener,
                new boolean[]{true, true, true, true, false, false});
    }

    public static b_2 createTimePickerView(Context context, ViewGroup container, g_2 timeListener,
                                           int customLayoutId, d.d.a.f.a_2 customListener, boolean[] dateTime) {

        // Calendar months are zero-based, so set(1900, 1, 1) is 1 February 1900. The time of day
        // stays at the current time because only the date fields are set.
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 1, 1);
        // The range ends at the current moment.
        Calendar endDate = Calendar.getInstance();
        // 默认选中 18 年前的今天
        Calendar selectedDate = Calendar.getInstance();
        // Only the year changes, so month, day and time stay the current ones. On 29 February the
        // lenient Calendar rolls a non-leap target year to 1 March.
        selectedDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) - 18);

        return new d.d.a.d.b_2(context, timeListener)
                .a(selectedDate)
                .a(startDate, endDate)
                // 设定自定义布局
                .a(customLayoutId, customListener)
                // 设定哪些时段可见
                .a(dateTime)
                .a(false)
                .e(0xff000000)
                .c(false)
                .a(container)
                .e(false)
                .a();
    }


    public static a_2 createZodiacPickerView(Context context, ViewGroup container, e_2 optionsListener,
                                             int customLayoutId, d.d.a.f.a_2 customListener) {
        return new d.d.a.d.a_2(context, optionsListener)
                .e(0xff000000)
                .i(0xff40403f)
                .d(16)
                .a(customLayoutId, customListener)
                .b(false)
                .a(true, true, false)
                .a(container)
                .d(false)
                .a();
    }


    /**
     * Reads an asset as text and drops the line breaks between lines. On IOException it returns
     * whatever was read so far, possibly "".
     */
    public static String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


    /**
     * 加载地址
     */
    public static void getPlaceData(Context context, ArrayList<JsonBean> options1Items, ArrayList<ArrayList<String>> options2Items, ArrayList<ArrayList<ArrayList<String>>> options3Items) {
        // If the file is missing or unreadable, the result is "". JSONArray rejects that, so all
        // three lists stay empty.
        String data = getJson(context, "province.json");

        parseData(data, options1Items);//用Gson 转成实体
        for (int i = 0; i < options1Items.size(); i++) {//遍历省份
            ArrayList<String> ct = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> area = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < options1Items.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                ct.add(options1Items.get(i).getCityList().get(c).getName());//添加城市
                ArrayList<String> areaList = new ArrayList<>();//该城市的所有地区列表

                //无地区数据时添加空字符串
                if (options1Items.get(i).getCityList().get(c).getArea() == null
                        || options1Items.get(i).getCityList().get(c).getArea()
                        .size() == 0) {
                    areaList.add("");
                } else {
                    areaList.addAll(options1Items.get(i).getCityList().get(c).getArea());
                }
                area.add(areaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(ct);
            /**
             * 添加地区数据
             */
            options3Items.add(area);
        }
    }

    /**
     * Converts each array element to a JsonBean. Any failure, including an element that is not an
     * object, stops the loop; beans added before it are kept.
     */
    public static void parseData(String result, ArrayList<JsonBean> options1Items) {
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                options1Items.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
