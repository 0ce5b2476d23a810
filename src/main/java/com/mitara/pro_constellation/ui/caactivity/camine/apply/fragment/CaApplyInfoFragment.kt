/*
 * A fragment in an author-application flow that shows the user's nickname, gender, age and intro,
 * and lets the user change only the fields whose audit flag is 0. initData asks the presenter for
 * the audit flags and stores them in applyAuditUserInfoBean. setSBView(true) then either greys out
 * sb_next or moves the host activity to its next step. Each row click opens a dialog and sends
 * that single field through user_info_update. On success the field's flag is set to 1 locally and
 * setSBView(false) runs again. sb_next shows a message for the first flag still at 0, or advances
 * the activity.
 */
package com.mitara.pro_constellation.ui.caactivity.camine.apply.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import com.makeramen.roundedimageview.RoundedImageView
import com.pets.common.widget.super_view.SuperButton
import com.pets.progect.base.BaseFragment
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.ApplyAuditUserInfoBean
import com.mitara.pro_constellation.cabean.UserInfoBeanCa
import com.mitara.pro_constellation.cadialog.DialogEditGenderCa
import com.mitara.pro_constellation.cadialog.DialogEditIntroCa
import com.mitara.pro_constellation.cadialog.DialogEditProfileCa
import com.mitara.pro_constellation.cadialog.DialogPickerTimeCa
import com.mitara.pro_constellation.capresenter.UserInfoPre
import com.mitara.pro_constellation.cautils.CaBirthdayToAgeUtil
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.ui.caactivity.camine.apply.CaApplyAuthorActivity
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

/**
 * describe: fragment_applay_author_info
 */
class CaApplyInfoFragment : BaseFragment<UserInfoPre>() {

    companion object {
        /**
         * Builds the fragment with no arguments, which matches getArgument reading none.
         */
        fun newInstance(): CaApplyInfoFragment {
            return CaApplyInfoFragment()
        }
    }

    override fun getArgument() {

    }

    /**
     * Stays null until query_audit_status succeeds, and while it is null every row click and
     * sb_next click does nothing. For each flag, 0 means the field still needs editing and 1 is
     * written here after a successful update.
     */
    var applyAuditUserInfoBean: ApplyAuditUserInfoBean? = null // 审核失败的字段才可编辑

    /**
     * Set only by query_user_center, so it can still be null when a dialog opens; the nickname and
     * intro dialogs then get null as their starting text.
     */
    var userInfoBean: UserInfoBeanCa? = null // 用户信息


    override fun getLayoutId(): Int = R.layout.fragment_applay_author_info

    override fun initView() {
        // Hides the avatar row, although onLazyInitView still loads an image into iv_avatar.
        requireView().findViewById<RelativeLayout>(R.id.rel_avatar).visibility = View.GONE
    }

    override fun initListener() {
        // throttleFirst lets only the first click in each one-second window through, so a quick
        // double tap opens one dialog.
        addDisposable(RxView.clicks(requireView().findViewById<RelativeLayout>(R.id.rel_nickname))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                applyAuditUserInfoBean?.run {
                    // A null flag or any value other than 0 makes the click do nothing, which
                    // keeps approved fields read-only.
                    if (auditNickname != null && auditNickname == 0) {
                        DialogEditProfileCa(_mActivity, userInfoBean?.nickname, getString(R.string.ca_input_nickname), object : DialogEditProfileCa.DialogEditProfileCallBack { override fun onProfileCallBack(nickname: String?) {
                            // Only the first argument is filled, so this request carries the
                            // nickname alone.
                            presenter.user_info_update(nickname, null, null, null, null,
                                object : SimpleCallBack<Any>() {
                                    override fun onError(e: ApiException?) {
                                        ToastUtils.showShort(e?.message)
                                    }

                                    override fun onSuccess(result: Any?) {
                                        // Flipping the flag locks the row and lets the sb_next
                                        // checks pass for this field; the label changes only after
                                        // the server accepts the update.
                                        applyAuditUserInfoBean?.auditNickname = 1
                                        requireView().findViewById<TextView>(R.id.tv_nickname).text = nickname
                                        // Re-checks all flags without auto-advancing; if another
                                        // field is still at 0 the button stays grey and disabled.
                                        setSBView(false)
                                    }

                                }
                            )
                        } })

                    }
                }
            })
        addDisposable(RxView.clicks(requireView().findViewById<RelativeLayout>(R.id.rel_gender))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                applyAuditUserInfoBean?.run {
                    if (auditGender != null && auditGender == 0) {
                        DialogEditGenderCa(_mActivity, 2, object : DialogEditGenderCa.DialogEditGenderCallBack { override fun onEditGenderCallBack(sex: Int?) {
                            // The label is updated before the request returns, and the flag flips
                            // only on success, so a failed update leaves the row editable.
                            setGender(sex)
                            // The gender goes as the fourth argument, with every other field null.
                            presenter.user_info_update(null, null, null, sex, null,
                                object : SimpleCallBack<Any>() {
                                    override fun onError(e: ApiException?) {
                                        ToastUtils.showShort(e?.message)
                                    }

                                    override fun onSuccess(result: Any?) {
                                        applyAuditUserInfoBean?.auditGender = 1
                                        setSBView(false)
                                    }

                                }
                            )
                        } })

                    }
                }
            })
        addDisposable(RxView.clicks(requireView().findViewById<RelativeLayout>(R.id.rel_age))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                applyAuditUserInfoBean?.run {
                    if (auditBirthday != null && auditBirthday == 0) {
                        DialogPickerTimeCa(_mActivity, true, object : DialogPickerTimeCa.DialogPickerTimeCallBack { override fun onPickerTimeCallBack(birthDate: String) {

                            // The age label is computed from the picked date before the request is
                            // sent.
                            requireView().findViewById<TextView>(R.id.tv_age).text =
                                CaBirthdayToAgeUtil.BirthdayToAge(birthDate)
                            // Encoding to UTF-8 and decoding back gives a string equal to
                            // birthDate, which goes as the third argument.
                            presenter.user_info_update(null, null, String(birthDate.toByteArray(StandardCharsets.UTF_8),
                                Charsets.UTF_8),
                                null, null,
                                object : SimpleCallBack<Any>() {
                                    override fun onError(e: ApiException?) {
                                        ToastUtils.showShort(e?.message)
                                    }

                                    override fun onSuccess(result: Any?) {
                                        applyAuditUserInfoBean?.auditBirthday = 1
                                        setSBView(false)
                                    }

                                }
                            )

                        } })
                    }
                }
            })
        addDisposable(RxView.clicks(requireView().findViewById<RelativeLayout>(R.id.rel_desc))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                applyAuditUserInfoBean?.run {
                    if (auditIntro != null && auditIntro == 0) {
                        //编辑个人介绍
                        DialogEditIntroCa(_mActivity, userInfoBean?.intro, object : DialogEditIntroCa.DialogEditSignCallBack { override fun onEditSignCallBack(intro: String?) {
                            // A request is sent only if the profile has not loaded or the text
                            // changed. For example, if the intro is "abc" and the dialog returns
                            // "abc", nothing is sent, the flag stays 0 and sb_next stays disabled.
                            if (userInfoBean == null || userInfoBean!!.intro != intro) {

                                presenter.user_info_update(null, null, null, null, intro,
                                    object : SimpleCallBack<Any>() {
                                        override fun onError(e: ApiException?) {
                                            ToastUtils.showShort(e?.message)
                                        }

                                        override fun onSuccess(result: Any?) {
                                            // Same pattern as the other rows: the flag goes to 1,
                                            // the label is set and the button state is
                                            // re-evaluated.
                                            applyAuditUserInfoBean?.auditIntro = 1
                                            requireView().findViewById<TextView>(R.id.tv_desc).text = intro
                                            setSBView(false)
                                        }

                                    }
                                )
                            }

                        } })
                    }
                }
            })
        // This listener has no throttle, unlike the rows, and it does nothing while the audit
        // flags have not loaded.
        requireView().findViewById<SuperButton>(R.id.sb_next).setOnClickListener {
            if (applyAuditUserInfoBean != null) {

                // Checks nickname, gender, birthday and intro in that order, and shows a fixed
                // message only for the first one still at 0. When none is at 0, the host is cast
                // to CaApplyAuthorActivity and setSteps is called; that cast throws if the
                // fragment sits in another activity.
                when {

                    applyAuditUserInfoBean!!.auditNickname != null && applyAuditUserInfoBean!!.auditNickname == 0 -> {
                        ToastUtils.showShort("\u8bf7\u7f16\u8f91\u6635\u79f0")
                    }

                    applyAuditUserInfoBean!!.auditGender != null && applyAuditUserInfoBean!!.auditGender == 0 -> {
                        ToastUtils.showShort("\u8bf7\u9009\u62e9\u6027\u522b")

                    }
                    applyAuditUserInfoBean!!.auditBirthday != null && applyAuditUserInfoBean!!.auditBirthday == 0 -> {
                        ToastUtils.showShort("\u8bf7\u9009\u62e9\u5e74\u9f84")

                    }
                    applyAuditUserInfoBean!!.auditIntro != null && applyAuditUserInfoBean!!.auditIntro == 0 -> {
                        ToastUtils.showShort("\u8bf7\u7f16\u8f91\u81ea\u6211\u4ecb\u7ecd")
                    }
                    else -> {
                        (activity as CaApplyAuthorActivity).setSteps()

                    }
                }
            }

        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        // The profile load runs separately from the audit-status query in initData. It keeps the
        // profile for the edit dialogs and fills the labels, and changes no flag.
        presenter.query_user_center(object : ProgressDialogCallBack<UserInfoBeanCa>(mProgressDialog, true, true) {
            // Only delegates to the ProgressDialogCallBack base behaviour; no label or field
            // changes on error.
            override fun onError(e: ApiException?) {
                super.onError(e)
            }

            override fun onSuccess(result: UserInfoBeanCa?) {
                // A null result leaves userInfoBean null and the labels as they were.
                if (result != null) {
                    userInfoBean = result

                    // Labels are filled on the UI thread; if the fragment has no activity at that
                    // moment, the block is skipped.
                    activity?.runOnUiThread {
                        CaGlideUtils.getInstance()
                            .loadImages(activity, requireView().findViewById<RoundedImageView>(R.id.iv_avatar), result.avatar, R.mipmap.ca_ic_default_avatar)
                        requireView().findViewById<TextView>(R.id.tv_nickname).text = result.nickname
                        setGender(result.sex)
                        // An empty or null birthDate gives an empty age label; otherwise
                        // CaBirthdayToAgeUtil converts it.
                        requireView().findViewById<TextView>(R.id.tv_age).text = if (!TextUtils.isEmpty(result.birthDate)) {
                            CaBirthdayToAgeUtil.BirthdayToAge(result.birthDate)
                        } else {
                            ""
                        }

                        // A null intro is shown as an empty label rather than the text "null".
                        requireView().findViewById<TextView>(R.id.tv_desc).text = result.intro
                            ?: ""
                    }
                }
            }

        })

    }

    /**
     * Maps 1 to the boy string and any other non-null value to the girl string, so 0 or 2 both
     * show girl; null clears the label.
     */
    fun setGender(gender: Int?) {
        val sex: String = if (gender != null) {
            if (gender == 1) getString(R.string.ca_boy) else getString(R.string.ca_girl)
        } else {
            ""
        }
        requireView().findViewById<TextView>(R.id.tv_gender).text = sex
    }

    /**
     * Loads the audit flags that gate every edit row and the sb_next button.
     */
    private fun query_audit_status() {
        presenter.query_audit_status(
            object : SimpleCallBack<ApplyAuditUserInfoBean>() {
                override fun onError(e: ApiException?) {
                    // Error messages are shown on the UI thread; the flags stay null, so the page
                    // remains inert.
                    activity?.runOnUiThread {
                        ToastUtils.showShort(e?.message)
                    }
                }

                override fun onSuccess(result: ApplyAuditUserInfoBean?) {
                    // The result is stored even when it is null.
                    applyAuditUserInfoBean = result
                    // Passing true means an already-approved profile skips this page. If every
                    // flag is 1, or the result is null, setSteps runs at once; if the nickname
                    // flag is 0, the button is greyed and the user stays here.
                    setSBView(true)
                }
            }
        )
    }

    /**
     * Walks nickname, gender, birthday and intro in order. At the first flag equal to 0 it paints
     * sb_next with ca_gary_cc at both gradient ends, disables it and returns, so later flags are
     * not checked.
     */
    fun setSBView(isAutoNext: Boolean) {
        applyAuditUserInfoBean?.run {
            if (auditNickname != null && auditNickname == 0) {
                requireView().findViewById<SuperButton>(R.id.sb_next).setShapeGradientAngle(135)
                    .setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gary_cc))
                    .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gary_cc))

                    .setUseShape()
                // The same sb_next view is looked up as a Button to turn off clicks after its
                // shape is restyled.
                requireView().findViewById<Button>(R.id.sb_next).isEnabled = false
                return
            }
            if (auditGender != null && auditGender == 0) {
                requireView().findViewById<SuperButton>(R.id.sb_next).setShapeGradientAngle(135)
                    .setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gary_cc))
                    .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gary_cc))

                    .setUseShape()
                requireView().findViewById<Button>(R.id.sb_next).isEnabled = false
                return
            }
            if (auditBirthday != null && auditBirthday == 0) {

                requireView().findViewById<SuperButton>(R.id.sb_next).setShapeGradientAngle(135)
                    .setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gary_cc))
                    .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gary_cc))

                    .setUseShape()
                requireView().findViewById<Button>(R.id.sb_next).isEnabled = false
                return
            }
            if (auditIntro != null && auditIntro == 0) {

                requireView().findViewById<SuperButton>(R.id.sb_next).setShapeGradientAngle(135)
                    .setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gary_cc))
                    .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gary_cc))

                    .setUseShape()
                requireView().findViewById<Button>(R.id.sb_next).isEnabled = false
                return
            }

        }
        // Reached only when the flags are null or none of them is 0. True advances the host
        // activity; false restores the coloured gradient and enables the button so the user
        // advances by tapping.
        if (isAutoNext) {
            (activity as CaApplyAuthorActivity).setSteps()
        } else {
            requireView().findViewById<SuperButton>(R.id.sb_next).setShapeGradientAngle(135)
                .setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gradientStartColor))
                .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gradientEndColor))
                .setUseShape()
            requireView().findViewById<Button>(R.id.sb_next).isEnabled = true

        }
    }

    override fun initData() {

        // Starts the audit query that fills applyAuditUserInfoBean and decides the initial button
        // state.
        query_audit_status()
    }

    /**
     * Supplies the UserInfoPre that handles every profile query and update on this page.
     */
    override fun createPresenter(): UserInfoPre = UserInfoPre()

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
