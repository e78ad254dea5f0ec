/*
 * Lets the user pick a province, city and area from three linked scroll pickers fed by area rows
 * from the database, and hands the three Area objects to a SelectCityListener on Finish. Area data
 * lives in static fields filled once by initData and shared by every instance, keyed by parent id
 * as a string. The views are built in onCreate, which seeds the pickers and then positions them
 * from the optional preselected ids. Each picker's end of scroll refreshes the pickers below it
 * and posts a message so the selecting listener hears of the change.
 */
package com.pelderex.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelderex.R;
import com.pelderex.dialog.citypicker.ScrollerNumberPicker;
import com.pelderex.greendao.GreenDaoManager;
import com.pelderex.greendao.entity.Area;
import com.pelderex.greendao.gen.AreaDao;

import java.util.HashMap;
import java.util.List;

public class SelectCityDialog extends Dialog {
	/**
	 * Top-level rows, those whose Upid is "0", loaded once and shared by every instance.
	 */
	private static List<Area> provinces;
	/**
	 * Maps a parent id, as a string, to its child rows: each province id to its cities and each
	 * level 2 row's id to its areas. Example: data.get("" + provinces.get(0).getId()) gives the
	 * first province's cities.
	 */
	private static HashMap<String, List<Area>> data;
	private static AreaDao dao;
	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker areaPicker;
	private List<Area> areas;
	private List<Area> citys;
	private Context context;
	private TextView tvFinish;
	private TextView tvCancel;
	/**
	 * Current position in each picker; Finish reads provinces, citys and areas at these positions.
	 */
	private int provincesIndex, cityIndex, areaIndex;
	private String provincesId, cityId, areaId;//已选择的省、市、区id
	
	private SelectCityListener listener;
	private static final int REFRESH_VIEW = 0x001;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null) {
					onSelectingListener.selected(true);
				}
				break;

			default:
				break;
			}
		}
	};
	
	public SelectCityDialog(Context cxt) {
		super(cxt, R.style.common_dialog);
		context = cxt;
		// Skips the database queries when an earlier instance has already filled the static cache.
		if (data == null || provinces == null) {
			initData(context);
		}
	}
	
	public SelectCityDialog(Context cxt, String provincesId, String cityId, String areaId) {
		super(cxt, R.style.common_dialog);
		context = cxt;
		this.provincesId = provincesId;
		this.cityId = cityId;
		this.areaId = areaId;
		if (data == null || provinces == null) {
			initData(context);
		}
	}
	
	public void setListener(SelectCityListener listener) {
		this.listener = listener;
	}
	
	
	@SuppressLint("UseSparseArrays")
	public static void initData(Context context) {
		if (dao == null) {
			dao = GreenDaoManager.getInstance().getSession().getAreaDao();
		}
		if (provinces == null) {
			provinces = dao.queryBuilder().where(AreaDao.Properties.Upid.eq("0")).list();//获取所有省份
		}
		if (data == null) {
			data = new HashMap<String, List<Area>>();
			List<Area> curr = null;
			//获取每个省份下的所有城市
			for (Area area : provinces) {
				curr = dao.queryBuilder().where(AreaDao.Properties.Upid.eq("" + area.getId())).list();
				data.put("" + area.getId(), curr);
			}
			List<Area> citys = dao.queryBuilder().where(AreaDao.Properties.Level.eq("2")).list();
			//所有城市
			for (Area area : citys) {
				curr = dao.queryBuilder().where(AreaDao.Properties.Upid.eq("" + area.getId())).list();
				data.put("" + area.getId(), curr);
			}
		}
	}
	
	/**
	 * Lets a caller check before showing the dialog, since findViews reads provinces.get(0) and
	 * that province's cities.
	 */
	public boolean hasData() {
		return (provinces != null && !provinces.isEmpty() && provinces.size() >0
				&& data != null && !data.isEmpty() && data.size() >0 );
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back presses and outside taps do not close it; only Finish or Cancel do.
		setCancelable(false);
		findViews();
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
	}
	
	private void findViews() {
		View view = LayoutInflater.from(context).inflate(R.layout.select_city, null);
		provincePicker = (ScrollerNumberPicker)view.findViewById(R.id.city_picker_province);
		cityPicker = (ScrollerNumberPicker)view.findViewById(R.id.city_picker_city);
		areaPicker = (ScrollerNumberPicker)view.findViewById(R.id.city_picker_area);
		tvFinish = (TextView) view.findViewById(R.id.select_city_finish);
		tvCancel = (TextView) view.findViewById(R.id.select_city_cancel);
		setContentView(view);
		provincePicker.setData(provinces);
		//加载市级行政区域
		citys = data.get("" + provinces.get(0).getId());
		cityPicker.setData(citys);
		//加载县级行政区域
		areas = data.get("" + citys.get(0).getId());
		areaPicker.setData(areas);
		//根据已选择的城市id设置初始地址
		citys = data.get(provincesId == null ? "" + provinces.get(0).getId() : provincesId);
		cityPicker.setData(citys);
		areas = data.get(cityId == null ? "" + citys.get(0).getId() : cityId);
		areaPicker.setData(areas);
		// Without preselected ids initIndex returns early and all three indexes stay 0, matching
		// the first-entry lists loaded above.
		initIndex();
		provincePicker.setDefault(provincesIndex);
		cityPicker.setDefault(cityIndex);
		areaPicker.setDefault(areaIndex);

		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
			}
			
			@Override
			public void endSelect(int id, String text) {
				if (!TextUtils.isEmpty(text)) {
					// A changed province rebuilds the two lower pickers only when both show text;
					// otherwise it returns before provincesIndex is updated.
					if (provincesIndex != id) {
						if (TextUtils.isEmpty(cityPicker.getSelectedText()) || TextUtils.isEmpty(areaPicker.getSelectedText())) {
							return;
						}
						//当省级行政区域选择发生变化时，刷新市级行政区域以及县级行政区域
						citys = data.get("" + provinces.get(id).getId() );
						cityPicker.setData(citys);
						cityIndex = 0;
						cityPicker.setDefault(cityIndex);
						// A province with no cities leaves areas null, which Finish turns into a
						// null area.
						areas = citys.isEmpty() ? null : data.get(""+ citys.get(0).getId() );
						areaPicker.setData(areas);
						areaIndex = 0;
						areaPicker.setDefault(areaIndex);
						int size = provincePicker.getListSize();
						if (id > size) {
							provincePicker.setDefault(size - 1);
						}
					}
					provincesIndex = id;
					// Sent on every non-empty end of scroll, whether or not the index changed.
					Message message=new Message();
					message.what=REFRESH_VIEW;
					handler.sendMessage(message);
				}
			}
		});
		
		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
				
			}
			
			@Override
			public void endSelect(int id, String text) {
				if (!TextUtils.isEmpty(text)) {
					if (cityIndex != id) {
						if (TextUtils.isEmpty(provincePicker.getSelectedText()) || TextUtils.isEmpty(areaPicker.getSelectedText())) {
							return;
						}
						//当市级行政区域选择发生变化时时，刷新县级行政区域
						areas = data.get(""+citys.get(id).getId());
						areaPicker.setData(areas);
						areaIndex = 0;
						areaPicker.setDefault(areaIndex);
						int size = cityPicker.getListSize();
						if (id > size) {
							cityPicker.setDefault(size - 1);
						}
					}
					cityIndex = id;
					Message message=new Message();
					message.what=REFRESH_VIEW;
					handler.sendMessage(message);
				}
			}
		});
		
		areaPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
				
			}
			
			@Override
			public void endSelect(int id, String text) {
				if (!TextUtils.isEmpty(text)) {
					if (areaIndex != id) {
						if (TextUtils.isEmpty(provincePicker.getSelectedText()) || TextUtils.isEmpty(cityPicker.getSelectedText())) {
							return;
						}
						int size = areaPicker.getListSize();
						if (id > size) {
							areaPicker.setDefault(size - 1);
						}
					}
					areaIndex = id;
					Message message=new Message();
					message.what=REFRESH_VIEW;
					handler.sendMessage(message);
				}
			}
		});
		
		tvFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// 完成选择回调
					listener.finish(provinces.get(provincesIndex), (citys.isEmpty() ? null : citys.get(cityIndex)), (areas == null || areas.isEmpty() ? null : areas.get(areaIndex)));
				}
				dismiss();
			}
		});
		
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}
	
	private void initIndex() {
		// Preselection applies only when all three ids are set; with any of them null every index
		// keeps its current value.
		if (provincesId == null || cityId == null || areaId == null) {
			return;
		}
		if (provinces != null) {
			for (int i = 0; i < provinces.size(); i++) {
				if (provincesId.equals("" + provinces.get(i).getId())) {
					provincesIndex = i;
					break;
				}
			}
		}
		if (citys != null) {
			for (int i = 0; i < citys.size(); i++) {
				if (cityId.equals("" + citys.get(i).getId())) {
					cityIndex = i;
					break;
				}
			}
		}
		if (areas != null) {
			for (int i = 0; i < areas.size(); i++) {
				if (areaId.equals("" + areas.get(i).getId())) {
					areaIndex = i;
					break;
				}
			}
		}
	}
	
	@Override
	public void dismiss() { //清空已选择的省、市、区id
		super.dismiss();
		provincesId = null;
		cityId = null;
		areaId = null;
	}

	/**
	 * Told true on each REFRESH_VIEW message.
	 */
	private OnSelectingListener onSelectingListener;
	
	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}
	
	public interface  OnSelectingListener{
		public void selected(boolean selected);
	}
}
