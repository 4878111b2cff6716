/*
 * Looks up theme resources at runtime and reports whether a package marks itself as a live or
 * particle skin. Each getter takes either a resource id or a name plus package. When the id is
 * left at -1, the getter resolves the name with Resources.getIdentifier for the matching resource
 * type, then reads the value. Any exception is swallowed, and the getter returns null, 0 or false
 * instead. The skin checks first get the target package's Resources through getResource, then read
 * a boolean flag from it by name.
 */
package com.evrarel.framework.board

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable

import androidx.core.content.res.ResourcesCompat

import com.evrarel.framework.R

/**
 * 实时皮肤业务
 */
object ThemeBiz {

    /**
     * Names of boolean resources a theme package defines to declare its skin type; isLiveTheme and
     * isParticleTheme read them by name through getBoolean.
     */
    const val NAME_BOOL_LIVE_SKIN            = "style_live_skin"
    const val NAME_BOOL_PARTICLE_SKIN        = "style_particle_skin"

    @JvmField val RID_INTEGER_PATTERN_LINE_ALPHA        = R.integer.pattern_line_alpha
    @JvmField val RID_COLOR_PATTERN_LINE_DEFAULT        = R.color.pattern_line_default
    @JvmField val RID_COLOR_PATTERN_LINE_ERROR        = R.color.pattern_line_error
    @JvmField val RID_DRAWABLE_PATTERN_CELL_DEFAULT_PH    = R.drawable.btn_code_lock_default_holo
    @JvmField val RID_DRAWABLE_PATTERN_CELL_TOUCHED_PH    = R.drawable.btn_code_lock_touched_holo
    @JvmField val RID_DRAWABLE_PATTERN_CELL_DEFAULT    = R.drawable.indicator_code_lock_point_area_default_holo
    @JvmField val RID_DRAWABLE_PATTERN_CELL_ACTIVE    = R.drawable.indicator_code_lock_point_area_green_holo
    @JvmField val RID_DRAWABLE_PATTERN_CELL_ERROR        = R.drawable.indicator_code_lock_point_area_red_holo

    /**
     * 获取实时皮肤背景
     * @return 背景图 "bg"，没有时取 "bg_0"
     */
    fun fetchLiveBg(ctx: Context):Drawable? {
        // Both lookups resolve names in the caller's own package; a missing name gives id 0, and
        // getDrawable then returns null, which triggers the "bg_0" fallback.
        var drawable = getDrawable(ctx.resources, name = "bg", pkg = ctx.packageName)
        if (drawable == null) {
            drawable = getDrawable(ctx.resources, name = "bg_0", pkg = ctx.packageName)
        }
        return drawable
    }

    fun fetchLiveOver(ctx: Context): Drawable? {
        return getDrawable(ctx.resources, name = "bg_0", pkg = ctx.packageName)
    }

    fun fetchBgDecor(ctx: Context):Drawable? {
        return getDrawable(ctx.resources, name = "num_background_decor", pkg = ctx.packageName)
    }

    /**
     * -1 is the sentinel for resolving by name. When getIdentifier returns 0 for an unknown name,
     * ResourcesCompat.getDrawable throws Resources.NotFoundException, which the catch turns into
     * null.
     */
    fun getDrawable(res: Resources, resId: Int = -1, name: String = "", pkg: String = ""): Drawable? {
        var rid = resId
        if (rid == -1) {
            rid = getDrawableResId(res, name, pkg)
        }

        var dr: Drawable? = null
        try {
            dr = ResourcesCompat.getDrawable(res, rid, null)
        }catch (ignored: Exception) {  }

        return dr
    }

    fun getBitmap(res: Resources, resId: Int = -1, name: String = "", pkg: String = ""): Bitmap? {
        var rid = resId
        if (rid == -1) {
            rid = getDrawableResId(res, name, pkg)
        }

        var bm: Bitmap? = null
        try {
            // decodeResource returns null when the resource cannot be decoded as a bitmap, such as
            // a vector drawable, so null covers both a missing resource and an undecodable one.
            if (rid != 0) {
                bm = BitmapFactory.decodeResource(res, rid)
            }
        }catch (ignored: Exception) {  }

        return bm
    }

    fun getInteger(res: Resources, resId: Int = -1, name: String = "", pkg: String = ""): Int {
        var rid = resId
        if (rid == -1) {
            rid = getIntegerResId(res, name, pkg)
        }

        // 0 is returned both for a missing resource and for a real value of 0, so callers cannot
        // tell the two apart.
        var value = 0
        try {
            value = res.getInteger(rid)
        }catch (ignored: Exception) { }

        return value
    }

    fun getColor(res: Resources, resId: Int = -1, name: String = "", pkg: String = ""): Int {
        var rid = resId
        if (rid == -1) {
            rid = getColorResId(res, name, pkg)
        }

        // The fallback 0 is also the value of fully transparent black, so a missing color draws as
        // invisible.
        var value = 0
        try {
            value = ResourcesCompat.getColor(res, rid, null)
        }catch (ignored: Exception) { }

        return value
    }


    fun getBoolean(res: Resources, resId: Int = -1, name: String = "", pkg: String = ""): Boolean {
        var rid = resId
        if (rid == -1) {
            rid = getBoolResId(res, name, pkg)
        }

        // A missing flag reads as false, so a package that does not define it counts as neither a
        // live nor a particle skin.
        var bln = false
        try {
            bln = res.getBoolean(rid)
        }catch (ignored: Exception) { }

        return bln
    }

    fun getDrawableResId(res: Resources, name: String, pkg: String): Int {
        return res.getIdentifier(name, "drawable", pkg)
    }

    fun getColorResId(res: Resources, name: String, pkg: String): Int {
        return res.getIdentifier(name, "color", pkg)
    }

    fun getIntegerResId(res: Resources, name: String, pkg: String): Int {
        return res.getIdentifier(name, "integer", pkg)
    }

    fun getBoolResId(res: Resources, name: String, pkg: String): Int {
        return res.getIdentifier(name, "bool", pkg)
    }

    /**
     * 判断是否是动态皮肤
     * @return 是否是动态皮肤
     */
    fun isLiveTheme(ctx: Context, pkg: String = ctx.packageName): Boolean {
        // An empty package name returns false before any package or resource lookup is made.
        if (pkg.isEmpty()) return false
        return getBoolean(getResource(ctx, pkg), name = NAME_BOOL_LIVE_SKIN, pkg = pkg)
    }

    /**
     * 判断是否是粒子皮肤
     * @return 是否是粒子皮肤
     */
    fun isParticleTheme(ctx: Context, pkg: String = ctx.packageName): Boolean {
        if (pkg.isEmpty()) return false
        // Resources come from the theme package when it is installed, and from this app otherwise.
        return getBoolean(getResource(ctx, pkg), name = NAME_BOOL_PARTICLE_SKIN, pkg = pkg)
    }

    // 取指定包的资源，失败时退回到自身资源
    fun getResource(ctx: Context, pkg: String): Resources {
        // getResourcesForApplication throws NameNotFoundException for a package that is not
        // installed; catching Throwable also falls back on any other failure.
        var res: Resources
        try {
            res = ctx.packageManager.getResourcesForApplication(pkg)
        }catch (ignored: Throwable) {
            res = ctx.resources
        }

        return res
    }
}
