/*
 * Renders Expense records as list_item rows and changes them through mValues, the same ArrayList
 * passed to the ArrayAdapter constructor. Each change method edits that list in place, then calls
 * notifyDataSetChanged so the list view redraws.
 */
package com.tech.innovatives.dailyexpensetracker.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.tech.innovatives.dailyexpensetracker.R
import com.tech.innovatives.dailyexpensetracker.db.entities.Expense

class ExpenseAdapter(
    private val mContext: Context,
    private val resource: Int,
    private val mValues: ArrayList<Expense>
) : ArrayAdapter<Expense>(mContext, resource, mValues) {
    private var TAG = ExpenseAdapter::class.java.simpleName

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var itemView = convertView
        if (itemView == null) {
            itemView =
                LayoutInflater.from(context).inflate(R.layout.list_item, null,  false)
        }

        val item: Expense = mValues[position]
        val tvNo: TextView = itemView!!.findViewById(R.id.tv_no)
        val tvNote: TextView = itemView.findViewById(R.id.tv_note)
        val tvAmount: TextView = itemView.findViewById(R.id.tv_amount)

        // The row number is one-based, so position 0 shows 1.
        tvNo.text = "${(position + 1)}"
        tvNote.text = item.note
        tvAmount.text = "${item.amount}"

        return itemView
    }

    /**
     * Appends to the existing rows, so passing the same list twice shows each expense twice.
     */
    fun updateData(expenseList: ArrayList<Expense>) {
        mValues.addAll(expenseList)
        notifyDataSetChanged()
    }

    /**
     * Clears before adding, so it replaces every row, and an empty list empties the adapter.
     */
    fun addData(expenseList: ArrayList<Expense>) {
        mValues.clear()
        mValues.addAll(expenseList)
        notifyDataSetChanged()
    }

    // mValues is the adapter's backing list, so adding it here is enough
    override fun add(item: Expense?) {
        // The cast throws on a null item.
        mValues.add(item as Expense)
        notifyDataSetChanged()
    }
}
