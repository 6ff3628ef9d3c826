// Stand-in for AnyChart, which no registry here serves: nothing is rendered; the view keeps the
// chart that it is given, and the chart keeps its data. Only the members that the app calls.
package com.anychart

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.anychart.charts.Pie

object AnyChart {
    fun pie() = Pie()
}

class AnyChartView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var pie: Pie? = null

    fun setChart(chart: Pie) {
        pie = chart
    }
}
