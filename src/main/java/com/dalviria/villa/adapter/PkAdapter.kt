/*
 * Binds a chat-style list of red-envelope messages. Each row's layout and envelope artwork depend
 * on the MeetData's type and isReceive flags. The constructor's list is held by reference in both
 * data and listData, so addListData and the status setters also change the caller's list, and each
 * of them calls notifyDataSetChanged to rebind. A newly added row slides in only once, because
 * getView clears its isAdd flag right after starting the animation. Tapping an unopened envelope
 * sends its details as JSON to the hosting PkActivity, and changeListDataIndex then marks that
 * item as opened.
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
import com.dalviria.villa.PkActivity
import com.dalviria.villa.R
import com.dalviria.villa.animation.AnimationControl
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.model.MeetData

import org.json.JSONObject

class PkAdapter : BaseAdapter {

    var data: MutableList<MeetData>
    private val mContext: Context
    private var listData: MutableList<MeetData>

    class ViewHolder(
            var icon: ImageView,
            var name: TextView,
            var envelopes_icon: ImageView,
            var envelopes_title: TextView,
            var envelopes_date: TextView
    )

    constructor(context: Context, data: MutableList<MeetData>) {
        this.data = data
        mContext = context
        listData = data
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // 最原始的做法
        var convertView: View? = null

        // Type 1 gets the self layout and any other value gets the others layout. A new row is
        // inflated on every call, and the convertView argument is shadowed by this local and never
        // used.
        convertView = if (listData[position].type == 1) {
            LayoutInflater.from(mContext).inflate(R.layout.self_speak_adapter, parent, false)
        } else {
            LayoutInflater.from(mContext).inflate(R.layout.others_speak_adapter, parent, false)
        }


        val holder = ViewHolder(
            convertView.findViewById(R.id.list_icon),
            convertView.findViewById(R.id.list_user),
            convertView.findViewById(R.id.list_envelopes_icon),
            convertView.findViewById(R.id.list_envelopes_title),
            convertView.findViewById(R.id.list_envelopes_date)
        )
        // 获取holder

        // 设置数据
        holder.name.text = listData[position].name
        holder.envelopes_title.text = "恭喜发财"
        holder.envelopes_date.text = listData[position].dateTime
        Glide.with(mContext).load(listData[position].icon).into(holder.icon)

        // The artwork follows the same split: type 1 uses the right-facing drawables and other
        // types use the left-facing ones. Each side has an opened variant that is shown when
        // isReceive is 1.
        if (listData[position].type == 1) {
            if (listData[position].isReceive == 1) {
                Glide.with(mContext).load(R.drawable.senlinlangright_opend).into(holder.envelopes_icon)
            } else {
                Glide.with(mContext).load(R.drawable.senlinlangright).into(holder.envelopes_icon)
            }
        } else {
            if (listData[position].isReceive == 1) {
                Glide.with(mContext).load(R.drawable.senlinlangleft_opend).into(holder.envelopes_icon)
            } else {
                Glide.with(mContext).load(R.drawable.senlinlangleft).into(holder.envelopes_icon)
            }
        }

        // Clearing isAdd here means the rebind that cancelAddStatus triggers, and every later
        // rebind, skips the animation, so it runs once per added item.
        if (listData[position].isAdd) {
            AnimationControl.translateFromBottom(convertView, "show")
            cancelAddStatus(position)
        }

        convertView.setOnClickListener(View.OnClickListener {
            // 防止快速点击
            if (CommonMethods.isNotFastClick()) {
                // Only envelopes with isReceive 0 respond to taps, so a row ignores taps once
                // changeListDataIndex sets the flag to 1. The context must be a PkActivity,
                // otherwise the cast throws.
                if (listData[position].isReceive == 0) {
                    // 红包未点过可以点
                    val json = JSONObject()
                    json.put("position", position)
                    json.put("id", listData[position].id)
                    json.put("rednumber", listData[position].redNumber)
                    json.put("price", listData[position].account)
                    json.put("nickname", listData[position].name)
                    json.put("headsrc", listData[position].icon)
                    json.put("isOpenAd", listData[position].isOpenAd)
                    json.put("isReceive", listData[position].isReceive)
                    (mContext as PkActivity).onRedClick(json, convertView)
                }
            }
        })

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


    //添加数据的方法：
    fun addListData(data: MeetData) {
        listData.add(data)
        this.notifyDataSetChanged()
    }

    // 更新列表数据状态的方法
    fun cancelAddStatus(position: Int) {
        listData[position].isAdd = false;
        this.notifyDataSetChanged()
    }

    // 更新列表数据状态的方法
    fun changeListDataIndex(position: Int) {
        // Setting isReceive to 1 makes the next rebind show the opened artwork and stops the row
        // from responding to taps.
        listData[position].isReceive = 1;
        listData[position].isOpenAd = true;
        this.notifyDataSetChanged()
    }
}
