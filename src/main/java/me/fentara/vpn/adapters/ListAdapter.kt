package me.fentara.vpn.adapters

import android.content.Context
import android.database.DataSetObserver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.BaseAdapter
import android.widget.TextView
import fentara.me.vpn.R

/**
 * One list of sections: each section is a header row with its title followed by the rows of its
 * own adapter. Sections keep the order in which they were set; setting a title again replaces
 * that section's adapter.
 */
class ListAdapter(context: Context) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)
    private val sections = LinkedHashMap<String, Adapter>()
    private val observer = object : DataSetObserver() {
        override fun onChanged() = notifyDataSetChanged()
    }

    fun setSection(title: String, adapter: Adapter) {
        sections.put(title, adapter)?.unregisterDataSetObserver(observer)
        adapter.registerDataSetObserver(observer)
        notifyDataSetChanged()
    }

    /** The other version's name for setSection. */
    fun addSection(title: String, adapter: Adapter) = setSection(title, adapter)

    override fun getCount(): Int = sections.values.sumOf { it.count + 1 }

    /** The section's title for a header row, else the item of the section's adapter. */
    override fun getItem(position: Int): Any {
        var rest = position
        for ((title, adapter) in sections) {
            if (rest == 0) return title
            if (rest <= adapter.count) return adapter.getItem(rest - 1)
            rest -= adapter.count + 1
        }
        throw IndexOutOfBoundsException("position $position of $count")
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (isHeader(position)) 0 else 1

    override fun isEnabled(position: Int): Boolean = !isHeader(position)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var rest = position
        for ((title, adapter) in sections) {
            if (rest == 0) {
                val view = convertView ?: inflater.inflate(R.layout.list_header, parent, false)
                view.findViewById<TextView>(R.id.list_header_title).text = title
                return view
            }
            if (rest <= adapter.count) return adapter.getView(rest - 1, convertView, parent)
            rest -= adapter.count + 1
        }
        throw IndexOutOfBoundsException("position $position of $count")
    }

    private fun isHeader(position: Int): Boolean {
        var start = 0
        for (adapter in sections.values) {
            if (position == start) return true
            start += adapter.count + 1
        }
        return false
    }
}
