/*
 * Adapter for the list of red-packet rooms. Each row shows the item's icon through Glide, its
 * name, its number after a room-number label, and its account followed by 金豆, so an account of 500
 * reads 500金豆. A tap passes through isNotFastClick, then calls lookingToMeeting on the host with
 * the row's name, id and account as strings.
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
import com.dalviria.villa.SquareListActivity
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.model.SquareData

/**
 * @instructions 红包房间列表
 */
class PageListAdapter(context: Context, list: MutableList<SquareData>) : BaseAdapter() {

    var data = list
    private val mContext = context

    class ViewHolder(var icon: ImageView, var name: TextView, var number: TextView, var account: TextView)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        /**
         * Each call inflates a new row; convertView is not reused.
         */
        val view = LayoutInflater.from(mContext).inflate(R.layout.list_page, parent, false)
        val holder = ViewHolder(
            view.findViewById(R.id.list_icon),
            view.findViewById(R.id.list_name),
            view.findViewById(R.id.list_number),
            view.findViewById(R.id.list_account)
        )

        // 设置数据（房间图片地址或默认头像）
        Glide.with(mContext).load(data[position].icon).into(holder.icon)
        holder.name.text = data[position].name
        holder.number.text = "房间号：" + data[position].number
        holder.account.text = data[position].account + "金豆"

        /**
         * The context must be a SquareListActivity, or the cast throws ClassCastException on tap.
         */
        view.setOnClickListener {
            if (CommonMethods.isNotFastClick()) {
                (mContext as SquareListActivity).lookingToMeeting(
                    title = data[position].name.toString(),
                    id = data[position].id.toString(),
                    prize = data[position].account.toString()
                )
            }
        }
        return view
    }

    /**
     * Returns the index itself rather than the SquareData.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return data.size
    }
}
