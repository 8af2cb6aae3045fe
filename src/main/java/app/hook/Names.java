/*
 * Holds one profile's host app class names, member names and view id names as public final fields.
 * The full constructor takes every value in field order, null-checks some of them and stores each
 * reference as given. The short constructor forwards to it, filling most names with empty strings
 * or EmptyList.INSTANCE and fixing a few class names. equals, hashCode and toString each walk the
 * fields in declaration order. Adding a field therefore means touching the field list, both
 * constructors, equals, hashCode and toString at the same position. No method changes a field, so
 * instances need no call order: build once, then read fields or the few getters.
 */
package app.hook;

import kotlin.collections.EmptyList;
import app.ui.Util;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

// Immutable set of host app class, member and view id names.
public final class Names {
    /**
     * Seeds hashCode as profileId.hashCode() * 31 rather than through Util.hashCombine, and opens
     * the toString text. Both constructors take it from the caller, and the full constructor does
     * not pass it to checkNotNullParameter.
     */
    public final String profileId;
    /**
     * Null-checked in the full constructor before any field is assigned, so a null here stops
     * construction with an exception naming packageName and no instance is created.
     */
    public final String packageName;
    /**
     * Null-checked like packageName and taken from the caller by both constructors. Two instances
     * that match in every other field but differ in versionName are unequal and, in general, hash
     * differently.
     */
    public final String versionName;
    /**
     * The only primitive field. equals compares it with != instead of Intrinsics.areEqual, and
     * hashCode folds in Boolean.hashCode, which is 1231 for true and 1237 for false. The short
     * constructor always passes true, so every instance it builds has this set.
     */
    public final boolean structuralFullscreenWatch;
    /**
     * Set to the empty string by the short constructor, which passes it right after the fixed true
     * for structuralFullscreenWatch.
     */
    public final String fullscreenWatchClass;
    /**
     * Null-checked, and taken from the caller by both constructors. In the short constructor it is
     * the fourth parameter but the sixth positional argument it forwards, because true and an
     * empty string are inserted ahead of it.
     */
    public final String seriesToolbarProfile;
    /**
     * One of the few names the short constructor fills with a fixed fully qualified class name
     * instead of an empty string. getShortHolder returns the same reference.
     */
    public final String shortHolder;
    /**
     * The short constructor sets this to the empty string. getHolderBaseS1 returns it unchanged.
     */
    public final String holderBaseS1;
    /**
     * From this field through seriesHolderGetter, the short constructor passes only empty strings.
     * The next argument, EmptyList.INSTANCE, can only bind to a List parameter, which pins where
     * that run of strings ends.
     */
    public final String shortStateMethod;
    public final String shortMaskMethod;
    public final String shortControlsMethod;
    public final String shortConfigMethod;
    public final String shortLayoutResetMethod;
    public final String shortLandscapeMethod;
    public final String shortMultiSpeedMethod;
    public final String shortMaskField;
    public final String shortNativeClearField;
    public final String shortCleanManagerField;
    public final String shortMultiSpeedFlagField;
    public final String shortPlayerClass;
    public final String homeFragmentMaskMethod;
    public final String homeFragmentMaskField;
    public final String seriesFragmentRefreshMethod;
    public final String seriesPagerGetter;
    public final String seriesHolderGetter;
    /**
     * First list-valued field; the short constructor gives it EmptyList.INSTANCE. hashCode folds
     * it in through its own hashCode rather than Util.hashCombine. toString appends it with
     * StringBuilder.append, so its text comes from the list's toString, and an empty list prints
     * as [].
     */
    public final List<String> seriesLayoutFields;
    /**
     * This field through toolbarBase gets empty strings from the short constructor, and the
     * caller's progressBar follows them. The thirteen String parameters between seriesLayoutFields
     * and commentPromotionTextFields must line up one to one with the short constructor's string
     * arguments there.
     */
    public final String fixedToolbarShowMethod;
    public final String customizeToolbarShowMethod;
    public final String customizeToolbarApplyMethod;
    public final String toolbarBase;
    /**
     * Caller-supplied in the short constructor, as its fifth parameter, and forwarded between
     * toolbarBase and progressBarAlt. The full constructor does not null-check it.
     */
    public final String progressBar;
    public final String progressBarAlt;
    /**
     * Null-checked in the full constructor. The short constructor passes an empty string here,
     * which passes that check.
     */
    public final String hideView1;
    /**
     * Handled like hideView1: null-checked, and set to the empty string by the short constructor.
     */
    public final String hideView2;
    public final String oledBright;
    public final String topZoneTouch;
    /**
     * The short constructor gives this a fixed class name instead of an empty string. It is the
     * only non-empty string among its neighbours there.
     */
    public final String playbackState;
    public final String adVideoEndShowMethod;
    public final String commentPromotionStateClass;
    /**
     * List-valued and EmptyList.INSTANCE from the short constructor. equals compares it by list
     * content, so an empty list of any other List class also matches. hashCode uses its own
     * hashCode, which is 1 for any empty list under the List contract.
     */
    public final List<String> commentPromotionTextFields;
    public final String pauseAdEntryClass;
    public final String pauseAdEntryMethod;
    public final String resolutionController;
    /**
     * Another list the short constructor leaves empty. Its type fixes where the three preceding
     * string arguments of that constructor end.
     */
    public final List<String> resolutionModelMethods;
    public final String resolutionEngineField;
    public final String resolutionApplyMethod;
    /**
     * Set to EmptyList.INSTANCE by the short constructor. Like every list field, it is stored as
     * the caller's reference, so equals and hashCode read whatever that list holds at call time.
     */
    public final List<String> doubleTapHandlers;
    /**
     * From this field through playTipView, the short constructor passes only empty strings.
     */
    public final String rightViewAgency;
    public final String rightViewAgencyEventMethod;
    public final String rightContainerField;
    public final String feedTabLayoutMethod;
    public final String feedTabMaskClass;
    public final String feedTabMaskMethod;
    public final String qualityCapsule;
    public final String qualityCapsuleFinishMethod;
    public final String qualityToast;
    public final String qualityNoticeClass;
    public final String qualityNoticeViewField;
    public final String qualityNoticeResolutionMethod;
    public final String qualityNoticeEventMethod;
    /**
     * Empty string from the short constructor; getPlayTipView returns it unchanged.
     */
    public final String playTipView;
    public final String speedPlayer;
    public final String speedController;
    public final String speedControllerSetMethod;
    public final String speedControllerCacheMethod;
    public final String speedControllerUiMethod;
    public final String speedControllerMediaKeyMethod;
    public final String speedControllerSourceField;
    public final String speedControllerScopeMethod;
    public final String speedControllerCommitMethod;
    public final String speedLayoutTextMethod;
    public final String downloadConfigClass;
    /**
     * The short constructor always gives this a fixed class name, independent of its mask
     * argument.
     */
    public final String danmakuEntranceClass;
    /**
     * Null-checked in the full constructor. The short constructor passes either a fixed class name
     * or an empty string, chosen by bit 0x200 of its mask, so this check passes on both branches.
     */
    public final String videoInfoHeaderClass;
    public final String fullscreenEnterMethod;
    public final String fullscreenDataField;
    public final String toolbarShowMethod;
    public final String oledApplyMethod;
    /**
     * List-valued; the short constructor passes EmptyList.INSTANCE, and its type confirms that the
     * four strings before it reach fullscreenEnterMethod through oledApplyMethod.
     */
    public final List<String> downloadLimitFields;
    /**
     * Empty string from the short constructor; getQualityHelperClass returns it.
     */
    public final String qualityHelperClass;
    public final String qualityToastField;
    public final String qualitySpinnerField;
    public final String qualityTextField;
    public final String playTipTextField;
    public final String playTipShowMethod;
    public final String playTipHideMethod;
    public final String shortCleanManagerMethod;
    public final String autoplayPlayer;
    /**
     * This list and kmpAcctService are both EmptyList.INSTANCE from the short constructor.
     * hashCode folds each in with (list.hashCode() + result) * 31.
     */
    public final List<String> rightBindingMethods;
    public final List<String> kmpAcctService;
    /**
     * Set to the empty string by the short constructor. It is the last string before the three
     * caller-supplied id name lists.
     */
    public final String kmpVipModel;
    /**
     * Of all the list fields, only this one and the next two take a value from the short
     * constructor's caller. Every other list there gets EmptyList.INSTANCE.
     */
    public final List<String> hideIdNames;
    public final List<String> rightContainerIdNames;
    public final List<String> progressIdNames;
    /**
     * This list and the four after it are null-checked in the full constructor and set to
     * EmptyList.INSTANCE by the short constructor. Only their emptiness, not their class, matters
     * to equals and hashCode.
     */
    public final List<String> staticHideIds;
    public final List<String> staticRightContainerIds;
    public final List<String> staticProgressIds;
    public final List<String> staticPlayerToolbarIds;
    public final List<String> pauseRestoreIds;
    /**
     * Empty string from the short constructor. Unlike the field after it, the full constructor
     * does not null-check it.
     */
    public final String doubleTapLikeView;
    /**
     * Last field and null-checked. hashCode adds its hash at the very end without a further * 31,
     * so it is the only field whose contribution is not multiplied.
     */
    public final String doubleTapHolderLikeMethod;

    // Bit 0x200 of mask leaves the video info header class empty.
    public Names(String profileId, String packageName, String versionName, String seriesToolbarProfile,
            String progressBar, List<String> hideIdNames, List<String> rightContainerIdNames,
            List<String> progressIdNames, int mask) {
        // Arguments bind to the full constructor purely by position. A String shifted onto a
        // neighbouring String parameter still compiles, so inserting or reordering a parameter
        // there silently moves every later value. Only bit 0x200 of mask is tested: 0x200 or 0x3FF
        // yields an empty videoInfoHeaderClass, while 0 or 0x1FF yields the fixed class name. No
        // other bit changes any argument.
        this(profileId, packageName, versionName, true, "", seriesToolbarProfile,
                "com.dragon.read.component.shortvideo.impl.v2.view.holder.SingleVideoHolder", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", EmptyList.INSTANCE,
                "", "", "", "", progressBar, "", "", "",
                "", "", "com.ss.android.videoshop.mediaview.LayerHostMediaLayout", "", "", EmptyList.INSTANCE,
                "", "", "", EmptyList.INSTANCE, "", "", EmptyList.INSTANCE,
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "com.dragon.read.component.shortvideo.impl.v2.view.adapter.a", "", "", "", "", "", "", "", "", "",
                "com.dragon.read.component.shortvideo.danmaku.PublishDanmakuEntranceView",
                (mask & 0x200) != 0 ? ""
                        : "com.dragon.read.component.shortvideo.impl.infoheader.ShortSeriesInfoHeaderView",
                "", "", "", "", EmptyList.INSTANCE, "",
                "", "", "", "", "", "", "", "", EmptyList.INSTANCE, EmptyList.INSTANCE, "",
                hideIdNames, rightContainerIdNames, progressIdNames, EmptyList.INSTANCE,
                EmptyList.INSTANCE, EmptyList.INSTANCE, EmptyList.INSTANCE,
                EmptyList.INSTANCE, "", "");
    }

    /**
     * Returns the public field as stored. Getters exist for only some fields, and reading the
     * field directly yields the same reference.
     */
    public final String getHolderBaseS1() {
        return holderBaseS1;
    }

    public final String getPlayTipHideMethod() {
        return playTipHideMethod;
    }

    public final String getPlayTipShowMethod() {
        return playTipShowMethod;
    }

    public final String getPlayTipTextField() {
        return playTipTextField;
    }

    public final String getPlayTipView() {
        return playTipView;
    }

    /**
     * Two instances are equal only when every field matches, checked in declaration order and
     * stopping at the first mismatch. For example, two short-constructor instances built from the
     * same arguments, one with mask 0x200 and one with mask 0, pass every comparison up to
     * videoInfoHeaderClass and return false there.
     */
    @Override
    public final boolean equals(Object o) {
        // Identity shortcut: comparing an instance with itself returns true without touching any
        // field.
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here. The class is final, so
        // no subclass can reach the cast below.
        if (!(o instanceof Names)) {
            return false;
        }
        Names other = (Names) o;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the first
        // value, so fields the full constructor does not null-check still compare without failing.
        if (!Intrinsics.areEqual(profileId, other.profileId)) {
            return false;
        }
        if (!Intrinsics.areEqual(packageName, other.packageName)) {
            return false;
        }
        if (!Intrinsics.areEqual(versionName, other.versionName)) {
            return false;
        }
        // The boolean is compared by value; every other field goes through Intrinsics.areEqual.
        if (structuralFullscreenWatch != other.structuralFullscreenWatch) {
            return false;
        }
        if (!Intrinsics.areEqual(fullscreenWatchClass, other.fullscreenWatchClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(seriesToolbarProfile, other.seriesToolbarProfile)) {
            return false;
        }
        if (!Intrinsics.areEqual(shortHolder, other.shortHolder)) {
            return false;
        }
        if (!Intrinsics.areEqual(holderBaseS1, other.holderBaseS1)) {
            return false;
        }
        if (!Intrinsics.areEqual(shortStateMethod, other.shortStateMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(shortMaskMethod, other.shortMaskMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(shortControlsMethod, other.shortControlsMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(shortConfigMethod, other.shortConfigMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(shortLayoutResetMethod, other.shortLayoutResetMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(shortLandscapeMethod, other.shortLandscapeMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(shortMultiSpeedMethod, other.shortMultiSpeedMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(shortMaskField, other.shortMaskField)) {
            return false;
        }
        if (!Intrinsics.areEqual(shortNativeClearField, other.shortNativeClearField)) {
            return false;
        }
        if (!Intrinsics.areEqual(shortCleanManagerField, other.shortCleanManagerField)) {
            return false;
        }
        if (!Intrinsics.areEqual(shortMultiSpeedFlagField, other.shortMultiSpeedFlagField)) {
            return false;
        }
        if (!Intrinsics.areEqual(shortPlayerClass, other.shortPlayerClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(homeFragmentMaskMethod, other.homeFragmentMaskMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(homeFragmentMaskField, other.homeFragmentMaskField)) {
            return false;
        }
        if (!Intrinsics.areEqual(seriesFragmentRefreshMethod, other.seriesFragmentRefreshMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(seriesPagerGetter, other.seriesPagerGetter)) {
            return false;
        }
        if (!Intrinsics.areEqual(seriesHolderGetter, other.seriesHolderGetter)) {
            return false;
        }
        // List fields compare through List.equals, which is order-sensitive and element-wise. A
        // list holding the same names in a different order makes the instances unequal.
        if (!Intrinsics.areEqual(seriesLayoutFields, other.seriesLayoutFields)) {
            return false;
        }
        if (!Intrinsics.areEqual(fixedToolbarShowMethod, other.fixedToolbarShowMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(customizeToolbarShowMethod, other.customizeToolbarShowMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(customizeToolbarApplyMethod, other.customizeToolbarApplyMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(toolbarBase, other.toolbarBase)) {
            return false;
        }
        if (!Intrinsics.areEqual(progressBar, other.progressBar)) {
            return false;
        }
        if (!Intrinsics.areEqual(progressBarAlt, other.progressBarAlt)) {
            return false;
        }
        if (!Intrinsics.areEqual(hideView1, other.hideView1)) {
            return false;
        }
        if (!Intrinsics.areEqual(hideView2, other.hideView2)) {
            return false;
        }
        if (!Intrinsics.areEqual(oledBright, other.oledBright)) {
            return false;
        }
        if (!Intrinsics.areEqual(topZoneTouch, other.topZoneTouch)) {
            return false;
        }
        if (!Intrinsics.areEqual(playbackState, other.playbackState)) {
            return false;
        }
        if (!Intrinsics.areEqual(adVideoEndShowMethod, other.adVideoEndShowMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(commentPromotionStateClass, other.commentPromotionStateClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(commentPromotionTextFields, other.commentPromotionTextFields)) {
            return false;
        }
        if (!Intrinsics.areEqual(pauseAdEntryClass, other.pauseAdEntryClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(pauseAdEntryMethod, other.pauseAdEntryMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(resolutionController, other.resolutionController)) {
            return false;
        }
        if (!Intrinsics.areEqual(resolutionModelMethods, other.resolutionModelMethods)) {
            return false;
        }
        if (!Intrinsics.areEqual(resolutionEngineField, other.resolutionEngineField)) {
            return false;
        }
        if (!Intrinsics.areEqual(resolutionApplyMethod, other.resolutionApplyMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(doubleTapHandlers, other.doubleTapHandlers)) {
            return false;
        }
        if (!Intrinsics.areEqual(rightViewAgency, other.rightViewAgency)) {
            return false;
        }
        if (!Intrinsics.areEqual(rightViewAgencyEventMethod, other.rightViewAgencyEventMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(rightContainerField, other.rightContainerField)) {
            return false;
        }
        if (!Intrinsics.areEqual(feedTabLayoutMethod, other.feedTabLayoutMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(feedTabMaskClass, other.feedTabMaskClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(feedTabMaskMethod, other.feedTabMaskMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(qualityCapsule, other.qualityCapsule)) {
            return false;
        }
        if (!Intrinsics.areEqual(qualityCapsuleFinishMethod, other.qualityCapsuleFinishMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(qualityToast, other.qualityToast)) {
            return false;
        }
        if (!Intrinsics.areEqual(qualityNoticeClass, other.qualityNoticeClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(qualityNoticeViewField, other.qualityNoticeViewField)) {
            return false;
        }
        if (!Intrinsics.areEqual(qualityNoticeResolutionMethod, other.qualityNoticeResolutionMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(qualityNoticeEventMethod, other.qualityNoticeEventMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(playTipView, other.playTipView)) {
            return false;
        }
        if (!Intrinsics.areEqual(speedPlayer, other.speedPlayer)) {
            return false;
        }
        if (!Intrinsics.areEqual(speedController, other.speedController)) {
            return false;
        }
        if (!Intrinsics.areEqual(speedControllerSetMethod, other.speedControllerSetMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(speedControllerCacheMethod, other.speedControllerCacheMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(speedControllerUiMethod, other.speedControllerUiMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(speedControllerMediaKeyMethod, other.speedControllerMediaKeyMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(speedControllerSourceField, other.speedControllerSourceField)) {
            return false;
        }
        if (!Intrinsics.areEqual(speedControllerScopeMethod, other.speedControllerScopeMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(speedControllerCommitMethod, other.speedControllerCommitMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(speedLayoutTextMethod, other.speedLayoutTextMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(downloadConfigClass, other.downloadConfigClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(danmakuEntranceClass, other.danmakuEntranceClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(videoInfoHeaderClass, other.videoInfoHeaderClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(fullscreenEnterMethod, other.fullscreenEnterMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(fullscreenDataField, other.fullscreenDataField)) {
            return false;
        }
        if (!Intrinsics.areEqual(toolbarShowMethod, other.toolbarShowMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(oledApplyMethod, other.oledApplyMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(downloadLimitFields, other.downloadLimitFields)) {
            return false;
        }
        if (!Intrinsics.areEqual(qualityHelperClass, other.qualityHelperClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(qualityToastField, other.qualityToastField)) {
            return false;
        }
        if (!Intrinsics.areEqual(qualitySpinnerField, other.qualitySpinnerField)) {
            return false;
        }
        if (!Intrinsics.areEqual(qualityTextField, other.qualityTextField)) {
            return false;
        }
        if (!Intrinsics.areEqual(playTipTextField, other.playTipTextField)) {
            return false;
        }
        if (!Intrinsics.areEqual(playTipShowMethod, other.playTipShowMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(playTipHideMethod, other.playTipHideMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(shortCleanManagerMethod, other.shortCleanManagerMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(autoplayPlayer, other.autoplayPlayer)) {
            return false;
        }
        if (!Intrinsics.areEqual(rightBindingMethods, other.rightBindingMethods)) {
            return false;
        }
        if (!Intrinsics.areEqual(kmpAcctService, other.kmpAcctService)) {
            return false;
        }
        if (!Intrinsics.areEqual(kmpVipModel, other.kmpVipModel)) {
            return false;
        }
        // The three caller-supplied id name lists of the short constructor are compared by
        // content, so separately built lists with the same names in the same order count as equal.
        if (!Intrinsics.areEqual(hideIdNames, other.hideIdNames)) {
            return false;
        }
        if (!Intrinsics.areEqual(rightContainerIdNames, other.rightContainerIdNames)) {
            return false;
        }
        if (!Intrinsics.areEqual(progressIdNames, other.progressIdNames)) {
            return false;
        }
        if (!Intrinsics.areEqual(staticHideIds, other.staticHideIds)) {
            return false;
        }
        if (!Intrinsics.areEqual(staticRightContainerIds, other.staticRightContainerIds)) {
            return false;
        }
        if (!Intrinsics.areEqual(staticProgressIds, other.staticProgressIds)) {
            return false;
        }
        if (!Intrinsics.areEqual(staticPlayerToolbarIds, other.staticPlayerToolbarIds)) {
            return false;
        }
        if (!Intrinsics.areEqual(pauseRestoreIds, other.pauseRestoreIds)) {
            return false;
        }
        if (!Intrinsics.areEqual(doubleTapLikeView, other.doubleTapLikeView)) {
            return false;
        }
        if (!Intrinsics.areEqual(doubleTapHolderLikeMethod, other.doubleTapHolderLikeMethod)) {
            return false;
        }
        // Reached only when all fields have matched, which makes equal instances interchangeable
        // for every consumer that reads fields.
        return true;
    }

    public final String getQualityHelperClass() {
        return qualityHelperClass;
    }

    public final String getQualityNoticeEventMethod() {
        return qualityNoticeEventMethod;
    }

    public final String getQualityNoticeResolutionMethod() {
        return qualityNoticeResolutionMethod;
    }

    /**
     * Folds the same fields equals compares, in the same order, into one int, so reordering fields
     * in one method but not the other breaks the link between them. Arithmetic wraps on overflow
     * without error, so large intermediate values are expected.
     */
    @Override
    public final int hashCode() {
        // Seed step. For profileId "a", whose String hash is 97, result starts at 97 * 31 = 3007.
        int result = profileId.hashCode() * 31;
        // Each string field goes through Util.hashCombine with the field, the running result and
        // the multiplier 31, and its return value becomes the next running result.
        result = Util.hashCombine(packageName, result, 31);
        result = Util.hashCombine(versionName, result, 31);
        // Boolean step written out in the (hash + result) * 31 form. With a running result of 10
        // and the field true, this gives (1231 + 10) * 31 = 38471.
        result = (Boolean.hashCode(structuralFullscreenWatch) + result) * 31;
        result = Util.hashCombine(fullscreenWatchClass, result, 31);
        result = Util.hashCombine(seriesToolbarProfile, result, 31);
        result = Util.hashCombine(shortHolder, result, 31);
        result = Util.hashCombine(holderBaseS1, result, 31);
        result = Util.hashCombine(shortStateMethod, result, 31);
        result = Util.hashCombine(shortMaskMethod, result, 31);
        result = Util.hashCombine(shortControlsMethod, result, 31);
        result = Util.hashCombine(shortConfigMethod, result, 31);
        result = Util.hashCombine(shortLayoutResetMethod, result, 31);
        result = Util.hashCombine(shortLandscapeMethod, result, 31);
        result = Util.hashCombine(shortMultiSpeedMethod, result, 31);
        result = Util.hashCombine(shortMaskField, result, 31);
        result = Util.hashCombine(shortNativeClearField, result, 31);
        result = Util.hashCombine(shortCleanManagerField, result, 31);
        result = Util.hashCombine(shortMultiSpeedFlagField, result, 31);
        result = Util.hashCombine(shortPlayerClass, result, 31);
        result = Util.hashCombine(homeFragmentMaskMethod, result, 31);
        result = Util.hashCombine(homeFragmentMaskField, result, 31);
        result = Util.hashCombine(seriesFragmentRefreshMethod, result, 31);
        result = Util.hashCombine(seriesPagerGetter, result, 31);
        result = Util.hashCombine(seriesHolderGetter, result, 31);
        // List fields use their own hashCode in the same form. An empty list hashes to 1 under the
        // List contract, so with a running result of 10 this step gives (1 + 10) * 31 = 341.
        result = (seriesLayoutFields.hashCode() + result) * 31;
        result = Util.hashCombine(fixedToolbarShowMethod, result, 31);
        result = Util.hashCombine(customizeToolbarShowMethod, result, 31);
        result = Util.hashCombine(customizeToolbarApplyMethod, result, 31);
        result = Util.hashCombine(toolbarBase, result, 31);
        result = Util.hashCombine(progressBar, result, 31);
        result = Util.hashCombine(progressBarAlt, result, 31);
        result = Util.hashCombine(hideView1, result, 31);
        result = Util.hashCombine(hideView2, result, 31);
        result = Util.hashCombine(oledBright, result, 31);
        result = Util.hashCombine(topZoneTouch, result, 31);
        result = Util.hashCombine(playbackState, result, 31);
        result = Util.hashCombine(adVideoEndShowMethod, result, 31);
        result = Util.hashCombine(commentPromotionStateClass, result, 31);
        result = (commentPromotionTextFields.hashCode() + result) * 31;
        result = Util.hashCombine(pauseAdEntryClass, result, 31);
        result = Util.hashCombine(pauseAdEntryMethod, result, 31);
        result = Util.hashCombine(resolutionController, result, 31);
        result = (resolutionModelMethods.hashCode() + result) * 31;
        result = Util.hashCombine(resolutionEngineField, result, 31);
        result = Util.hashCombine(resolutionApplyMethod, result, 31);
        result = (doubleTapHandlers.hashCode() + result) * 31;
        result = Util.hashCombine(rightViewAgency, result, 31);
        result = Util.hashCombine(rightViewAgencyEventMethod, result, 31);
        result = Util.hashCombine(rightContainerField, result, 31);
        result = Util.hashCombine(feedTabLayoutMethod, result, 31);
        result = Util.hashCombine(feedTabMaskClass, result, 31);
        result = Util.hashCombine(feedTabMaskMethod, result, 31);
        result = Util.hashCombine(qualityCapsule, result, 31);
        result = Util.hashCombine(qualityCapsuleFinishMethod, result, 31);
        result = Util.hashCombine(qualityToast, result, 31);
        result = Util.hashCombine(qualityNoticeClass, result, 31);
        result = Util.hashCombine(qualityNoticeViewField, result, 31);
        result = Util.hashCombine(qualityNoticeResolutionMethod, result, 31);
        result = Util.hashCombine(qualityNoticeEventMethod, result, 31);
        result = Util.hashCombine(playTipView, result, 31);
        result = Util.hashCombine(speedPlayer, result, 31);
        result = Util.hashCombine(speedController, result, 31);
        result = Util.hashCombine(speedControllerSetMethod, result, 31);
        result = Util.hashCombine(speedControllerCacheMethod, result, 31);
        result = Util.hashCombine(speedControllerUiMethod, result, 31);
        result = Util.hashCombine(speedControllerMediaKeyMethod, result, 31);
        result = Util.hashCombine(speedControllerSourceField, result, 31);
        result = Util.hashCombine(speedControllerScopeMethod, result, 31);
        result = Util.hashCombine(speedControllerCommitMethod, result, 31);
        result = Util.hashCombine(speedLayoutTextMethod, result, 31);
        result = Util.hashCombine(downloadConfigClass, result, 31);
        result = Util.hashCombine(danmakuEntranceClass, result, 31);
        result = Util.hashCombine(videoInfoHeaderClass, result, 31);
        result = Util.hashCombine(fullscreenEnterMethod, result, 31);
        result = Util.hashCombine(fullscreenDataField, result, 31);
        result = Util.hashCombine(toolbarShowMethod, result, 31);
        result = Util.hashCombine(oledApplyMethod, result, 31);
        result = (downloadLimitFields.hashCode() + result) * 31;
        result = Util.hashCombine(qualityHelperClass, result, 31);
        result = Util.hashCombine(qualityToastField, result, 31);
        result = Util.hashCombine(qualitySpinnerField, result, 31);
        result = Util.hashCombine(qualityTextField, result, 31);
        result = Util.hashCombine(playTipTextField, result, 31);
        result = Util.hashCombine(playTipShowMethod, result, 31);
        result = Util.hashCombine(playTipHideMethod, result, 31);
        result = Util.hashCombine(shortCleanManagerMethod, result, 31);
        result = Util.hashCombine(autoplayPlayer, result, 31);
        result = (rightBindingMethods.hashCode() + result) * 31;
        result = (kmpAcctService.hashCode() + result) * 31;
        result = Util.hashCombine(kmpVipModel, result, 31);
        // The caller-supplied lists from the short constructor are the main source of difference
        // between short-constructor instances with the same strings and mask, so their contents
        // drive the final value here.
        result = (hideIdNames.hashCode() + result) * 31;
        result = (rightContainerIdNames.hashCode() + result) * 31;
        result = (progressIdNames.hashCode() + result) * 31;
        result = (staticHideIds.hashCode() + result) * 31;
        result = (staticRightContainerIds.hashCode() + result) * 31;
        result = (staticProgressIds.hashCode() + result) * 31;
        result = (staticPlayerToolbarIds.hashCode() + result) * 31;
        result = (pauseRestoreIds.hashCode() + result) * 31;
        result = Util.hashCombine(doubleTapLikeView, result, 31);
        // Final step adds the last field's hash without multiplying. With
        // doubleTapHolderLikeMethod "a" and a running result of 3007, it returns 3007 + 97 = 3104.
        return doubleTapHolderLikeMethod.hashCode() + result;
    }

    public final String getQualityNoticeViewField() {
        return qualityNoticeViewField;
    }

    public final String getQualitySpinnerField() {
        return qualitySpinnerField;
    }

    public final String getQualityTextField() {
        return qualityTextField;
    }

    public final String getQualityToastField() {
        return qualityToastField;
    }

    public final String getResolutionEngineField() {
        return resolutionEngineField;
    }

    public final String getShortHolder() {
        return shortHolder;
    }

    public final String getSpeedController() {
        return speedController;
    }

    /**
     * Builds text of the form Names(profileId=..., packageName=..., ...,
     * doubleTapHolderLikeMethod=...), listing each field in declaration order. Strings appear
     * as-is and lists appear in their own toString form, so an empty list shows as [].
     */
    @Override
    public final String toString() {
        // Util.appendAll creates the builder from the opening label, the first two fields and the
        // next label. The first label ends with an opening parenthesis that the closing ")"
        // appended at the end of the method balances.
        StringBuilder builder = Util.appendAll("Names(profileId=", profileId, ", packageName=", packageName,
                ", versionName=");
        builder.append(versionName);
        builder.append(", structuralFullscreenWatch=");
        builder.append(structuralFullscreenWatch);
        builder.append(", fullscreenWatchClass=");
        // Each appendParts call ends with the label of the field whose value opens the next call.
        // Moving a field therefore means moving its label between two neighbouring calls as well.
        Util.appendPairs(builder, fullscreenWatchClass, ", seriesToolbarProfile=", seriesToolbarProfile,
                ", shortHolder=");
        Util.appendPairs(builder, shortHolder, ", holderBaseS1=", holderBaseS1, ", shortStateMethod=");
        Util.appendPairs(builder, shortStateMethod, ", shortMaskMethod=", shortMaskMethod, ", shortControlsMethod=");
        Util.appendPairs(builder, shortControlsMethod, ", shortConfigMethod=", shortConfigMethod,
                ", shortLayoutResetMethod=");
        Util.appendPairs(builder, shortLayoutResetMethod, ", shortLandscapeMethod=", shortLandscapeMethod,
                ", shortMultiSpeedMethod=");
        Util.appendPairs(builder, shortMultiSpeedMethod, ", shortMaskField=", shortMaskField,
                ", shortNativeClearField=");
        Util.appendPairs(builder, shortNativeClearField, ", shortCleanManagerField=", shortCleanManagerField,
                ", shortMultiSpeedFlagField=");
        Util.appendPairs(builder, shortMultiSpeedFlagField, ", shortPlayerClass=", shortPlayerClass,
                ", homeFragmentMaskMethod=");
        Util.appendPairs(builder, homeFragmentMaskMethod, ", homeFragmentMaskField=", homeFragmentMaskField,
                ", seriesFragmentRefreshMethod=");
        Util.appendPairs(builder, seriesFragmentRefreshMethod, ", seriesPagerGetter=", seriesPagerGetter,
                ", seriesHolderGetter=");
        // Lists are appended with plain StringBuilder.append calls instead of Util.appendPairs.
        // Each time, the preceding appendPairs call has already written this field's label.
        builder.append(seriesHolderGetter);
        builder.append(", seriesLayoutFields=");
        builder.append(seriesLayoutFields);
        builder.append(", fixedToolbarShowMethod=");
        Util.appendPairs(builder, fixedToolbarShowMethod, ", customizeToolbarShowMethod=",
                customizeToolbarShowMethod, ", customizeToolbarApplyMethod=");
        Util.appendPairs(builder, customizeToolbarApplyMethod, ", toolbarBase=", toolbarBase, ", progressBar=");
        Util.appendPairs(builder, progressBar, ", progressBarAlt=", progressBarAlt, ", hideView1=");
        Util.appendPairs(builder, hideView1, ", hideView2=", hideView2, ", oledBright=");
        Util.appendPairs(builder, oledBright, ", topZoneTouch=", topZoneTouch, ", playbackState=");
        Util.appendPairs(builder, playbackState, ", adVideoEndShowMethod=", adVideoEndShowMethod,
                ", commentPromotionStateClass=");
        builder.append(commentPromotionStateClass);
        builder.append(", commentPromotionTextFields=");
        builder.append(commentPromotionTextFields);
        builder.append(", pauseAdEntryClass=");
        Util.appendPairs(builder, pauseAdEntryClass, ", pauseAdEntryMethod=", pauseAdEntryMethod,
                ", resolutionController=");
        builder.append(resolutionController);
        builder.append(", resolutionModelMethods=");
        builder.append(resolutionModelMethods);
        builder.append(", resolutionEngineField=");
        Util.appendPairs(builder, resolutionEngineField, ", resolutionApplyMethod=", resolutionApplyMethod,
                ", doubleTapHandlers=");
        builder.append(doubleTapHandlers);
        builder.append(", rightViewAgency=");
        builder.append(rightViewAgency);
        builder.append(", rightViewAgencyEventMethod=");
        Util.appendPairs(builder, rightViewAgencyEventMethod, ", rightContainerField=", rightContainerField,
                ", feedTabLayoutMethod=");
        Util.appendPairs(builder, feedTabLayoutMethod, ", feedTabMaskClass=", feedTabMaskClass,
                ", feedTabMaskMethod=");
        Util.appendPairs(builder, feedTabMaskMethod, ", qualityCapsule=", qualityCapsule,
                ", qualityCapsuleFinishMethod=");
        Util.appendPairs(builder, qualityCapsuleFinishMethod, ", qualityToast=", qualityToast,
                ", qualityNoticeClass=");
        Util.appendPairs(builder, qualityNoticeClass, ", qualityNoticeViewField=", qualityNoticeViewField,
                ", qualityNoticeResolutionMethod=");
        Util.appendPairs(builder, qualityNoticeResolutionMethod, ", qualityNoticeEventMethod=",
                qualityNoticeEventMethod, ", playTipView=");
        Util.appendPairs(builder, playTipView, ", speedPlayer=", speedPlayer, ", speedController=");
        Util.appendPairs(builder, speedController, ", speedControllerSetMethod=", speedControllerSetMethod,
                ", speedControllerCacheMethod=");
        Util.appendPairs(builder, speedControllerCacheMethod, ", speedControllerUiMethod=", speedControllerUiMethod,
                ", speedControllerMediaKeyMethod=");
        Util.appendPairs(builder, speedControllerMediaKeyMethod, ", speedControllerSourceField=",
                speedControllerSourceField, ", speedControllerScopeMethod=");
        Util.appendPairs(builder, speedControllerScopeMethod, ", speedControllerCommitMethod=",
                speedControllerCommitMethod, ", speedLayoutTextMethod=");
        Util.appendPairs(builder, speedLayoutTextMethod, ", downloadConfigClass=", downloadConfigClass,
                ", danmakuEntranceClass=");
        Util.appendPairs(builder, danmakuEntranceClass, ", videoInfoHeaderClass=", videoInfoHeaderClass,
                ", fullscreenEnterMethod=");
        Util.appendPairs(builder, fullscreenEnterMethod, ", fullscreenDataField=", fullscreenDataField,
                ", toolbarShowMethod=");
        Util.appendPairs(builder, toolbarShowMethod, ", oledApplyMethod=", oledApplyMethod,
                ", downloadLimitFields=");
        builder.append(downloadLimitFields);
        builder.append(", qualityHelperClass=");
        builder.append(qualityHelperClass);
        builder.append(", qualityToastField=");
        Util.appendPairs(builder, qualityToastField, ", qualitySpinnerField=", qualitySpinnerField,
                ", qualityTextField=");
        Util.appendPairs(builder, qualityTextField, ", playTipTextField=", playTipTextField,
                ", playTipShowMethod=");
        Util.appendPairs(builder, playTipShowMethod, ", playTipHideMethod=", playTipHideMethod,
                ", shortCleanManagerMethod=");
        Util.appendPairs(builder, shortCleanManagerMethod, ", autoplayPlayer=", autoplayPlayer,
                ", rightBindingMethods=");
        // The chain appends each remaining list and string with its label, then closes with ")"
        // and converts the builder to the returned String.
        return builder.append(rightBindingMethods).append(", kmpAcctService=").append(kmpAcctService)
                .append(", kmpVipModel=").append(kmpVipModel)
                .append(", hideIdNames=").append(hideIdNames).append(", rightContainerIdNames=")
                .append(rightContainerIdNames)
                .append(", progressIdNames=").append(progressIdNames).append(", staticHideIds=")
                .append(staticHideIds)
                .append(", staticRightContainerIds=").append(staticRightContainerIds)
                .append(", staticProgressIds=").append(staticProgressIds)
                .append(", staticPlayerToolbarIds=").append(staticPlayerToolbarIds)
                .append(", pauseRestoreIds=").append(pauseRestoreIds)
                .append(", doubleTapLikeView=").append(doubleTapLikeView)
                .append(", doubleTapHolderLikeMethod=").append(doubleTapHolderLikeMethod).append(")")
                .toString();
    }

    /**
     * Takes one argument per field, in exactly the order the fields are declared, and is the only
     * place fields are assigned. The short constructor's positional arguments must follow this
     * same order, so any change to this parameter list has to be mirrored there.
     */
    public Names(
            String profileId,
            String packageName,
            String versionName,
            boolean structuralFullscreenWatch,
            String fullscreenWatchClass,
            String seriesToolbarProfile,
            String shortHolder,
            String holderBaseS1,
            String shortStateMethod,
            String shortMaskMethod,
            String shortControlsMethod,
            String shortConfigMethod,
            String shortLayoutResetMethod,
            String shortLandscapeMethod,
            String shortMultiSpeedMethod,
            String shortMaskField,
            String shortNativeClearField,
            String shortCleanManagerField,
            String shortMultiSpeedFlagField,
            String shortPlayerClass,
            String homeFragmentMaskMethod,
            String homeFragmentMaskField,
            String seriesFragmentRefreshMethod,
            String seriesPagerGetter,
            String seriesHolderGetter,
            List<String> seriesLayoutFields,
            String fixedToolbarShowMethod,
            String customizeToolbarShowMethod,
            String customizeToolbarApplyMethod,
            String toolbarBase,
            String progressBar,
            String progressBarAlt,
            String hideView1,
            String hideView2,
            String oledBright,
            String topZoneTouch,
            String playbackState,
            String adVideoEndShowMethod,
            String commentPromotionStateClass,
            List<String> commentPromotionTextFields,
            String pauseAdEntryClass,
            String pauseAdEntryMethod,
            String resolutionController,
            List<String> resolutionModelMethods,
            String resolutionEngineField,
            String resolutionApplyMethod,
            List<String> doubleTapHandlers,
            String rightViewAgency,
            String rightViewAgencyEventMethod,
            String rightContainerField,
            String feedTabLayoutMethod,
            String feedTabMaskClass,
            String feedTabMaskMethod,
            String qualityCapsule,
            String qualityCapsuleFinishMethod,
            String qualityToast,
            String qualityNoticeClass,
            String qualityNoticeViewField,
            String qualityNoticeResolutionMethod,
            String qualityNoticeEventMethod,
            String playTipView,
            String speedPlayer,
            String speedController,
            String speedControllerSetMethod,
            String speedControllerCacheMethod,
            String speedControllerUiMethod,
            String speedControllerMediaKeyMethod,
            String speedControllerSourceField,
            String speedControllerScopeMethod,
            String speedControllerCommitMethod,
            String speedLayoutTextMethod,
            String downloadConfigClass,
            String danmakuEntranceClass,
            String videoInfoHeaderClass,
            String fullscreenEnterMethod,
            String fullscreenDataField,
            String toolbarShowMethod,
            String oledApplyMethod,
            List<String> downloadLimitFields,
            String qualityHelperClass,
            String qualityToastField,
            String qualitySpinnerField,
            String qualityTextField,
            String playTipTextField,
            String playTipShowMethod,
            String playTipHideMethod,
            String shortCleanManagerMethod,
            String autoplayPlayer,
            List<String> rightBindingMethods,
            List<String> kmpAcctService,
            String kmpVipModel,
            List<String> hideIdNames,
            List<String> rightContainerIdNames,
            List<String> progressIdNames,
            List<String> staticHideIds,
            List<String> staticRightContainerIds,
            List<String> staticProgressIds,
            List<String> staticPlayerToolbarIds,
            List<String> pauseRestoreIds,
            String doubleTapLikeView,
            String doubleTapHolderLikeMethod) {
        // All null checks run before the first assignment, so a failing check leaves no partly
        // filled instance. Only the parameters checked here are guaranteed non-null; the rest are
        // stored even when null.
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(versionName, "versionName");
        Intrinsics.checkNotNullParameter(seriesToolbarProfile, "seriesToolbarProfile");
        Intrinsics.checkNotNullParameter(hideView1, "hideView1");
        Intrinsics.checkNotNullParameter(hideView2, "hideView2");
        Intrinsics.checkNotNullParameter(videoInfoHeaderClass, "videoInfoHeaderClass");
        // Each of the eight list parameters from hideIdNames through pauseRestoreIds is
        // null-checked. The list fields before them, such as seriesLayoutFields, are not.
        Intrinsics.checkNotNullParameter(hideIdNames, "hideIdNames");
        Intrinsics.checkNotNullParameter(rightContainerIdNames, "rightContainerIdNames");
        Intrinsics.checkNotNullParameter(progressIdNames, "progressIdNames");
        Intrinsics.checkNotNullParameter(staticHideIds, "staticHideIds");
        Intrinsics.checkNotNullParameter(staticRightContainerIds, "staticRightContainerIds");
        Intrinsics.checkNotNullParameter(staticProgressIds, "staticProgressIds");
        Intrinsics.checkNotNullParameter(staticPlayerToolbarIds, "staticPlayerToolbarIds");
        Intrinsics.checkNotNullParameter(pauseRestoreIds, "pauseRestoreIds");
        Intrinsics.checkNotNullParameter(doubleTapHolderLikeMethod, "doubleTapHolderLikeMethod");
        // Each assignment stores the caller's reference as given. A list the caller changes
        // afterwards therefore changes what equals, hashCode and toString report for this
        // instance.
        this.profileId = profileId;
        this.packageName = packageName;
        this.versionName = versionName;
        this.structuralFullscreenWatch = structuralFullscreenWatch;
        this.fullscreenWatchClass = fullscreenWatchClass;
        this.seriesToolbarProfile = seriesToolbarProfile;
        this.shortHolder = shortHolder;
        this.holderBaseS1 = holderBaseS1;
        this.shortStateMethod = shortStateMethod;
        this.shortMaskMethod = shortMaskMethod;
        this.shortControlsMethod = shortControlsMethod;
        this.shortConfigMethod = shortConfigMethod;
        this.shortLayoutResetMethod = shortLayoutResetMethod;
        this.shortLandscapeMethod = shortLandscapeMethod;
        this.shortMultiSpeedMethod = shortMultiSpeedMethod;
        this.shortMaskField = shortMaskField;
        this.shortNativeClearField = shortNativeClearField;
        this.shortCleanManagerField = shortCleanManagerField;
        this.shortMultiSpeedFlagField = shortMultiSpeedFlagField;
        this.shortPlayerClass = shortPlayerClass;
        this.homeFragmentMaskMethod = homeFragmentMaskMethod;
        this.homeFragmentMaskField = homeFragmentMaskField;
        this.seriesFragmentRefreshMethod = seriesFragmentRefreshMethod;
        this.seriesPagerGetter = seriesPagerGetter;
        this.seriesHolderGetter = seriesHolderGetter;
        this.seriesLayoutFields = seriesLayoutFields;
        this.fixedToolbarShowMethod = fixedToolbarShowMethod;
        this.customizeToolbarShowMethod = customizeToolbarShowMethod;
        this.customizeToolbarApplyMethod = customizeToolbarApplyMethod;
        this.toolbarBase = toolbarBase;
        this.progressBar = progressBar;
        this.progressBarAlt = progressBarAlt;
        this.hideView1 = hideView1;
        this.hideView2 = hideView2;
        this.oledBright = oledBright;
        this.topZoneTouch = topZoneTouch;
        this.playbackState = playbackState;
        this.adVideoEndShowMethod = adVideoEndShowMethod;
        this.commentPromotionStateClass = commentPromotionStateClass;
        this.commentPromotionTextFields = commentPromotionTextFields;
        this.pauseAdEntryClass = pauseAdEntryClass;
        this.pauseAdEntryMethod = pauseAdEntryMethod;
        this.resolutionController = resolutionController;
        this.resolutionModelMethods = resolutionModelMethods;
        this.resolutionEngineField = resolutionEngineField;
        this.resolutionApplyMethod = resolutionApplyMethod;
        this.doubleTapHandlers = doubleTapHandlers;
        this.rightViewAgency = rightViewAgency;
        this.rightViewAgencyEventMethod = rightViewAgencyEventMethod;
        this.rightContainerField = rightContainerField;
        this.feedTabLayoutMethod = feedTabLayoutMethod;
        this.feedTabMaskClass = feedTabMaskClass;
        this.feedTabMaskMethod = feedTabMaskMethod;
        this.qualityCapsule = qualityCapsule;
        this.qualityCapsuleFinishMethod = qualityCapsuleFinishMethod;
        this.qualityToast = qualityToast;
        this.qualityNoticeClass = qualityNoticeClass;
        this.qualityNoticeViewField = qualityNoticeViewField;
        this.qualityNoticeResolutionMethod = qualityNoticeResolutionMethod;
        this.qualityNoticeEventMethod = qualityNoticeEventMethod;
        this.playTipView = playTipView;
        this.speedPlayer = speedPlayer;
        this.speedController = speedController;
        this.speedControllerSetMethod = speedControllerSetMethod;
        this.speedControllerCacheMethod = speedControllerCacheMethod;
        this.speedControllerUiMethod = speedControllerUiMethod;
        this.speedControllerMediaKeyMethod = speedControllerMediaKeyMethod;
        this.speedControllerSourceField = speedControllerSourceField;
        this.speedControllerScopeMethod = speedControllerScopeMethod;
        this.speedControllerCommitMethod = speedControllerCommitMethod;
        this.speedLayoutTextMethod = speedLayoutTextMethod;
        this.downloadConfigClass = downloadConfigClass;
        this.danmakuEntranceClass = danmakuEntranceClass;
        this.videoInfoHeaderClass = videoInfoHeaderClass;
        this.fullscreenEnterMethod = fullscreenEnterMethod;
        this.fullscreenDataField = fullscreenDataField;
        this.toolbarShowMethod = toolbarShowMethod;
        this.oledApplyMethod = oledApplyMethod;
        this.downloadLimitFields = downloadLimitFields;
        this.qualityHelperClass = qualityHelperClass;
        this.qualityToastField = qualityToastField;
        this.qualitySpinnerField = qualitySpinnerField;
        this.qualityTextField = qualityTextField;
        this.playTipTextField = playTipTextField;
        this.playTipShowMethod = playTipShowMethod;
        this.playTipHideMethod = playTipHideMethod;
        this.shortCleanManagerMethod = shortCleanManagerMethod;
        this.autoplayPlayer = autoplayPlayer;
        this.rightBindingMethods = rightBindingMethods;
        this.kmpAcctService = kmpAcctService;
        this.kmpVipModel = kmpVipModel;
        this.hideIdNames = hideIdNames;
        this.rightContainerIdNames = rightContainerIdNames;
        this.progressIdNames = progressIdNames;
        this.staticHideIds = staticHideIds;
        this.staticRightContainerIds = staticRightContainerIds;
        this.staticProgressIds = staticProgressIds;
        this.staticPlayerToolbarIds = staticPlayerToolbarIds;
        this.pauseRestoreIds = pauseRestoreIds;
        this.doubleTapLikeView = doubleTapLikeView;
        this.doubleTapHolderLikeMethod = doubleTapHolderLikeMethod;
    }
}
