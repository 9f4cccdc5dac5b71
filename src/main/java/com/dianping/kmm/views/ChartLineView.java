/*
 * Parses the chart JSON into per-line lists and draws from them. setChartJson clears all state,
 * fills the x labels, names, colours and values, then sets the content description and
 * invalidates. onDraw scales every line against the largest value of all lines, then draws the
 * axes, an optional legend, a thinned row of x labels and each line with a ring at every point.
 * Index i in names, colors and series always refers to the same line, since the three are filled
 * together.
 */
package com.dianping.kmm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of the report screens, drawn from the chart JSON that EchartBean builds: {unit,
 * needFormat, showTitle, xAxis[], series[{name, color, data[]}]}. With needFormat the values are
 * shown in units of ten thousand (the unit already reads "万..."). The points are also given as the
 * view's content description, so a screen reader can read the chart.
 */
public class ChartLineView extends View {

    /**
     * X labels by point index; a line may have more points than there are labels.
     */
    private final List<String> xAxis = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    private final List<double[]> series = new ArrayList<>();
    private String unit = "";
    private boolean showTitle;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChartLineView(Context context) {
        this(context, null);
    }

    public ChartLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));
        textPaint.setColor(0xFF999999);
        textPaint.setTextSize(dp(10));
        axisPaint.setColor(0xFFE5E5E5);
        axisPaint.setStrokeWidth(dp(1));
    }

    /** Draws the chart of the JSON; null clears it. */
    public void setChartJson(JSONObject json) {
        // Everything is reset first, so a null JSON or one without series leaves an empty chart,
        // and onDraw then draws nothing.
        xAxis.clear();
        names.clear();
        colors.clear();
        series.clear();
        unit = "";
        showTitle = false;
        if (json != null) {
            unit = json.optString("unit");
            showTitle = json.optBoolean("showTitle");
            boolean tenThousands = json.optBoolean("needFormat");
            JSONArray labels = json.optJSONArray("xAxis");
            for (int i = 0; labels != null && i < labels.length(); i++) {
                xAxis.add(labels.optString(i));
            }
            JSONArray lines = json.optJSONArray("series");
            for (int i = 0; lines != null && i < lines.length(); i++) {
                JSONObject line = lines.optJSONObject(i);
                JSONArray data = line.optJSONArray("data");
                double[] values = new double[data == null ? 0 : data.length()];
                for (int j = 0; j < values.length; j++) {
                    // Text that is not a number counts as 0. With needFormat, "123456" becomes
                    // 12.3456, which format shows as 12.35.
                    values[j] = parse(data.optString(j)) / (tenThousands ? 10000 : 1);
                }
                names.add(line.optString("name"));
                colors.add(parseColor(line.optString("color")));
                series.add(values);
            }
        }
        // Built from the lists just filled, so the description matches what onDraw will draw.
        setContentDescription(describe());
        invalidate();
    }

    public void setChartData(JSONObject json) {
        setChartJson(json);
    }

    public void loadChart(JSONObject json) {
        setChartJson(json);
    }

    public void showChart(JSONObject json) {
        setChartJson(json);
    }

    /** "name(unit): label value, ..." for each line, one line per series. */
    private String describe() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < series.size(); i++) {
            text.append(i > 0 ? "\n" : "").append(names.get(i)).append('(').append(unit).append("):");
            for (int j = 0; j < series.get(i).length; j++) {
                // With unit "元", labels ["1日","2日"] and values [1.5, 2], a line named "营业额" reads
                // "营业额(元): 1日 1.5, 2日 2". Points past the last label lose only their label.
                text.append(j > 0 ? "," : "").append(' ').append(j < xAxis.size() ? xAxis.get(j) + " " : "")
                        .append(format(series.get(i)[j]));
            }
        }
        return text.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (series.isEmpty()) {
            return;
        }
        // Plot area: 40dp on the left for the value labels, 16dp on the right and 24dp at the
        // bottom for the x labels. The top gets 20dp more when the legend row is shown.
        float left = dp(40);
        float right = getWidth() - dp(16);
        float top = dp(showTitle ? 36 : 16);
        float bottom = getHeight() - dp(24);
        double max = 0;
        int points = 0;
        // max is the largest value of all lines and points is the length of the longest line, so
        // all lines share one scale and one x spacing.
        for (double[] values : series) {
            points = Math.max(points, values.length);
            for (double v : values) {
                max = Math.max(max, v);
            }
        }
        // Data that is all zero or negative would divide by zero or flip the scale; 1 keeps the
        // division defined.
        if (max <= 0) {
            max = 1;
        }
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        canvas.drawLine(left, top, right, top, axisPaint);
        canvas.drawText(format(max), 0, top + dp(4), textPaint);
        canvas.drawText("0", 0, bottom, textPaint);
        // The legend row holds the unit, then for each line a 12dp colour stroke and its name,
        // with x moving past each entry.
        if (showTitle) {
            float x = 0;
            canvas.drawText(unit, x, dp(12), textPaint);
            x += textPaint.measureText(unit) + dp(12);
            for (int i = 0; i < names.size(); i++) {
                linePaint.setColor(colors.get(i));
                canvas.drawLine(x, dp(8), x + dp(12), dp(8), linePaint);
                canvas.drawText(names.get(i), x + dp(16), dp(12), textPaint);
                x += dp(28) + textPaint.measureText(names.get(i));
            }
        }
        // With one point, step is 0 and the point sits on the left edge. A plot 300px wide with 7
        // points gives 50px between points.
        float step = points > 1 ? (right - left) / (points - 1) : 0;
        // Keeps the x labels to about six. With 7 points every 2nd point is labelled (0, 2, 4, 6),
        // with 13 points every 3rd, and with up to 6 points each one.
        int labelEvery = Math.max(1, (points + 5) / 6);
        for (int j = 0; j < xAxis.size() && j < points; j += labelEvery) {
            canvas.drawText(xAxis.get(j), left + j * step - dp(12), getHeight() - dp(8), textPaint);
        }
        for (int i = 0; i < series.size(); i++) {
            double[] values = series.get(i);
            Path path = new Path();
            linePaint.setColor(colors.get(i));
            for (int j = 0; j < values.length; j++) {
                float x = left + j * step;
                // Values map linearly from bottom (0) to top (max), so a value of max/2 lands
                // halfway.
                float y = (float) (bottom - values[j] / max * (bottom - top));
                if (j == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                canvas.drawCircle(x, y, dp(2), linePaint);
            }
            canvas.drawPath(path, linePaint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return 0xFF4984EF;
        }
    }

    /**
     * Rounds half up to two places and drops trailing zeros: 12.3456 gives "12.35". 100.0 gives
     * "100", since toPlainString avoids the exponent that stripping leaves.
     */
    private static String format(double value) {
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
