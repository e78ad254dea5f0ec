package com.pelderex.dialog;

import com.pelderex.greendao.entity.Area;

public interface SelectCityListener {
	/**
	 * city is null when the chosen province has no city, area when the chosen city has no area.
	 */
	public void finish(Area province, Area city, Area area);
}
