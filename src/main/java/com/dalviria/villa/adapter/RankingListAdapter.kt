/*
 * Fills a ranking list in which each row shows an entry's icon, name and account beside a fixed
 * bean image, with odd rows tinted. The row layout is inflated anew on every call, so no state
 * carries over from recycled rows.
 */
package com.dalviria.villa.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.dalviria.villa.R
import com.dalviria.villa.model.RankingData

class RankingListAdapter : BaseAdapter{

    var data: List<RankingData>
    private val mContext: Context

    class ViewHolder(var icon: ImageView, var name: TextView, var account: TextView, var beanIcon: ImageView)

    constructor(context: Context, data: List<RankingData>) {
        mContext = context
        this.data = data
    }

    /**
     * The count follows whatever list the public data field currently holds.
     */
    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var convertView: View? = null

        convertView = LayoutInflater.from(mContext).inflate(R.layout.list_ranking, parent, false)

        val holder = ViewHolder(
            convertView.findViewById(R.id.list_icon),
            convertView.findViewById(R.id.list_name),
            convertView.findViewById(R.id.list_account),
            convertView.findViewById(R.id.list_bean)
        )
        // 获取holder

        // 设置数据
        holder.name.text = data.get(position).name
        holder.account.text = data.get(position).account
        Glide.with(mContext).load(data.get(position).icon).into(holder.icon);
        // The bean icon is the same drawable on every row.
        Glide.with(mContext).load(R.drawable.bean_icon).into(holder.beanIcon);

        // Positions 1, 3, 5 and so on get listOddColor. Even positions keep the layout's
        // background, which needs no reset because each row is freshly inflated.
        if (position%2 != 0) {
            convertView!!.setBackgroundColor(ContextCompat.getColor(mContext, R.color.listOddColor))
        }

        return convertView
    }

}
