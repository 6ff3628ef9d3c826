/*
 * Renders Income records as list_item rows. It reads each record through ArrayAdapter's getItem
 * and changes the rows through mValues, the ArrayList given to the superclass constructor.
 * updateData replaces all rows and add appends one, and both then redraw through
 * notifyDataSetChanged. The getPosition, getCount and notifyDataSetChanged overrides only call
 * super.
 */
package com.tech.innovatives.dailyexpensetracker.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.tech.innovatives.dailyexpensetracker.R
import com.tech.innovatives.dailyexpensetracker.db.entities.Income

class IncomeAdapter(private val mContext: Context, private val resource: Int, private val mValues: ArrayList<Income>) : ArrayAdapter<Income>(mContext, resource, mValues) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        // The !! throws if a null entry was stored at this position.
        val item: Income = getItem(position)!!
        var itemView: View? = convertView
        if (itemView == null) {
            // Passing parent with attachToRoot false applies the list's layout params without
            // attaching the row.
            itemView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false)
        }

        val tvNo: TextView = itemView!!.findViewById(R.id.tv_no)
        val tvNote: TextView = itemView.findViewById(R.id.tv_note)
        val tvAmount: TextView = itemView.findViewById(R.id.tv_amount)

        // Row numbers are one-based.
        tvNo.text = "${(position + 1)}"
        tvNote.text = item.note
        tvAmount.text = "${item.amount}"

        return itemView
    }

    override fun getPosition(item: Income?): Int {
        return super.getPosition(item)
    }

    override fun getCount(): Int {
        return super.getCount()
    }

    fun updateData(incomeList: ArrayList<Income>) {
        mValues.clear()
        mValues.addAll(incomeList)
        this.notifyDataSetChanged()
    }

    override fun add(item: Income?) {
        mValues.add(item as Income)
        this.notifyDataSetChanged()
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
    }
}
