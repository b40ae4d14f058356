/*
 * Shows a login screen where the user must turn on a privacy-consent toggle before the credentials
 * are passed to LoginViewModel. initData gets the view model, fills in the saved user name, sets
 * the toggle's tag to false and puts the clickable agreement text into the label. initListener
 * wires the clicks and observes the login result. The toggle state lives only in the ivPrivacy
 * view tag, which both onClick and the consent dialog read or write. A success result opens
 * MainActivity and closes this screen; any other result hides the loading indicator and shows a
 * failure toast.
 */
package com.elmenex.renbang.ui.login

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.elmenex.modulebase.dialog.HintDataDialogFragment
import com.elmenex.modulebase.utils.SP
import com.elmenex.renbang.R
import com.elmenex.renbang.base.BaseActivity
import com.elmenex.renbang.databinding.ActivityLoginBinding
import com.elmenex.renbang.ui.MainActivity
import com.elmenex.renbang.utils.AppStart
import com.elmenex.renbang.utils.MyToast

/**
 * One listener handles the clicks of three views, and onClick tells them apart by view id.
 */
class LoginActivity : BaseActivity<ActivityLoginBinding>(), View.OnClickListener {
    companion object {
        /**
         * Starts the screen with a plain intent that carries no extras or flags.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }

    /**
     * Stays null until initData assigns it, so every use goes through a null check or a safe call.
     */
    private var mLoginModel: LoginViewModel? = null
    override fun getLayoutView(): ActivityLoginBinding {
        return ActivityLoginBinding.inflate(layoutInflater)
    }

    override fun initListener() {
        binding.tvLoginRegister.setOnClickListener(this)
        binding.tvRegister.setOnClickListener(this)
        binding.ivPrivacy.setOnClickListener(this)
        // Because of the safe call, the observer is attached only if initData has already set
        // mLoginModel.
        mLoginModel?.loginResultStatus?.observe(this) {
            // Null and every status other than LOGIN_SUCCESS count as a failure.
            if (it == null || it != LoginViewModel.LOGIN_SUCCESS) {
                dismissLoading()
                MyToast.makeText(
                    this@LoginActivity,
                    "登录失败",
                    Toast.LENGTH_LONG
                )
                return@observe
            }
            // On success the loading indicator is not dismissed here, because finish closes the
            // screen.
            MainActivity.startActivity(this@LoginActivity)
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvLoginRegister -> {
                // The cast relies on initData having set the tag. Without consent, the label
                // shakes and the consent dialog opens instead of a login attempt.
                if (!(binding.ivPrivacy.tag as Boolean)) {
                    binding.tvPrivacy.startAnimation(
                        AnimationUtils.loadAnimation(
                            this,
                            R.anim.anim_shake
                        )
                    )
                    showPrivacyDialog()
                    return
                }
                // Both fields are trimmed, so leading and trailing spaces are never sent or
                // checked.
                val userName: String = binding.etUserName.text.toString().trim()
                val userPwd: String = binding.etUserPwd.text.toString().trim()
                if (mLoginModel != null) {
                    // Loading is shown and the request is sent only when the check returns true,
                    // and the app package name is passed along with the credentials.
                    if (mLoginModel!!.checkUserNameAndPwd(mContext, userName, userPwd)) {
                        showLoading()
                        mLoginModel!!.loginAccount(
                            mContext.applicationContext.packageName,
                            userName,
                            userPwd
                        )
                    }
                }
            }
            R.id.ivPrivacy -> {
                val isReader: Boolean = binding.ivPrivacy.tag as Boolean
                if (!isReader) {
                    binding.ivPrivacy.setImageResource(R.drawable.login_on_ic)
                } else {
                    binding.ivPrivacy.setImageResource(R.drawable.login_off_ic)
                }
                // The icon is chosen from the old value before the tag flips, so going from false
                // to true shows the on icon.
                binding.ivPrivacy.tag = !isReader
            }
            R.id.tvRegister -> {
                RegisterActivity.startActivity(mContext)
                // Finishing removes this screen from the back stack, so back from registration
                // does not return to it.
                finish()
            }
        }
    }

    override fun initData() {
        mLoginModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        binding.etUserName.setText(
            SP.getInstance().userName
        )
        // Consent starts off every time the screen is created.
        binding.ivPrivacy.tag = false
        val privacy = initPrivacy()
        // LinkMovementMethod is what lets taps reach the ClickableSpans in the text.
        binding.tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
        binding.tvPrivacy.text = privacy
    }

    /**
     * The dialog shows the same clickable text. Its confirm callback sets both the icon and the
     * tag to on, the same as a manual tap from off.
     */
    private fun showPrivacyDialog() {
        val privacy = initPrivacy()
        HintDataDialogFragment.newInstance()
            .setTitle(getString(R.string.app_tips_title))
            .setContent(privacy, true)
            .setOk("", 0)
            .setCancel("", 0)
            .setOnDialogListener(object : HintDataDialogFragment.OnDialogListener {
                override fun onSucceedListener(v: View) {
                    binding.ivPrivacy.setImageResource(R.drawable.login_on_ic)
                    binding.ivPrivacy.tag = true
                }
            })
            .show(supportFragmentManager)
    }

    /**
     * Joins the agreement, user agreement, "and" and privacy policy strings, then marks the two
     * document names by offset. For example, lengths 7, 6, 1 and 6 give cl = 13, cl2 = 14 and
     * endIndex = 20, so the user agreement covers [7,13) and the privacy policy covers [14,20).
     */
    private fun initPrivacy(): SpannableStringBuilder {
        val agreementTxt = mContext.getString(R.string.login_agreement)
        val agreementLength = agreementTxt.length
        val userAgreementTxt = mContext.getString(R.string.user_agreement)
        val userAgreementLength = userAgreementTxt.length
        val privacyPolicyTxt = mContext.getString(R.string.privacy_policy)
        val privacyPolicyLength = privacyPolicyTxt.length
        val andTxt = mContext.getString(R.string.and_txt)
        val andLength = andTxt.length
        val cl = agreementLength + userAgreementLength
        val cl2 = cl + andLength
        val endIndex = cl2 + privacyPolicyLength
        val builder: SpannableStringBuilder =
            SpannableStringBuilder(agreementTxt + userAgreementTxt + andTxt + privacyPolicyTxt)

        // 设置前景色
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent))
        builder.setSpan(colorSpan, agreementLength, cl, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A new span object is needed for the second range, because setting the same object again
        // would move it instead of adding a second span.
        builder.setSpan(ForegroundColorSpan(colorSpan.foregroundColor), cl2, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //设置下划线
        val underlineSpan = UnderlineSpan()
        builder.setSpan(underlineSpan, agreementLength, cl, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(UnderlineSpan(), cl2, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val icSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                AppStart.startWebAgreement(
                    mContext,
                    mContext.getString(R.string.user_agreement)
                )
            }

            // Keeps the default ClickableSpan drawing but turns off its underline. The underline
            // on these ranges comes from the UnderlineSpans set above.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        val rlSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                AppStart.startWebPrivacy(
                    mContext,
                    mContext.getString(R.string.privacy_policy)
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        // Each clickable span opens its document through AppStart and passes the document's
        // display name.
        builder.setSpan(icSpan, agreementLength, cl, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(rlSpan, cl2, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }
}
