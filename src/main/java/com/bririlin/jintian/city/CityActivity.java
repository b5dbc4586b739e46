/*
 * Lets the user pick a province, city and district on three linked wheels and returns the names to
 * the calling screen. initData parses the bundled JSON once into nested arrays indexed by wheel
 * positions. The province wheel is filled from those arrays, and updateCities then fills the other
 * two wheels. A province change refills cities and districts, and a city change refills districts.
 * The confirm button maps the three current indices back into the arrays.
 */
package com.bririlin.jintian.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bririlin.jintian.driver.BaseActivity;
import com.bririlin.jintian.driver.R;
import com.bririlin.jintian.kankan.wheel.OnWheelChangedListener;
import com.bririlin.jintian.kankan.wheel.OnWheelClickedListener;
import com.bririlin.jintian.kankan.wheel.WheelView;
import com.bririlin.jintian.kankan.wheel.adapters.ArrayWheelAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择省市区. Three wheels filled from res/raw/city_data.json; confirming returns result code 20
 * with the extras provinceName, cityName and districtName.
 */
public class CityActivity extends BaseActivity implements OnWheelChangedListener, OnWheelClickedListener {

	private WheelView mProvince;
	private WheelView mCity;
	private WheelView mDistrict;

	/** Names by province, by province and city, and by province, city and district. */
	private String[] provinces;
	private String[][] cities;
	private String[][][] districts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		setBackButtonVISIBLE();
		setTopTitle("選擇所在地區");

		mProvince = findViewById(R.id.id_province);
		mCity = findViewById(R.id.id_city);
		mDistrict = findViewById(R.id.id_district);
		for (WheelView wheel : new WheelView[]{mProvince, mCity, mDistrict}) {
			// Five visible rows leave two rows above and two below the centred current item.
			wheel.setVisibleItems(5);
			wheel.addChangingListener(this);
			wheel.addClickingListener(this);
		}

		// Must run before any adapter is set, because the adapters and updateCities read the
		// arrays it fills.
		initData();
		mProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, provinces));
		updateCities();

		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int p = mProvince.getCurrentItem();
				int c = mCity.getCurrentItem();
				Intent intent = new Intent();
				intent.putExtra("provinceName", provinces[p]);
				intent.putExtra("cityName", cities[p][c]);
				intent.putExtra("districtName", districts[p][c][mDistrict.getCurrentItem()]);
				// Code 20 with the three string extras is what the caller receives; leaving the
				// screen any other way sets no result in this class.
				setResult(20, intent);
				finish();
			}
		});
	}

	/** Reads the region tree: [{name, city: [{name, district: [name]}]}]. */
	private void initData() {
		try {
			JSONArray array = new JSONArray(readRaw(R.raw.city_data));
			provinces = new String[array.length()];
			cities = new String[array.length()][];
			districts = new String[array.length()][][];
			for (int p = 0; p < array.length(); p++) {
				JSONObject province = array.getJSONObject(p);
				provinces[p] = province.getString("name");
				JSONArray cityArray = province.getJSONArray("city");
				cities[p] = new String[cityArray.length()];
				districts[p] = new String[cityArray.length()][];
				for (int c = 0; c < cityArray.length(); c++) {
					JSONObject city = cityArray.getJSONObject(c);
					cities[p][c] = city.getString("name");
					JSONArray districtArray = city.getJSONArray("district");
					districts[p][c] = new String[districtArray.length()];
					for (int d = 0; d < districtArray.length(); d++) {
						districts[p][c][d] = districtArray.getString(d);
					}
				}
			}
		} catch (JSONException | IOException e) {
			// A malformed entry, a missing key or a read failure is rethrown unchecked, which ends
			// onCreate instead of continuing with arrays partly filled.
			throw new RuntimeException(e);
		}
	}

	private String readRaw(int resId) throws IOException {
		InputStream in = getResources().openRawResource(resId);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// All bytes are collected before decoding, so a UTF-8 character split across two
			// 4096-byte reads still decodes whole.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** Refills the city wheel for the current province, then the district wheel. */
	private void updateCities() {
		mCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities[mProvince.getCurrentItem()]));
		// Resetting to 0 keeps the index inside the new province's cities; for example, city 5 is
		// out of range in a province with 3 cities. setCurrentItem notifies only when the index
		// moves, so when the city was already 0 no onChanged arrives, and updateDistricts is
		// therefore also called directly.
		mCity.setCurrentItem(0);
		updateDistricts();
	}

	/** Refills the district wheel for the current province and city. */
	private void updateDistricts() {
		String[] items = districts[mProvince.getCurrentItem()][mCity.getCurrentItem()];
		mDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, items));
		mDistrict.setCurrentItem(0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mProvince) {
			updateCities();
		} else if (wheel == mCity) {
			updateDistricts();
		}
	}

	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {
		// The wheel reports taps without moving itself. Moving it here fires onChanged, which
		// refills the lower wheels just as a drag does.
		wheel.setCurrentItem(itemIndex);
	}
}
