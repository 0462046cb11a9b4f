// Stand-in for the citypickerview library (com.lljjcoder.citypickerview): only the members this app calls.
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A province / city / district choice in a dialog at the bottom of the screen: a title bar with
 * cancel and confirm, and one wheel per level. The areas come from area.json beside this
 * library's package (com/lljjcoder/citypickerview/area.json on the class path).
 */
public class CityPicker {

    public interface OnCityItemClickListener {
        /**
         * The chosen province, city and district.
         */
        void onSelected(String... citySelected);

        void onCancel();
    }

    private final Builder mConfig;
    private final List<String> mProvinces = new ArrayList<>();
    private final List<List<String>> mCities = new ArrayList<>();
    private final List<List<List<String>>> mDistricts = new ArrayList<>();
    private OnCityItemClickListener mListener;
    private Dialog mDialog;
    private NumberPicker mProvincePicker;
    private NumberPicker mCityPicker;
    private NumberPicker mDistrictPicker;

    private CityPicker(Builder builder) {
        mConfig = builder;
        loadAreas();
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    public void show() {
        if (mDialog == null) {
            mDialog = createDialog();
        }
        mDialog.show();
    }

    private void loadAreas() {
        try {
            // A missing or unreadable file reads as "", which the JSON parse then rejects.
            JSONArray provinces = new JSONArray(ConvertUtils.inputStream2String(
                    CityPicker.class.getResourceAsStream("/com/lljjcoder/citypickerview/area.json"), "UTF-8"));
            for (int p = 0; p < provinces.length(); p++) {
                JSONObject province = provinces.getJSONObject(p);
                JSONArray cities = province.getJSONArray("city");
                List<String> cityNames = new ArrayList<>();
                List<List<String>> cityDistricts = new ArrayList<>();
                for (int c = 0; c < cities.length(); c++) {
                    JSONObject city = cities.getJSONObject(c);
                    JSONArray areas = city.getJSONArray("area");
                    List<String> districtNames = new ArrayList<>();
                    for (int d = 0; d < areas.length(); d++) {
                        districtNames.add(areas.getString(d));
                    }
                    cityNames.add(city.getString("name"));
                    cityDistricts.add(districtNames);
                }
                mProvinces.add(province.getString("name"));
                mCities.add(cityNames);
                mDistricts.add(cityDistricts);
            }
        } catch (JSONException e) {
            throw new IllegalStateException("cannot read com/lljjcoder/citypickerview/area.json", e);
        }
    }

    private Dialog createDialog() {
        Context context = mConfig.context;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(mConfig.backgroundPop);
        // A tap above the picker cancels, as the back key does.
        root.setOnClickListener(v -> dialog.cancel());

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor(mConfig.titleBackgroundColor));
        TextView cancel = barText("\u53d6\u6d88", mConfig.cancelTextColor, 0);
        TextView title = barText(mConfig.title, mConfig.titleTextColor, 1);
        TextView confirm = barText("\u786e\u5b9a", mConfig.confirTextColor, 0);
        bar.addView(cancel);
        bar.addView(title);
        bar.addView(confirm);
        panel.addView(bar);
        cancel.setOnClickListener(v -> dialog.cancel());
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            sendSelected();
        });

        LinearLayout wheels = new LinearLayout(context);
        mProvincePicker = addWheel(wheels);
        mCityPicker = addWheel(wheels);
        mDistrictPicker = addWheel(wheels);
        panel.addView(wheels);

        int p = Math.max(0, mProvinces.indexOf(mConfig.province));
        int c = Math.max(0, mCities.get(p).indexOf(mConfig.city));
        int d = Math.max(0, mDistricts.get(p).get(c).indexOf(mConfig.district));
        setValues(mProvincePicker, mProvinces, p, mConfig.provinceCyclic);
        setValues(mCityPicker, mCities.get(p), c, mConfig.cityCyclic);
        setValues(mDistrictPicker, mDistricts.get(p).get(c), d, mConfig.districtCyclic);

        mProvincePicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            setValues(mCityPicker, mCities.get(newVal), 0, mConfig.cityCyclic);
            setValues(mDistrictPicker, mDistricts.get(newVal).get(0), 0, mConfig.districtCyclic);
        });
        mCityPicker.setOnValueChangedListener((picker, oldVal, newVal) -> setValues(mDistrictPicker,
                mDistricts.get(mProvincePicker.getValue()).get(newVal), 0, mConfig.districtCyclic));

        dialog.setOnCancelListener(di -> mListener.onCancel());
        dialog.setContentView(root);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    private TextView barText(String text, String color, int weight) {
        TextView view = new TextView(mConfig.context);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        int padding = dp(12);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                weight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    private NumberPicker addWheel(LinearLayout wheels) {
        NumberPicker picker = new NumberPicker(mConfig.context);
        // Choose by turning the wheel only, not by typing.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setPadding(0, mConfig.itemPadding, 0, mConfig.itemPadding);
        // Below API 29 the wheels keep the platform's own text colour and size, so in this stub
        // textColor and textSize only take effect from API 29 on; the library's own wheels use
        // them on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(mConfig.textColor);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mConfig.textSize,
                    mConfig.context.getResources().getDisplayMetrics()));
        }
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static void setValues(NumberPicker picker, List<String> values, int index, boolean cyclic) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.size() - 1);
        picker.setDisplayedValues(values.toArray(new String[0]));
        picker.setValue(index);
        picker.setWrapSelectorWheel(cyclic);
    }

    private void sendSelected() {
        int p = mProvincePicker.getValue();
        int c = mCityPicker.getValue();
        int d = mDistrictPicker.getValue();
        mListener.onSelected(mProvinces.get(p), mCities.get(p).get(c), mDistricts.get(p).get(c).get(d));
    }

    private int dp(int value) {
        return (int) (value * mConfig.context.getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private int textColor = Color.BLACK;
        private String title = "";
        private int backgroundPop = 0xa0000000;
        private String titleBackgroundColor = "#FFFFFF";
        private String titleTextColor = "#000000";
        private String confirTextColor = "#000000";
        private String cancelTextColor = "#000000";
        private String province;
        private String city;
        private String district;
        private boolean provinceCyclic;
        private boolean cityCyclic;
        private boolean districtCyclic;
        private int itemPadding;

        public Builder(Context context) {
            this.context = context;
        }

        /** Wheel text size, in sp. */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /** Colour laid over the screen behind the picker. */
        public Builder backgroundPop(int backgroundPop) {
            this.backgroundPop = backgroundPop;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder titleTextColor(String color) {
            this.titleTextColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = color;
            return this;
        }

        /** Province shown first; the first province when it is not in the data. */
        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        /** Whether the wheel runs round from its last entry to its first. */
        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        /** Accepted for the callers; the platform wheel always shows three rows. */
        public Builder visibleItemsCount(int count) {
            // The count is dropped here, while the library's wheels show this many rows.
            return this;
        }

        /** Space above and below each wheel, in px. */
        public Builder itemPadding(int itemPadding) {
            this.itemPadding = itemPadding;
            return this;
        }

        /** Accepted for the callers, which pass false: the picker always shows three levels. */
        public Builder onlyShowProvinceAndCity(boolean only) {
            // The library hides the district wheel when this is true; this stub ignores the
            // argument and always builds three wheels.
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
