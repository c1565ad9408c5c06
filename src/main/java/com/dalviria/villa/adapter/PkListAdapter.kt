/*
 * Shows PK ranking rows, each with a name and two amounts, and gives the first three positions
 * their own badge icons. Rows are inflated fresh on each getView call. Both listData and data
 * start out as the same list passed to the constructor.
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
import com.dalviria.villa.model.PkData

class PkListAdapter: BaseAdapter {

    private var listData: List<PkData>
    private val mContext: Context
    var data: List<PkData>

    class ViewHolder(
            var icon: ImageView,
            var name: TextView,
            var account: TextView,
            var getAccount: TextView
    )

    constructor(context: Context, data: List<PkData>) {
        mContext = context
        listData = data
        this.data = data
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // 最原始的做法
        var convertView: View? = null

        convertView = LayoutInflater.from(mContext).inflate(R.layout.list_pk_data, parent, false)

        val holder = ViewHolder(
            convertView.findViewById(R.id.icon),
            convertView.findViewById(R.id.name),
            convertView.findViewById(R.id.account),
            convertView.findViewById(R.id.get_account)
        )
        // 获取holder

        // 设置数据
        when(position) {
            0 -> {
                Glide.with(mContext).load(R.drawable.icon_pk_1).into(holder.icon);
            }
            1 -> {
                Glide.with(mContext).load(R.drawable.icon_pk_2).into(holder.icon);
            }
            2 -> {
                Glide.with(mContext).load(R.drawable.icon_pk_3).into(holder.icon);
            }
        }
        // Rows read from data while getCount uses listData, so reassigning the public data field
        // on its own changes the row contents but not the count.
        holder.name.text = data.get(position).name
        // Both amounts are shown with toString, so they appear without any formatting.
        holder.account.text = data.get(position).account.toString()
        holder.getAccount.text = data.get(position).getAccount.toString()


        // 最终要返回的是item布局文件
        return convertView
    }


    // 获取数据的总条数
    override fun getCount(): Int {
        return listData.size
    }

    //返回当前item的位置作为id
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItem(position: Int): Any {
        return position
    }
}
