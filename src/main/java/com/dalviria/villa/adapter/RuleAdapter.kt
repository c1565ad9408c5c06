/*
 * Lists rule entries, each row pairing an icon loaded through Glide with a description, both taken
 * from the RuleData at the same position.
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
import com.dalviria.villa.model.RuleData

class RuleAdapter : BaseAdapter{

    public var data:List<RuleData>
    public val mContext:Context;
    class ViewHolder(var icon: ImageView, var desc: TextView)

    constructor(context: Context, data:List<RuleData>) {
        mContext = context
        this.data = data
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var convertView: View? = null

        // A new row is inflated on each call, and the convertView argument is shadowed by this
        // local, so no view is reused.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.list_rule, parent, false)

        val holder = ViewHolder(
            convertView.findViewById(R.id.icon),
            convertView.findViewById(R.id.desc))
        // 获取holder

        // 设置数据
        holder.desc.text = data[position].desc

        Glide.with(mContext).load(data[position].icon).into(holder.icon);

        return convertView
    }

    /**
     * getItem returns the position itself, not a RuleData, which matches the value getItemId
     * returns.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The count reads data each time it is called, so it reflects whatever list the public field
     * holds.
     */
    override fun getCount(): Int {
        return data.size
    }



}
