/*
 * Builds the JSON configuration a line chart consumes from arrays of DPObject records, one x-axis
 * point per record. Each method walks the records in order, appending the indicator value to a
 * data array and the record's "day" field, formatted by DateUtil.formatDay, to an x-axis array at
 * the same index. The series objects are wrapped in an object with unit, needFormat, showTitle,
 * xAxis and series keys. The shared instance keeps no data between calls, so the methods can be
 * called in any order.
 */
package com.dianping.kmm.entity.chart;

import android.text.TextUtils;

import com.dianping.archive.DPObject;
import com.dianping.kmm.utils.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EchartBean {
	private EchartBean() {
	}

	/**
	 * Lazily created shared instance; it holds no per-call state, so sharing it across callers
	 * carries no data between them.
	 */
	private static EchartBean echartsDataBean;

	/**
	 * Synchronized so that two threads making the first call at once still end up with a single
	 * instance.
	 */
	public static synchronized EchartBean getInstance() {
		if (echartsDataBean == null) {
			echartsDataBean = new EchartBean();
		}
		return echartsDataBean;
	}

	/* 营业额图表数据 */
	public JSONObject getAnalyseBusines(DPObject[] dpData, String style,
			boolean converArry) {
		// Values are read as strings, so the series data holds strings rather than numbers.
		JSONArray xdataJa = new JSONArray();
		JSONArray valueData = new JSONArray();
		DPObject tempDate;
		for (int i = 0; i < dpData.length; i++) {
			tempDate = dpData[i];
			// An empty string becomes "0" so every day still has a point and the value and x-axis
			// arrays keep equal length.
			if ("".equals(tempDate.getString(style))) {
				valueData.put("0");
			} else {
				valueData.put(tempDate.getString(style));
			}
			String date = tempDate.getString("day");
			// Appended in the same iteration as the value, keeping label i aligned with value i.
			xdataJa.put(DateUtil.formatDay(date));
		}

		JSONObject oneDataSet = new JSONObject();
		try {
			oneDataSet.put("name", "营业额");
			oneDataSet.put("color", "#4984EF");
			oneDataSet.put("shadowcolor", "rgba(74,129,236,0.1)");
			oneDataSet.put("data", valueData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray datasetsJa = new JSONArray();
		datasetsJa.put(oneDataSet);
		JSONObject dataJ = new JSONObject();
		try {
			// converArry switches only the unit text and the needFormat flag; the values
			// themselves are passed through undivided, so any scaling is left to the chart side.
			dataJ.put("unit", converArry ? "万元" : "元");
			dataJ.put("needFormat", converArry);
			dataJ.put("showTitle", true);
			dataJ.put("xAxis", xdataJa);
			dataJ.put("series", datasetsJa);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataJ;
	}

	/* 开单数图表数据 */
	public JSONObject getAnalyseShopBill(DPObject[] dpData, String style,
			boolean converArry) {
		// Same layout as the turnover chart, but each value is read with getInt and stored as a
		// number, with no empty-string substitution.
		JSONArray xdataJa = new JSONArray();
		JSONArray valueData = new JSONArray();
		DPObject tempDate;
		for (int i = 0; i < dpData.length; i++) {
			tempDate = dpData[i];
			valueData.put(tempDate.getInt(style));
			String date = tempDate.getString("day");
			xdataJa.put(DateUtil.formatDay(date));
		}

		JSONObject oneDataSet = new JSONObject();
		try {
			oneDataSet.put("name", "开单数");
			oneDataSet.put("color", "#4984EF");
			oneDataSet.put("shadowcolor", "rgba(74,129,236,0.1)");
			oneDataSet.put("data", valueData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray datasetsJa = new JSONArray();
		datasetsJa.put(oneDataSet);
		JSONObject dataJ = new JSONObject();
		try {
			dataJ.put("unit", converArry ? "万单" : "单");
			dataJ.put("needFormat", converArry);
			dataJ.put("showTitle", true);
			dataJ.put("xAxis", xdataJa);
			dataJ.put("series", datasetsJa);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataJ;
	}

	/* 开单金额图表数据 */
	public JSONObject getCuatomerBill(DPObject[] dpData, String style,
			boolean converArry) {
		// Same string-based handling as the turnover chart, with the same unit pair; putting xAxis
		// before showTitle has no effect because JSONObject keys are unordered.
		JSONArray xdataJa = new JSONArray();
		JSONArray valueData = new JSONArray();
		DPObject tempDate;
		for (int i = 0; i < dpData.length; i++) {
			tempDate = dpData[i];
			if ("".equals(tempDate.getString(style))) {
				valueData.put("0");
			} else {
				valueData.put(tempDate.getString(style));
			}
			String date = tempDate.getString("day");
			xdataJa.put(DateUtil.formatDay(date));
		}

		JSONObject oneDataSet = new JSONObject();
		try {
			oneDataSet.put("name", "开单金额");
			oneDataSet.put("color", "#4984EF");
			oneDataSet.put("shadowcolor", "rgba(74,129,236,0.1)");
			oneDataSet.put("data", valueData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray datasetsJa = new JSONArray();
		datasetsJa.put(oneDataSet);
		JSONObject dataJ = new JSONObject();
		try {
			dataJ.put("unit", converArry ? "万元" : "元");
			dataJ.put("needFormat", converArry);
			dataJ.put("xAxis", xdataJa);
			dataJ.put("showTitle", true);
			dataJ.put("series", datasetsJa);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataJ;
	}

	/* 服务客数图表数据 */
	public JSONObject getCustomerServiceNum(DPObject[] dpData, String style,
			boolean converArry) {
		// Integer-based like the bill-count chart; only the series name and the unit pair differ.
		JSONArray xdataJa = new JSONArray();
		JSONArray valueData = new JSONArray();
		DPObject tempDate;
		for (int i = 0; i < dpData.length; i++) {
			tempDate = dpData[i];
			valueData.put(tempDate.getInt(style));
			String date = tempDate.getString("day");
			xdataJa.put(DateUtil.formatDay(date));
		}

		JSONObject oneDataSet = new JSONObject();
		try {
			oneDataSet.put("name", "服务客数");
			oneDataSet.put("color", "#4984EF");
			oneDataSet.put("shadowcolor", "rgba(74,129,236,0.1)");
			oneDataSet.put("data", valueData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray datasetsJa = new JSONArray();
		datasetsJa.put(oneDataSet);
		JSONObject dataJ = new JSONObject();
		try {
			dataJ.put("unit", converArry ? "万人" : "人");
			dataJ.put("needFormat", converArry);
			dataJ.put("xAxis", xdataJa);
			dataJ.put("showTitle", true);
			dataJ.put("series", datasetsJa);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataJ;
	}

	/* 项目销量图表数据 */
	public JSONObject getAnalyseItem(DPObject[] dpData, String style,
			boolean converArry) {
		// Integer-based single series; getFullChart below builds the same name, unit and values.
		JSONArray xdataJa = new JSONArray();
		JSONArray valueData = new JSONArray();
		DPObject tempDate;
		for (int i = 0; i < dpData.length; i++) {
			tempDate = dpData[i];
			valueData.put(tempDate.getInt(style));
			String date = tempDate.getString("day");
			xdataJa.put(DateUtil.formatDay(date));
		}

		JSONObject oneDataSet = new JSONObject();
		try {
			oneDataSet.put("name", "项目销量");
			oneDataSet.put("color", "#4984EF");
			oneDataSet.put("shadowcolor", "rgba(74,129,236,0.1)");
			oneDataSet.put("data", valueData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray datasetsJa = new JSONArray();
		datasetsJa.put(oneDataSet);
		JSONObject dataJ = new JSONObject();
		try {
			dataJ.put("unit", converArry ? "万次" : "次");
			dataJ.put("needFormat", converArry);
			dataJ.put("xAxis", xdataJa);
			dataJ.put("showTitle", true);
			dataJ.put("series", datasetsJa);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataJ;
	}

	/* 商品销量图表数据 */
	public JSONObject getAnalyseProduct(DPObject[] dpData, String style,
			boolean converArry) {
		// Integer-based single series with its own name and unit pair.
		JSONArray xdataJa = new JSONArray();
		JSONArray valueData = new JSONArray();
		DPObject tempDate;
		for (int i = 0; i < dpData.length; i++) {
			tempDate = dpData[i];
			valueData.put(tempDate.getInt(style));
			String date = tempDate.getString("day");
			xdataJa.put(DateUtil.formatDay(date));
		}

		JSONObject oneDataSet = new JSONObject();
		try {
			oneDataSet.put("name", "商品销量");
			oneDataSet.put("color", "#4984EF");
			oneDataSet.put("shadowcolor", "rgba(74,129,236,0.1)");
			oneDataSet.put("data", valueData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray datasetsJa = new JSONArray();
		datasetsJa.put(oneDataSet);
		JSONObject dataJ = new JSONObject();
		try {
			dataJ.put("unit", converArry ? "万件" : "件");
			dataJ.put("needFormat", converArry);
			dataJ.put("showTitle", true);
			dataJ.put("xAxis", xdataJa);
			dataJ.put("series", datasetsJa);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataJ;
	}

	/**
	 * 通用单条图表数据
	 * 
	 * @param dpData
	 *            数据数组
	 * @param style
	 *            数据中需要显示的指标key字段
	 * @param converArry
	 *            是否要换算 true=万为单位
	 * @param chartName
	 *            图表名称 eg 销量
	 * @param unit
	 *            单位 eg 次
	 * @param tipflag
	 *            是否显示标题 true=显示
	 * @param numtype
	 *            0 数字, 其他 字符串(空串按 "0" 处理)
	 */
	public JSONObject getCommChartJson(DPObject[] dpData, String style,
			boolean converArry, String chartName, String unit, boolean tipflag,
			int numtype) {
		// The general form of the fixed methods above: numtype 0 stores getInt values, and any
		// other numtype stores strings. TextUtils.isEmpty treats both null and "" as empty, so
		// either becomes "0".
		JSONArray xdataJa = new JSONArray();
		JSONArray valueData = new JSONArray();
		DPObject tempDate;
		for (int i = 0; i < dpData.length; i++) {
			tempDate = dpData[i];
			if (numtype == 0) {
				valueData.put(tempDate.getInt(style));
			} else {
				String value = tempDate.getString(style);
				if (TextUtils.isEmpty(value)) {
					value = "0";
				}
				valueData.put(value);
			}
			String date = tempDate.getString("day");
			xdataJa.put(DateUtil.formatDay(date));
		}

		JSONObject oneDataSet = new JSONObject();
		try {
			oneDataSet.put("name", chartName);
			oneDataSet.put("color", "#4984EF");
			oneDataSet.put("shadowcolor", "rgba(74,129,236,0.1)");
			oneDataSet.put("data", valueData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray datasetsJa = new JSONArray();
		datasetsJa.put(oneDataSet);
		JSONObject dataJ = new JSONObject();
		try {
			// The unit parameter is overwritten with its prefixed form; for example, unit "次" with
			// converArry true is emitted as "万次".
			unit = converArry ? "万" + unit : unit;
			dataJ.put("unit", unit);
			dataJ.put("showTitle", tipflag);
			dataJ.put("needFormat", converArry);
			dataJ.put("xAxis", xdataJa);
			dataJ.put("series", datasetsJa);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataJ;
	}

	/**
	 * 多条 线图
	 * 
	 * @param jsonData
	 *            数据数组
	 * @param keys
	 *            每条线对应的key
	 * @param converArry
	 *            数据是否换算成万 true=换算
	 * @param names
	 *            每条线对应的名称
	 * @param unit
	 *            单位, 例如 "元", converArry 为 true 时前加 "万"
	 * @param numtypes
	 *            每条线的数据类型: 0 数字, 其他 字符串
	 */
	public JSONObject getMulLineChart(DPObject[] jsonData, String[] keys,
			boolean converArry, String[] names, String unit, int[] numtypes) {

		// One color pair is used per line, so keys.length may be at most three; names and numtypes
		// must have at least keys.length entries, or the array reads throw
		// ArrayIndexOutOfBoundsException.
		JSONArray xdataJa = new JSONArray();
		String[] colors = new String[] { "#4984EF", "#F3701F", "#00B8D9" };
		String[] shadowcolors = new String[] { "rgba(74,129,236,0.1)",
				"rgba(243,112,31,0.1)", "rgba(0,184,217,0.1)" };
		JSONArray datasetsJa = new JSONArray();

		// With an empty keys array, both series and xAxis come out empty.
		for (int i = 0; i < keys.length; i++) {
			JSONArray valueData = new JSONArray();
			DPObject tempDate;
			for (int j = 0; j < jsonData.length; j++) {
				tempDate = jsonData[j];
				// numtypes is chosen per line, so one line can carry numbers while another carries
				// strings.
				if (numtypes[i] == 0) {
					valueData.put(tempDate.getInt(keys[i]));
				} else {
					String value = tempDate.getString(keys[i]);
					if (TextUtils.isEmpty(value)) {
						value = "0";
					}
					valueData.put(value);
				}
				// Labels are collected only while building the first line; with 2 keys and 5
				// records, xAxis gets 5 labels instead of 10, and each line has 5 values.
				if (i == 0) {
					String date = tempDate.getString("day");
					xdataJa.put(DateUtil.formatDay(date));
				}
			}

			JSONObject oneDataSet = new JSONObject();
			try {
				oneDataSet.put("name", names[i]);
				oneDataSet.put("color", colors[i]);
				oneDataSet.put("shadowcolor", shadowcolors[i]);
				oneDataSet.put("data", valueData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			datasetsJa.put(oneDataSet);

		}
		JSONObject dataJ = new JSONObject();
		try {
			// Same prefixing rule as the single-line method, applied once to all lines.
			unit = converArry ? "万" + unit : unit;
			dataJ.put("unit", unit);
			dataJ.put("showTitle", true);
			dataJ.put("needFormat", converArry);
			dataJ.put("xAxis", xdataJa);
			dataJ.put("series", datasetsJa);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataJ;
	}

	/**
	 * Produces output identical to getAnalyseItem: the same getInt values, series name and unit
	 * pair.
	 */
	public JSONObject getFullChart(DPObject[] dpData, String style,
			boolean converArry) {
		JSONArray xdataJa = new JSONArray();
		JSONArray valueData = new JSONArray();
		DPObject tempDate;
		for (int i = 0; i < dpData.length; i++) {
			tempDate = dpData[i];
			valueData.put(tempDate.getInt(style));
			String date = tempDate.getString("day");
			xdataJa.put(DateUtil.formatDay(date));
		}

		JSONObject oneDataSet = new JSONObject();
		try {
			oneDataSet.put("name", "项目销量");
			oneDataSet.put("color", "#4984EF");
			oneDataSet.put("shadowcolor", "rgba(74,129,236,0.1)");
			oneDataSet.put("data", valueData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray datasetsJa = new JSONArray();
		datasetsJa.put(oneDataSet);
		JSONObject dataJ = new JSONObject();
		try {
			dataJ.put("unit", converArry ? "万次" : "次");
			dataJ.put("needFormat", converArry);
			dataJ.put("xAxis", xdataJa);
			dataJ.put("showTitle", true);
			dataJ.put("series", datasetsJa);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataJ;
	}

}
