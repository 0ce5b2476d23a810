/*
 * Renders bill records as a type label, a signed amount ending in 星光, and the creation time.
 * convert picks the label from transactionType: types 1 to 14 have fixed labels, and some of them
 * switch between an expense and an income wording by operationType. Any other type takes its label
 * from CaStringUtils.getBillTitle. The sign is fixed for some types and follows operationType for
 * the rest.
 */
package com.mitara.pro_constellation.ui.caadapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaBillBean
import com.mitara.pro_constellation.cautils.CaStringUtils

class CaBillListAdapter(data: MutableList<CaBillBean>) : BaseQuickAdapter<CaBillBean, BaseViewHolder>(R.layout.itemc_ca_bill,data) {
    override fun convert(holder: BaseViewHolder, item: CaBillBean) {

        // Types 1, 2 and 7 always show a plus sign and types 5 and 6 always show a minus, whatever
        // operationType holds.
        if(item.transactionType==1){
            holder.setText(R.id.tv_type,"充值")
            holder.setText(R.id.tv_diff,"+${item.diamonds}星光")
        }else if(item.transactionType==2){
            holder.setText(R.id.tv_type,"充值补单")
            holder.setText(R.id.tv_diff,"+${item.diamonds}星光")
        }else if(item.transactionType==3){
            holder.setText(R.id.tv_type,"分销订单")
            // operationType 0 gives a minus sign and every other value a plus; for example,
            // diamonds 30 with operationType 0 shows "-30星光".
            holder.setText(R.id.tv_diff,"${if(item.operationType==0){ "-"} else "+" }${item.diamonds}星光")
        }else if(item.transactionType==4){
            holder.setText(R.id.tv_type,"分销补单")
            holder.setText(R.id.tv_diff,"${if(item.operationType==0){ "-"} else "+" }${item.diamonds}星光")
        }else if(item.transactionType==5){
            holder.setText(R.id.tv_type,"提现")
            holder.setText(R.id.tv_diff,"-${item.diamonds}星光")
        }else if(item.transactionType==6){
            holder.setText(R.id.tv_type,"提现")
            holder.setText(R.id.tv_diff,"-${item.diamonds}星光")
        }else if(item.transactionType==7){
            holder.setText(R.id.tv_type,"收入补单")
            holder.setText(R.id.tv_diff,"+${item.diamonds}星光")
        }else if(item.transactionType==8){
            holder.setText(R.id.tv_type,"赠送订单")
            holder.setText(R.id.tv_diff,"${if(item.operationType==0){ "-"} else "+" }${item.diamonds}星光")
        }else if(item.transactionType==9){
            // From type 9 on, operationType also chooses the label: type 9 with operationType 0
            // and diamonds 50 shows "视频支出" and "-50星光", while operationType 1 shows "视频收入" and
            // "+50星光".
            holder.setText(R.id.tv_type,if(item.operationType==0) "视频支出" else "视频收入")
            holder.setText(R.id.tv_diff,"${if(item.operationType==0){ "-"} else "+" }${item.diamonds}星光")
        }else if(item.transactionType==10){
            holder.setText(R.id.tv_type,if(item.operationType==0) "语音支出" else "语音收入")
            holder.setText(R.id.tv_diff,"${if(item.operationType==0){ "-"} else "+" }${item.diamonds}星光")
        }else if(item.transactionType==11){
            holder.setText(R.id.tv_type,if(item.operationType==0) "视频打赏支出" else "视频打赏收入")
            holder.setText(R.id.tv_diff,"${if(item.operationType==0){ "-"} else "+" }${item.diamonds}星光")
        }else if(item.transactionType==12){
            holder.setText(R.id.tv_type,if(item.operationType==0) "语音打赏支出" else "语音打赏收入")
            holder.setText(R.id.tv_diff,"${if(item.operationType==0){ "-"} else "+" }${item.diamonds}星光")
        }else if(item.transactionType==13){
            holder.setText(R.id.tv_type,if(item.operationType==0) "IM打赏支出" else "IM打赏收入")
            holder.setText(R.id.tv_diff,"${if(item.operationType==0){ "-"} else "+" }${item.diamonds}星光")
        }else if(item.transactionType==14){
            holder.setText(R.id.tv_type,if(item.operationType==0) "IM消息支出" else "IM消息收入")
            holder.setText(R.id.tv_diff,"${if(item.operationType==0){ "-"} else "+" }${item.diamonds}星光")
        }else{
            // Types outside 1 to 14, including 0 and negative values, fall through to
            // CaStringUtils.getBillTitle, and the sign still comes from operationType.
            holder.setText(R.id.tv_type,
                CaStringUtils.getBillTitle(item.transactionType))
            holder.setText(R.id.tv_diff,"${if(item.operationType==0){ "-"} else "+" }${item.diamonds}星光")
        }
        // createTime is shown as its plain string form, without formatting.
        holder.setText(R.id.tv_time,"${item.createTime}")
    }
}
