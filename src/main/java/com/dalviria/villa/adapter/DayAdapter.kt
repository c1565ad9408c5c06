/*
 * Binds DayData entries to list rows, each showing a text label and an icon whose image depends on
 * the entry's opened flag. Tapping an icon packs the entry's id and value into JSON and hands it,
 * with the row position, to daySign on a newly constructed WelfareFragment. setOpend marks an
 * entry opened and triggers a redraw, which switches that icon to its opened image.
 */
package com.dalviria.villa.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dalviria.villa.R
import com.dalviria.villa.fragments.WelfareFragment
import com.dalviria.villa.model.DayData

import org.json.JSONObject

class DayAdapter(val mContext: Context, var data: List<DayData>): BaseAdapter(){
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Every call inflates a new row and builds a new holder; convertView is not used.
        var view = LayoutInflater.from(mContext).inflate(R.layout.list_day, parent, false)
        val holder = ViewHolder(view.findViewById(R.id.day_icon), view.findViewById(R.id.day_text))
        // Typed Any? so it can hold whichever of openedImg or closeImg is picked, as Glide's load
        // accepts several source types.
        var img:Any?

        if(data[position].opened){
            img = data[position].openedImg
        }else{
            img = data[position].closeImg
        }
        holder.text.text = data[position].text
        Glide.with(mContext).load(img).into(holder.icon)
        holder.icon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var jsDaysign: JSONObject = JSONObject()
                // data[position] is read when the icon is tapped, not when the row is bound, so
                // the payload reflects the list at click time.
                jsDaysign.put("id", data[position].id)
                jsDaysign.put("count", data[position].value)
                WelfareFragment().daySign(mContext, position, jsDaysign)
            }
        })
        return view
    }

    override fun getItem(index: Int): Any {
        return index;
    }

    override fun getItemId(id: Int): Long {
        return id.toLong()
    }

    override fun getCount(): Int {
        return data.size;
    }

    /**
     * Mutates the entry in place, and notifyDataSetChanged makes the list call getView again,
     * which then picks openedImg; position must lie in 0 until data.size or indexing throws.
     */
    fun setOpend(position: Int){
        data[position].opened = true
        notifyDataSetChanged()
    }

    class ViewHolder(icon: ImageView, text: TextView){
        var icon = icon
        var text = text
    }
}
