/*
 * Shows a launcher screen that promotes one of two companion apps. The flavor string resource
 * picks which app, and a tap opens it if it is installed or otherwise calls Utils.openPlayStore
 * with its package. setupSubviews binds the views first. fillData then fills icons, names and
 * theme images and sets which rows are visible. showDolockAd reads one of those visibilities to
 * decide whether to loop its animation.
 */
package com.evrarel.framework

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.evrarel.framework.board.ThemeBiz

import eightbitlab.com.blurview.BlurView

class LauncherActivity : Activity() {
    /**
     * Every view field is lateinit and assigned only in setupSubviews, so reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var contentView: FrameLayout
    private lateinit var blurView: BlurView
    private lateinit var itmAppLayer: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)

        immersiveStatusBar()
        // Must come before fillData and showDolockAd, which both use the views bound here.
        setupSubviews()
        fillData()
        // Depends on fillData having already decided whether itmDoLock is visible.
        showDolockAd()
    }

    override fun onResume() {
        setPortrait()
        super.onResume()
    }

    private fun setupSubviews() {
        contentView = findViewById(R.id.contentView)
        blurView = findViewById(R.id.blurView)
        itmAppLayer = findViewById(R.id.itmAppLayer)
        itmOAppLayer = findViewById(R.id.itmOAppLayer)
        fmvOverlay = findViewById(R.id.fmvOverlay)
        imvBackground = findViewById(R.id.imvBackground)
        imvForeground = findViewById(R.id.imvForeground)
        itmAppLock = findViewById(R.id.itmAppLock)
        itmDoLock = findViewById(R.id.itmDoLock)
        imvAppLogo = findViewById(R.id.imvAppLogo)
        imvAppIcon = findViewById(R.id.imvAppIcon)
        txvAppName = findViewById(R.id.txvAppName)
        imvOAppIcon = findViewById(R.id.imvOAppIcon)
        txvOAppName = findViewById(R.id.txvOAppName)
        imvDolockAd = findViewById(R.id.imvDolockAd)

        blurView.blur(contentView)

        // Both the install row and the open row run the same handler, which decides between
        // opening and installing by itself.
        itmAppLayer.setOnClickListener { handleAppClick() }
        itmOAppLayer.setOnClickListener { handleAppClick() }

        // The overlay is shown only below API 17 (JELLY_BEAN_MR1) and hidden on every newer
        // release.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            fmvOverlay.visibility = View.GONE
        } else {
            fmvOverlay.visibility = View.VISIBLE
        }
    }

    private fun fillData() {
        // Any flavor value other than FLAVOR_DOLOCK, including an unexpected one, falls through to
        // the app lock layout.
        when (getString(R.string.flavor)) {
            Utils.FLAVOR_DOLOCK -> fillDoLock()
            else -> fillAppLock()
        }

        // 应用动态壁纸效果
        if (ThemeBiz.isLiveTheme(this)) {
            // If live_bg_over is false the foreground is hidden. If the theme is neither live nor
            // particle, the foreground keeps whatever visibility the layout gave it.
            imvBackground.setImageDrawable(ThemeBiz.fetchLiveBg(this))
            if (resources.getBoolean(R.bool.live_bg_over)) {
                imvForeground.visibility = View.VISIBLE
                imvForeground.setImageDrawable(ThemeBiz.fetchLiveOver(this))
            }else {
                imvForeground.visibility = View.GONE
            }
        }

        // 应用粒子效果
        if (ThemeBiz.isParticleTheme(this)) {
            // This runs after the live block, so a theme that is both live and particle ends with
            // the particle decor in the foreground.
            imvForeground.visibility = View.VISIBLE
            imvForeground.setImageDrawable(ThemeBiz.fetchBgDecor(this))
        }

        // These rows check installation at click time, so installing or removing the app while
        // this screen is open changes what a click does.
        itmAppLock.setOnClickListener {
            if (Utils.isAppInstalled(this, Utils.PKG_APPLOCK)) {
                Utils.openApplock(this)
            } else {
                Utils.openPlayStore(this, Utils.PKG_APPLOCK)
            }
        }

        itmDoLock.setOnClickListener {
            if (Utils.isAppInstalled(this, Utils.PKG_LOCKSCREEN)) {
                Utils.openLockscreen(this)
            } else {
                Utils.openPlayStore(this, Utils.PKG_LOCKSCREEN)
            }
        }
    }

    private fun fillAppLock() {
        // A null icon falls back to the bundled default, so both icon views always receive an
        // image.
        var icon = Utils.getAppLockIcon(this)
        if (icon != null) {
            imvAppIcon.setImageDrawable(icon)
            imvOAppIcon.setImageDrawable(icon)
        } else {
            imvAppIcon.setImageResource(R.drawable.applock_def_icon)
            imvOAppIcon.setImageResource(R.drawable.applock_def_icon)
        }

        val name = Utils.getAppLockName(this)
        // Exactly one of the two rows ends up visible. When installed, the open row gets
        // open_format; otherwise the install row gets install_format. Both use name as the format
        // argument.
        if (Utils.isAppInstalled(this, Utils.PKG_APPLOCK)) {
            itmOAppLayer.visibility = View.VISIBLE
            itmAppLayer.visibility = View.GONE

            txvOAppName.text = String.format(getString(R.string.open_format), name)
        } else {
            itmOAppLayer.visibility = View.GONE
            itmAppLayer.visibility = View.VISIBLE

            txvAppName.text = String.format(getString(R.string.install_format), name)
        }

        // Hiding itmDoLock makes showDolockAd return at once in this flavor, so the promo never
        // animates.
        itmDoLock.visibility = View.GONE
        imvAppLogo.setImageResource(R.drawable.logo)
    }

    private fun fillDoLock() {
        var icon = Utils.getLockScreenIcon(this)
        if (icon != null) {
            imvAppIcon.setImageDrawable(icon)
            imvOAppIcon.setImageDrawable(icon)
        } else {
            imvAppIcon.setImageResource(R.drawable.dolock_def_icon)
            imvOAppIcon.setImageResource(R.drawable.dolock_def_icon)
        }

        val name = Utils.getLockScreenName(this)
        if (Utils.isAppInstalled(this, Utils.PKG_LOCKSCREEN)) {
            itmOAppLayer.visibility = View.VISIBLE
            itmAppLayer.visibility = View.GONE

            txvOAppName.text = String.format(getString(R.string.open_format), name)
        } else {
            itmOAppLayer.visibility = View.GONE
            itmAppLayer.visibility = View.VISIBLE

            txvAppName.text = String.format(getString(R.string.install_format), name)
        }

        // The app lock promo row stays visible only while that app is not installed.
        itmAppLock.visibility = if (!Utils.isAppInstalled(this, Utils.PKG_APPLOCK)) View.VISIBLE else View.GONE
        imvAppLogo.setImageResource(R.drawable.logo_dolock)
    }

    /**
     * Mirrors fillData's flavor choice, so a click acts on the same app whose row was filled,
     * using the install state at the moment of the click.
     */
    private fun handleAppClick() {
        when (getString(R.string.flavor)) {
            Utils.FLAVOR_DOLOCK -> if (Utils.isAppInstalled(this, Utils.PKG_LOCKSCREEN)) {
                Utils.openLockscreen(this)
            } else {
                Utils.openPlayStore(this, Utils.PKG_LOCKSCREEN)
            }
            else -> if (Utils.isAppInstalled(this, Utils.PKG_APPLOCK)) {
                Utils.openApplock(this)
            } else {
                Utils.openPlayStore(this, Utils.PKG_APPLOCK)
            }
        }
    }

    private fun showDolockAd() {
        // Only fillAppLock hides this row; in the other flavor its visibility comes from the
        // layout.
        if (itmDoLock.visibility == View.GONE) return

        // One cycle runs a 300 ms scale-up from 0.8 to 1, then the wobble, then a 300 ms
        // scale-down back to 0.8.
        val set = AnimatorSet()
        val scaleUp = ValueAnimator.ofFloat(0.8f, 1f)
        scaleUp.duration = 300
        scaleUp.interpolator = LinearInterpolator()
        scaleUp.addUpdateListener {
            val v = it.animatedValue as Float
            imvDolockAd.scaleX = v
            imvDolockAd.scaleY = v
        }

        // The five rotation keyframes are spaced evenly over 500 ms, 125 ms per step. repeatCount
        // 2 plays the wobble three times, 1500 ms, so one cycle lasts 300 + 1500 + 300 = 2100 ms.
        val wobble = ObjectAnimator.ofFloat(imvDolockAd, "rotation", 0f, -10f, 0f, 10f, 0f)
        wobble.duration = 500
        wobble.interpolator = LinearInterpolator()
        wobble.repeatMode = ValueAnimator.RESTART
        wobble.repeatCount = 2

        val scaleDown = ValueAnimator.ofFloat(1f, 0.8f)
        scaleDown.duration = 300
        scaleDown.interpolator = LinearInterpolator()
        scaleDown.addUpdateListener {
            val v = it.animatedValue as Float
            imvDolockAd.scaleX = v
            imvDolockAd.scaleY = v
        }

        set.playSequentially(scaleUp, wobble, scaleDown)
        // Restart the whole sequence whenever it ends, so the ad keeps animating
        set.addListener(object: Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            // Calling start() on the finished set replays the whole sequence, so the loop does not
            // stop by itself.
            override fun onAnimationEnd(animation: Animator) {
                animation.start()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {
            }

        })

        // Each run, including every replay from the end listener, waits 300 ms before scaling up,
        // giving 2400 ms per loop.
        set.startDelay = 300
        set.start()
    }

    /**
     * The O-prefixed views belong to the row shown when the app is installed. imvAppIcon and
     * txvAppName belong to the install row.
     */
    private lateinit var imvAppLogo: ImageView
    private lateinit var imvAppIcon: ImageView
    private lateinit var txvAppName: TextView
    private lateinit var fmvOverlay: ViewGroup
    private lateinit var imvBackground: ImageView
    private lateinit var imvForeground: ImageView
    private lateinit var imvOAppIcon: ImageView
    private lateinit var txvOAppName: TextView
    private lateinit var itmOAppLayer: ViewGroup
    private lateinit var itmAppLock: ViewGroup
    private lateinit var itmDoLock: ViewGroup
    /**
     * Target of the looping scale and rotation animation in showDolockAd.
     */
    private lateinit var imvDolockAd: ImageView
}
