/*
 * Adapter for the function rows on the mine page. getView builds each row from MineData: Glide
 * loads the icon, the text is set, and the right arrow shows only when type is "more". A tap
 * passes through isNotFastClick, then starts TixianActivity, ShouzhiActivity or SettingActivity
 * when the row's key equals Config.tixianName, Config.mingxiName or Config.shezhiName. Any other
 * key does nothing.
 */
package com.dalviria.villa.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dalviria.villa.R
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.common.Config
import com.dalviria.villa.model.MineData
import com.dalviria.villa.users.SettingActivity
import com.dalviria.villa.users.ShouzhiActivity
import com.dalviria.villa.users.TixianActivity

/**
 * @instructions 我的页面功能列表
 */
class MineAdapter(context: Context, list: MutableList<MineData>) : BaseAdapter() {

    var data = list
    private val mContext = context

    class ViewHolder(var icon: ImageView, var text: TextView, var more: ImageView)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        /**
         * convertView is not used, so every call inflates a fresh row, and the holder only groups
         * that row's views.
         */
        val view = LayoutInflater.from(mContext).inflate(R.layout.list_mine, parent, false)
        val holder = ViewHolder(
            view.findViewById(R.id.list_icon),
            view.findViewById(R.id.list_text),
            view.findViewById(R.id.list_more)
        )

        // 设置数据
        Glide.with(mContext).load(data[position].icon).into(holder.icon)
        holder.text.text = data[position].text
        if (data[position].type == "more") {
            Glide.with(mContext).load(R.drawable.right_icon).into(holder.more)
            holder.more.visibility = View.VISIBLE
        } else {
            holder.more.visibility = View.GONE
        }

        view.setOnClickListener {
            if (CommonMethods.isNotFastClick()) {
                // The listener reads data[position] at tap time, so if data has been replaced, it
                // reads the new list.
                when (data[position].key) {
                    Config.tixianName -> mContext.startActivity(Intent(mContext, TixianActivity::class.java))
                    Config.mingxiName -> mContext.startActivity(Intent(mContext, ShouzhiActivity::class.java))
                    Config.shezhiName -> mContext.startActivity(Intent(mContext, SettingActivity::class.java))
                }
            }
        }
        return view
    }

    /**
     * Returns the index, not a MineData; read data[position] to get the row.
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
