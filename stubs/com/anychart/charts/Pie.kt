// Stand-in for AnyChart's pie chart (see ../AnyChart.kt): keeps the data it is given.
package com.anychart.charts

import com.anychart.chart.common.dataentry.DataEntry

class Pie {
    var entries: List<DataEntry> = emptyList()

    fun data(data: List<DataEntry>) {
        entries = data
    }
}
