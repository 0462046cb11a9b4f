package com.selvolio.life.ui.person.adapter;

import com.selvolio.life.base.vo.PickerCityVo;

import java.util.List;

/**
 * Districts of the chosen city in the area picker: rows and taps as in the province list.
 */
public class AreaAdapter extends ProvinceAdapter {

    public AreaAdapter(List<PickerCityVo> data) {
        super(data);
    }
}
