package com.selvolio.life.ui.person.adapter;

import com.selvolio.life.base.vo.PickerCityVo;

import java.util.List;

/**
 * Cities of the chosen province in the area picker: rows and taps as in the province list.
 */
public class CityAdapter extends ProvinceAdapter {

    public CityAdapter(List<PickerCityVo> data) {
        super(data);
    }
}
