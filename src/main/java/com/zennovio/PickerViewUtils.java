/*
 * Static helpers that build picker views tied to a caller's container instead of a separate
 * dialog, and that load the place hierarchy for them. getPlaceData reads province.json from the
 * assets through getJson. It then turns each array element into a JsonBean with parseData and
 * expands those into the parallel city and area lists that the options pickers take. The builders
 * differ in colors, text size and cyclic wheels, and the time picker also sets a date range and a
 * default selection.
 */
package com.zennovio;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.ViewGroup;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.google.gson.Gson;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

public class PickerViewUtils {

    // 构建嵌入到 container 中、使用自定义布局的选项选择器
    public static OptionsPickerView createPlacePickerView(Context context, ViewGroup container, OnOptionsSelectListener optionsListener,
                                            int customLayoutId, CustomListener customListener) {
        // Divider and centered text are opaque black at size 20. isDialog(false) with
        // setDecorView(container) ties the picker to the container, and callers add
        // getDialogContainerLayout() themselves.
        return new OptionsPickerBuilder(context, optionsListener)
                .setDividerColor(0xff000000)
                .setTextColorCenter(0xff000000)
                .setContentTextSize(20)
                .setLayoutRes(customLayoutId, customListener)
                .isCenterLabel(false)
                .setDecorView(container)
                .isDialog(false)
                .build();
    }


    public static TimePickerView createTimePickerView(Context context, ViewGroup container, OnTimeSelectListener timeListener,
                                           int customLayoutId, CustomListener customListener) {

        // The default flags show year, month, day and hour and hide minute and second.
        return createTimePickerView(context, container, timeListener, customLayoutId, customListener,
                new boolean[]{true, true, true, true, false, false});
    }

    public static TimePickerView createTimePickerView(Context context, ViewGroup container, OnTimeSelectListener timeListener,
                                           int customLayoutId, CustomListener customListener, boolean[] dateTime) {

        Calendar startDate = Calendar.getInstance();
        // Calendar months count from 0, so this sets the earliest date to 1 February 1900, at the
        // current time of day.
        startDate.set(1900, 1, 1);
        // The latest selectable date is the current moment.
        Calendar endDate = Calendar.getInstance();
        // 默认选中 18 年前的今天
        Calendar selectedDate = Calendar.getInstance();
        // Only the year changes. On 29 February with a non-leap target year, the lenient Calendar
        // rolls the date to 1 March.
        selectedDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) - 18);

        return new TimePickerBuilder(context, timeListener)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                // 设定自定义布局
                .setLayoutRes(customLayoutId, customListener)
                // 设定哪些时段可见
                .setType(dateTime)
                .isCyclic(false)
                .setDividerColor(0xff000000)
                .isCenterLabel(false)
                .setDecorView(container)
                .isDialog(false)
                .build();
    }


    public static OptionsPickerView createZodiacPickerView(Context context, ViewGroup container, OnOptionsSelectListener optionsListener,
                                             int customLayoutId, CustomListener customListener) {
        // Same embedding as createPlacePickerView, but with dark gray centered text at size 16;
        // the first two wheels loop and the third does not.
        return new OptionsPickerBuilder(context, optionsListener)
                .setDividerColor(0xff000000)
                .setTextColorCenter(0xff40403f)
                .setContentTextSize(16)
                .setLayoutRes(customLayoutId, customListener)
                .isCenterLabel(false)
                .setCyclic(true, true, false)
                .setDecorView(container)
                .isDialog(false)
                .build();
    }


    public static String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // Lines are joined without their line breaks, which JSON allows between tokens.
        // Try-with-resources closes the reader on every path.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // A read failure is only logged, and the method then returns whatever text was read
            // before it.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


    /**
     * 加载地址
     */
    public static void getPlaceData(Context context, ArrayList<JsonBean> options1Items, ArrayList<ArrayList<String>> options2Items, ArrayList<ArrayList<ArrayList<String>>> options3Items) {
        // The lists passed in are appended to and not cleared, so indexes line up only when the
        // caller passes empty lists.
        String data = getJson(context, "province.json");

        parseData(data, options1Items);//用Gson 转成实体
        // For province i, options2Items gets index i holding its city names, and options3Items
        // gets index i holding one area list per city, in city order.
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
                    // A single empty entry gives each city a one-item area list, so the third
                    // level keeps the same shape as the second.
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

    public static void parseData(String result, ArrayList<JsonBean> options1Items) {
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // Each element is re-serialized and mapped by Gson. A non-object element yields
                // null from optJSONObject, and the exception that follows ends parsing with the
                // earlier provinces kept.
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                options1Items.add(entity);
            }
        } catch (Exception e) {
            // Invalid JSON is only logged, and options1Items keeps whatever was added before the
            // failure.
            e.printStackTrace();
        }
    }
}
