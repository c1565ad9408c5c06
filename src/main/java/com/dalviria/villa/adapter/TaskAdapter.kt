/*
 * Builds one list_task row per TaskData, showing the task message, a progress counter and a button
 * labelled from the task's completion and receipt flags. Clicking the button of a completed task
 * that is not yet received copies its goldCount into the shared Domain.daySignValue. Only after
 * that does it ask a new WelfareFragment to claim the reward by task id. Rows are inflated anew on
 * every getView call.
 */
package com.dalviria.villa.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView

import com.dalviria.villa.R
import com.dalviria.villa.common.Domain
import com.dalviria.villa.fragments.WelfareFragment
import com.dalviria.villa.model.TaskData

class TaskAdapter(context: Context, data : List<TaskData>) : BaseAdapter() {
    val mContext : Context = context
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
            var ruleMessage: TextView,
            var account : TextView,
            var button: Button
    ){}

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var task = data[position]
        var view : View? = null
        view = LayoutInflater.from(mContext).inflate(R.layout.list_task,parent,false)
        val viewHolder = ViewHolder(
                view.findViewById(R.id.task_message),
                view.findViewById(R.id.task_account),
                view.findViewById(R.id.control_button)
        )
        // Progress is capped at the target. Account 5 with allAccount 3 shows "3/3", while account
        // 2 shows "2/3".
        var account = 0
        if (task.account > task.allAccount){
            account = task.allAccount
        }else {
            account = task.account
        }
        viewHolder.account.text = account.toString()+"/"+task.allAccount
        viewHolder.ruleMessage.text = task.taskMessage
        // 任务完成
        if (data[position].isComplete){
            // 任务完成且已入账
            if(data[position].isReceive){
                viewHolder.button.text = "已发放"
            }
            else if(data[position].isComplete){
                viewHolder.button.text = "领取"
            }
            else {
                viewHolder.button.text = "未完成"
            }
        }
        // When isComplete is false, no label is set and the button keeps its layout text. The
        // listener is still attached, but its check makes such a click do nothing.
        viewHolder.button.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (data[position].isComplete && !data[position].isReceive){
                    //提交任务
                    Domain.daySignValue = data[position].goldCount
                    WelfareFragment().taskGetValue(data[position].id,mContext)
                }
            }

        })

        return view
    }

}
