/*
 * Shows one list_yaoqing row per YaoqingData entry: its icon loaded through Glide, its name and
 * date, and its account with a plus sign in front. Each getView call inflates a new row and
 * creates a new ViewHolder.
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
import com.dalviria.villa.model.YaoqingData

class YaoqingAdapter(context: Context, data : List<YaoqingData>) : BaseAdapter() {
    val mContext : Context = context
    var data = data
    override fun getCount(): Int {
        return data.count()
    }

    /**
     * getItem hands back the position index itself, not the YaoqingData at that position, so a
     * caller that wants the entry must index data.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ViewHolder (
        var icon : ImageView,
        var name : TextView,
        var date : TextView,
        var account : TextView,
        ){}

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view : View? = null
        view = LayoutInflater.from(mContext).inflate(R.layout.list_yaoqing,parent,false)
        val viewHolder = ViewHolder(
                view.findViewById(R.id.user_icon),
                view.findViewById(R.id.user_name),
                view.findViewById(R.id.user_date),
                view.findViewById(R.id.yaoqing_account)
        )
        Glide.with(mContext).load(data[position].icon).into(viewHolder.icon)
        viewHolder.name.text = data[position].name
        viewHolder.date.text = data[position].date
        // The plus sign is added without looking at the value, so an account of 15 reads "+15".
        viewHolder.account.text = "+"+data[position].account
        return view
    }
}
