/*
 * Shows the signed-in user's profile and lets each field be edited through a dialog or a separate
 * screen. On start, two presenter queries run side by side: one fills applyAuditUserInfoBean with
 * per-field flags, and the other fills userInfoBean and writes the avatar, nickname, gender, age
 * and intro into the layout. Each row's click handler reads its matching flag; a value of 1 shows
 * a toast and blocks the edit, and otherwise a dialog collects the new value and calls
 * user_info_update with only that argument set. A successful update sets the flag to 1 in memory
 * and posts the "user_audit_info" bus event, so a second edit of the same field is blocked until
 * the data is reloaded. Avatar editing goes through CaEditAvatarActivity and is finished in
 * onActivityResult.
 */
package com.mitara.pro_constellation.ui.caactivity.camine

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.ApplyAuditUserInfoBean
import com.mitara.pro_constellation.cabean.UserInfoBeanCa
import com.mitara.pro_constellation.cadialog.DialogEditGenderCa
import com.mitara.pro_constellation.cadialog.DialogEditIntroCa
import com.mitara.pro_constellation.cadialog.DialogEditProfileCa
import com.mitara.pro_constellation.cadialog.DialogPickerTimeCa
import com.mitara.pro_constellation.capresenter.UserInfoPre
import com.mitara.pro_constellation.caenums.UserMediaResEnum
import com.mitara.pro_constellation.cautils.CaBirthdayToAgeUtil
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.ui.caactivity.camine.anchor.CaAnchorResListActivity
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class CaEditProfileActivity : BaseActivity<UserInfoPre>() {

    /**
     * Per-field flags from query_audit_status; this stays null until that call succeeds, and while
     * it is null a click on any gated row does nothing, because each of those handlers runs inside
     * applyAuditUserInfoBean?.let.
     */
    @JvmField
    var applyAuditUserInfoBean: ApplyAuditUserInfoBean? = null
    /**
     * Profile loaded by query_user_center; the nickname and intro dialogs read it for their
     * starting text and compare against it to skip unchanged submissions, and successful updates
     * write the new nickname or intro back into it.
     */
    @JvmField
    var userInfoBean: UserInfoBeanCa? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_ca_edit_userinfo
    }

    override fun initView() {
    }

    override fun useLoadSir(): Boolean {
        return false
    }

    override fun createPresenter(): UserInfoPre {
        return UserInfoPre()
    }

    override fun onRetryBtnClick() {
    }

    override fun setTitle() {
        val tvTitle: TextView = findViewById<TextView>(R.id.title_name)
        tvTitle.text = getString(R.string.ca_eidt_profile)
    }

    /**
     * Both requests start without waiting for each other, so they may finish in either order; only
     * the user-center call shows the progress dialog, and a failed audit query is ignored
     * silently, leaving the gated rows inert.
     */
    override fun initData() {
        presenter.query_audit_status(object : SimpleCallBack<ApplyAuditUserInfoBean>() {
            override fun onError(e: ApiException?) {
            }

            override fun onSuccess(result: ApplyAuditUserInfoBean?) {
                applyAuditUserInfoBean = result
            }

        })
        presenter.query_user_center(object :
            ProgressDialogCallBack<UserInfoBeanCa>(mProgressDialog, false, false) {
            override fun onError(e: ApiException?) {
                super.onError(e)
            }

            override fun onSuccess(result: UserInfoBeanCa?) {
                userInfoBean = result
                // Views are written only when the result is non-null; a null body leaves the
                // layout's default contents in place.
                userInfoBean?.let {
                    CaGlideUtils.instance.loadImages(
                        this@CaEditProfileActivity,
                        this@CaEditProfileActivity.findViewById<RoundedImageView>(R.id.iv_avatar),
                        userInfoBean?.avatar,
                        R.mipmap.ca_ic_default_avatar
                    )
                    this@CaEditProfileActivity.findViewById<TextView>(R.id.tv_nickname).text =
                        userInfoBean?.nickname
                    setGender(userInfoBean?.sex)
                    // Age is derived from the birth date by CaBirthdayToAgeUtil; a null or empty
                    // birth date leaves the field blank instead of calling the converter.
                    this@CaEditProfileActivity.findViewById<TextView>(R.id.tv_age).text =
                        if (!TextUtils.isEmpty(it.birthDate)) CaBirthdayToAgeUtil.BirthdayToAge(
                            it.birthDate) else ""
                    this@CaEditProfileActivity.findViewById<TextView>(R.id.tv_desc).text =
                        userInfoBean?.intro ?: ""
                    // The layout_author section is made visible only when userType equals 2; it is
                    // never hidden here, so for other types it keeps whatever visibility the
                    // layout declares.
                    if (it.userType == 2) {
                        this@CaEditProfileActivity.findViewById<LinearLayout>(R.id.layout_author)
                            .visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * Maps the numeric sex to a label: null gives an empty string, 1 gives ca_boy, and any other
     * value, for example 0 or 2, gives ca_girl. It is called both after loading and straight after
     * the gender dialog returns.
     */
    private fun setGender(gender: Int?) {
        var genderStr = ""
        when (gender) {
            null -> genderStr = ""
            1 -> genderStr = getString(R.string.ca_boy)
            else -> genderStr = getString(R.string.ca_girl)
        }
        findViewById<TextView>(R.id.tv_gender).text = genderStr
    }

    /**
     * Every row except video and photo is gated on applyAuditUserInfoBean having loaded.
     */
    override fun initListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener {
            finish()
        }
        // Both branches launch CaEditAvatarActivity with request code 201 and the current avatar
        // URL, and differ only in the auditAvatar extra: 1 when the flag is 1, and 0 for null or
        // any other value. Unlike the other rows, a flag of 1 does not stop the screen from
        // opening.
        findViewById<RelativeLayout>(R.id.rel_avatar).setOnClickListener {
            applyAuditUserInfoBean?.let {
                if (it.auditAvatar != null && it.auditAvatar == 1) {
                    val bundle = Bundle()
                    bundle.putInt("auditAvatar", 1)
                    bundle.putString("avatar", userInfoBean?.avatar)
                    ActivityUtils.startActivityForResult(bundle,
                        this,
                        CaEditAvatarActivity::class.java,
                        201)
                } else {
                    val bundle = Bundle()
                    bundle.putInt("auditAvatar", 0)
                    bundle.putString("avatar", userInfoBean?.avatar)
                    ActivityUtils.startActivityForResult(bundle,
                        this,
                        CaEditAvatarActivity::class.java,
                        201)
                }
            }
        }
        findViewById<RelativeLayout>(R.id.rel_nickname).setOnClickListener {
            applyAuditUserInfoBean?.let {
                // A flag of exactly 1 blocks editing with a toast; null or any other value opens
                // the nickname dialog prefilled with the current nickname.
                if (it.auditNickname != null && it.auditNickname == 1) {
                    ToastUtils.showLong("你修改的昵称已提交审核，请耐心等待")
                } else {
                    DialogEditProfileCa(
                        this@CaEditProfileActivity,
                        userInfoBean?.nickname,
                        getString(R.string.ca_input_nickname),
                        object : DialogEditProfileCa.DialogEditProfileCallBack {
                            override fun onProfileCallBack(nickname: String?) {
                                // Skips the request when the entered nickname equals the stored
                                // one; if the profile never loaded, the comparison is skipped and
                                // the request is always sent.
                                if (userInfoBean != null) {
                                    if (userInfoBean!!.nickname == nickname) {
                                        return
                                    }
                                }
                                // Arguments are positional, and only the first slot, the nickname,
                                // is set here; the other calls in this class put the birth date in
                                // the third slot, sex in the fourth and intro in the fifth.
                                presenter.user_info_update(nickname,
                                    null,
                                    null,
                                    null,
                                    null,
                                    object : SimpleCallBack<Any>() {
                                        override fun onError(e: ApiException?) {
                                            ToastUtils.showShort(e?.message)
                                        }

                                        // The local flag is set before the bus event so that a
                                        // further tap on this row takes the blocking branch, and
                                        // the cached nickname is updated so a later dialog opens
                                        // with the submitted text; the nickname TextView itself is
                                        // not changed here.
                                        override fun onSuccess(result: Any?) {
                                            applyAuditUserInfoBean?.let {
                                                it.auditNickname = 1
                                            }
                                            BusUtils.post("user_audit_info")
                                            userInfoBean?.let {
                                                it.nickname = nickname
                                            }
                                            this@CaEditProfileActivity.runOnUiThread {
                                                ToastUtils.showShort("你修改的头像、昵称已提交审核，请耐心等待")
                                            }
                                        }

                                    })
                            }
                        })
                }
            }
        }
        findViewById<RelativeLayout>(R.id.rel_gender).setOnClickListener {
            applyAuditUserInfoBean?.let {
                if (it.auditGender != null && it.auditGender == 1) {
                    ToastUtils.showLong(getString(R.string.gender_tips))
                } else {
                    DialogEditGenderCa(
                        this@CaEditProfileActivity,
                        2,
                        object : DialogEditGenderCa.DialogEditGenderCallBack {
                            override fun onEditGenderCallBack(sex: Int?) {
                                // The gender label changes as soon as a choice is made, before the
                                // server replies, and is not reset if onError fires.
                                setGender(sex)
                                presenter.user_info_update(null,
                                    null,
                                    null,
                                    sex,
                                    null,
                                    object : SimpleCallBack<Any>() {
                                        override fun onError(e: ApiException?) {
                                            ToastUtils.showShort(e?.message)
                                        }

                                        // Unlike the nickname and intro rows, no success toast is
                                        // shown here, and userInfoBean.sex keeps its loaded value.
                                        override fun onSuccess(result: Any?) {
                                            applyAuditUserInfoBean?.let {
                                                it.auditGender = 1
                                            }
                                            BusUtils.post("user_audit_info")
                                        }
                                    })
                            }
                        })
                }
            }
        }
        findViewById<RelativeLayout>(R.id.rel_age).setOnClickListener {
            applyAuditUserInfoBean?.let {
                if (it.auditBirthday != null && it.auditBirthday == 1) {
                    ToastUtils.showLong(getString(R.string.ca_age_tips))
                } else {
                    DialogPickerTimeCa(this@CaEditProfileActivity, true, object :
                        DialogPickerTimeCa.DialogPickerTimeCallBack {
                        // The age label is recomputed from the picked date right away, before the
                        // request is sent, so it shows the new age even if the update later fails.
                        override fun onPickerTimeCallBack(birthDate: String) {
                            this@CaEditProfileActivity.findViewById<TextView>(R.id.tv_age).text =
                                CaBirthdayToAgeUtil.BirthdayToAge(birthDate)
                            val birthDayStr = String(birthDate.toByteArray(), Charsets.UTF_8)
                            presenter.user_info_update(null,
                                null,
                                birthDayStr,
                                null,
                                null,
                                object : SimpleCallBack<Any>() {
                                    override fun onError(e: ApiException?) {
                                        ToastUtils.showShort(e?.message)
                                    }

                                    override fun onSuccess(result: Any?) {
                                        applyAuditUserInfoBean?.let {
                                            it.auditBirthday = 1
                                        }
                                        BusUtils.post("user_audit_info")
                                    }
                                })
                        }
                    })
                }
            }

        }
        findViewById<RelativeLayout>(R.id.rel_desc).setOnClickListener {
            applyAuditUserInfoBean?.let {
                if (it.auditIntro != null && it.auditIntro == 1) {
                    ToastUtils.showLong("你修改的自我介绍已提交审核，请耐心等待")
                } else {
                    DialogEditIntroCa(this@CaEditProfileActivity,
                        userInfoBean?.intro,
                        object : DialogEditIntroCa.DialogEditSignCallBack {
                            // Uses the same unchanged-value check as the nickname dialog, here on
                            // intro; with "abc" stored and "abc" entered, nothing is sent.
                            override fun onEditSignCallBack(intro: String?) {
                                if (userInfoBean != null) {
                                    if (userInfoBean!!.intro == intro) {
                                        return
                                    }
                                }
                                presenter.user_info_update(null,
                                    null,
                                    null,
                                    null,
                                    intro,
                                    object : SimpleCallBack<Any>() {
                                        override fun onError(e: ApiException?) {
                                            ToastUtils.showShort(e?.message)
                                        }

                                        // Mirrors the nickname success path: it sets the flag
                                        // first, then notifies bus listeners, caches the new intro
                                        // for the next dialog, and shows the toast on the UI
                                        // thread.
                                        override fun onSuccess(result: Any?) {
                                            applyAuditUserInfoBean?.let {
                                                it.auditIntro = 1
                                            }
                                            BusUtils.post("user_audit_info")
                                            userInfoBean?.let {
                                                it.intro = intro
                                            }
                                            this@CaEditProfileActivity.runOnUiThread {
                                                ToastUtils.showShort("你修改的自我介绍已提交审核，请耐心等待")
                                            }
                                        }

                                    })
                            }
                        })
                }
            }

        }
        // The video and photo rows are not gated on any flag; each opens CaAnchorResListActivity
        // with a modeType extra taken from UserMediaResEnum.
        findViewById<RelativeLayout>(R.id.rel_video).setOnClickListener {
            ActivityUtils.startActivity(Bundle().apply {
                this.putInt("modeType", UserMediaResEnum.VIDEO_SHOW.code)
            }, CaAnchorResListActivity::class.java)
        }
        findViewById<RelativeLayout>(R.id.rel_photo).setOnClickListener {
            ActivityUtils.startActivity(Bundle().apply {
                this.putInt("modeType", UserMediaResEnum.PHOTO_SHOW.code)
            }, CaAnchorResListActivity::class.java)
        }
    }


    /**
     * Only request code 201 paired with result code 201 counts as a finished avatar change; it
     * marks auditAvatar as 1 and posts the same bus event as the other edits. Any other result,
     * including a cancel, leaves the state untouched, and the avatar image is not reloaded here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            201 -> if (resultCode == 201) {
                applyAuditUserInfoBean?.let {
                    it.auditAvatar = 1
                }
                BusUtils.post("user_audit_info")
            }
        }
    }
}
