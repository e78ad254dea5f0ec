package com.pelderex.dialog;

import com.pelderex.greendao.entity.Area;

public interface SelectCityListener {
	/**
	 * area is null when the chosen city has no area list.
	 */
	public void finish(Area province, Area city, Area area);
}
