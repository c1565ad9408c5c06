/*
 * Feeds a list with one row per ShouzhiData entry, showing its name, date, signed amount and
 * Glide-loaded icon. Each getView call inflates a fresh list_shouzhi row and builds a new
 * ViewHolder for it. Apart from the data list and the context, rows share no state.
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
import com.dalviria.villa.model.ShouzhiData

class ShouzhiAdapter(context: Context, data : List<ShouzhiData>) : BaseAdapter() {
    var mContext = context
    var data = data
    override fun getCount(): Int {
        return data.count()
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ViewHolder(
            var icon: ImageView,
            var name : TextView,
            var date : TextView,
            var account : TextView
            ){}

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view : View? = null
        view = LayoutInflater.from(mContext).inflate(R.layout.list_shouzhi,parent,false)
        var viewHolder = ViewHolder(
                view.findViewById(R.id.list_icon),
                view.findViewById(R.id.list_name),
                view.findViewById(R.id.list_date),
                view.findViewById(R.id.list_account)
        )
        viewHolder.name.text = data[position].name
        viewHolder.date.text = data[position].date
        // Only msg exactly equal to "1" gets a plus sign, and any other value gets a minus. With
        // account 20, that gives "+20元宝" for msg "1" and "-20元宝" for anything else.
        if (data[position].msg=="1"){ //1为收入，0为支出
            viewHolder.account.text = "+" + data[position].account + "元宝"
        }else {
            viewHolder.account.text = "-" + data[position].account + "元宝"
        }

        Glide.with(mContext).load(data[position].icon).into(viewHolder.icon)
        return view
    }
}
