// Stand-in for AnyChart's data entries (see ../../../AnyChart.kt).
package com.anychart.chart.common.dataentry

open class DataEntry

class ValueDataEntry(val x: String, val value: Number) : DataEntry()
