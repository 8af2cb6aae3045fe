/*
 * Holds one immutable record of named string entries, grouped by name into short-video,
 * resolution, double-tap, toolbar, feed-tab, series, quality, speed, play-tip, fullscreen and
 * download entries, plus several list-valued entries and a set of missed items. Values enter in
 * one of two ways. The full constructor takes every field. The masked constructor takes a subset
 * and nulls each one whose mask bit is set. copy$default then builds a new record from an existing
 * one and fills the fields that constructor leaves out. The declaration order of the fields fixes
 * each field's mask bit, the order of the equals checks, the hash chain and the toString layout,
 * so all four must change together.
 */
package app.hook;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

/**
 * Instances behave as values: equals and hashCode read every field and nothing else. Two records
 * built from equal strings, equal lists and equal sets therefore compare equal even when they are
 * separate objects. They can serve as map keys or set members, provided the lists and set they
 * hold are not mutated afterwards. Because the class is final, no subclass can add state that
 * equals would miss.
 */
public final class TargetOverride {
    
    /**
     * Field index 0. Both the masked constructor and copy$default address a field by one bit, 1 <<
     * index. Indices 0 to 31 use firstMask, 32 to 63 use secondMask and 64 to 85 use thirdMask. So
     * shortHolder is bit 1 of firstMask, holderBaseS1 is bit 2, shortControlsMethod is bit 4, and
     * each later field doubles the bit until the mask word runs out.
     */
    public final String shortHolder;
    public final String holderBaseS1;
    /**
     * Indices 2 to 9, shortControlsMethod through shortMaskField, are never passed to the masked
     * constructor, so they start null there. copy$default is the path that fills them: it takes
     * the argument unless bit 4, 8, 16, 32, 64, 128, 256 or 512 of firstMask asks to keep the
     * source value.
     */
    public final String shortControlsMethod;
    public final String shortMaskMethod;
    public final String shortStateMethod;
    public final String shortConfigMethod;
    public final String shortLayoutResetMethod;
    public final String shortLandscapeMethod;
    public final String shortMultiSpeedMethod;
    public final String shortMaskField;
    /**
     * shortNativeClearField (index 10, bit 1024) and shortMultiSpeedFlagField (index 12, bit 4096)
     * are set only by the full constructor. The masked constructor passes null for both, and
     * copy$default always carries them over from its source. A record built by those two paths
     * therefore keeps both null.
     */
    public final String shortNativeClearField;
    /**
     * Index 11, so the masked constructor tests bit 2048, which is 1 << 11, of firstMask before
     * storing it.
     */
    public final String shortCleanManagerField;
    public final String shortMultiSpeedFlagField;
    /**
     * shortPlayerClass is index 13 and homeFragmentMaskMethod is index 14, so the masked
     * constructor tests bits 8192 and 16384 of firstMask for them; copy$default cannot change
     * either.
     */
    public final String shortPlayerClass;
    public final String homeFragmentMaskMethod;
    /**
     * Index 15. Unlike its neighbours, this field is left null by the masked constructor and is
     * set through copy$default instead, which keeps the source value when bit 32768 of firstMask
     * is set.
     */
    public final String homeFragmentMaskField;
    /**
     * Indices 16 to 19, resolutionController through resolutionApplyMethod, map to bits 65536,
     * 131072, 262144 and 524288 of firstMask in the masked constructor.
     */
    public final String resolutionController;
    public final String resolutionEngineField;
    /**
     * List fields store the exact reference handed to the constructor; the constructor makes no
     * copy. equals compares them with List.equals, so both the elements and their order must
     * match. Two lists holding the same strings in a different order make the records unequal and
     * usually change the hash as well.
     */
    public final List<String> resolutionModelMethods;
    public final String resolutionApplyMethod;
    /**
     * Index 20, bit 1048576 of firstMask. The masked constructor declares this parameter as
     * ArrayList, while the field and the full constructor accept any List.
     */
    public final List<String> doubleTapHandlers;
    /**
     * Indices 21 to 25, doubleTapLikeView through commentPromotionTextFields, use bits 2097152 up
     * to 33554432 of firstMask in the masked constructor. commentPromotionTextFields, like
     * doubleTapHandlers, arrives there as an ArrayList.
     */
    public final String doubleTapLikeView;
    public final String kmpVipModel;
    public final List<String> kmpAcctService;
    public final String commentPromotionStateClass;
    public final List<String> commentPromotionTextFields;
    /**
     * pauseAdEntryClass, pauseAdEntryMethod and toolbarBase are indices 26 to 28. The masked
     * constructor leaves them null, and copy$default sets them, keeping the source value under
     * bits 67108864, 134217728 and 268435456 of firstMask.
     */
    public final String pauseAdEntryClass;
    public final String pauseAdEntryMethod;
    public final String toolbarBase;
    /**
     * topZoneTouch (index 29, bit 536870912) and playbackState (index 30, bit 1073741824) are the
     * last firstMask entries that the masked constructor takes.
     */
    public final String topZoneTouch;
    public final String playbackState;
    /**
     * Index 31 is the highest bit of firstMask. That bit is the int sign bit, so copy$default
     * tests it against Integer.MIN_VALUE, and any negative firstMask, such as -1, has it set.
     */
    public final String rightViewAgency;
    /**
     * secondMask starts here. rightViewAgencyEventMethod is index 32, which is bit 1 of
     * secondMask, and rightContainerField is bit 2. The toolbar, feed-tab and series entries then
     * follow up to seriesLayoutFields at bit 2048. All of them are set only through copy$default.
     */
    public final String rightViewAgencyEventMethod;
    public final String rightContainerField;
    public final String fixedToolbarShowMethod;
    public final String customizeToolbarShowMethod;
    public final String customizeToolbarApplyMethod;
    public final String feedTabLayoutMethod;
    public final String feedTabMaskClass;
    public final String feedTabMaskMethod;
    public final String seriesFragmentRefreshMethod;
    public final String seriesPagerGetter;
    public final String seriesHolderGetter;
    /**
     * A list of lists, index 43. Equality and hashing recurse into the inner lists, so each inner
     * list is matched by position and by content. copy$default receives it as an ArrayList of
     * lists and keeps the source value when bit 2048 of secondMask is set.
     */
    public final List<List<String>> seriesLayoutFields;
    /**
     * progressBarAlt (index 44) and oledBright (index 45) are supplied to the masked constructor
     * under bits 4096 and 8192 of secondMask; copy$default never changes them.
     */
    public final String progressBarAlt;
    public final String oledBright;
    /**
     * Indices 46 to 54, adVideoEndShowMethod through playTipView, are left null by the masked
     * constructor. copy$default sets them, with bits 16384 up to 4194304 of secondMask keeping the
     * source values.
     */
    public final String adVideoEndShowMethod;
    public final String qualityCapsule;
    public final String qualityCapsuleFinishMethod;
    public final String qualityToast;
    public final String qualityNoticeClass;
    public final String qualityNoticeViewField;
    public final String qualityNoticeResolutionMethod;
    public final String qualityNoticeEventMethod;
    public final String playTipView;
    /**
     * speedPlayer (index 55, bit 8388608) and speedController (index 56, bit 16777216) come from
     * the masked constructor. The speedController* entries after them, indices 57 to 63, come only
     * from copy$default, and the last of them uses the secondMask sign bit.
     */
    public final String speedPlayer;
    public final String speedController;
    public final String speedControllerSetMethod;
    public final String speedControllerCacheMethod;
    public final String speedControllerUiMethod;
    public final String speedControllerMediaKeyMethod;
    public final String speedControllerSourceField;
    public final String speedControllerScopeMethod;
    public final String speedControllerCommitMethod;
    /**
     * thirdMask starts here. speedLayoutTextMethod is index 64, which is bit 1 of thirdMask, and
     * the remaining fields run up to missedItems at index 85, bit 2097152.
     */
    public final String speedLayoutTextMethod;
    public final String downloadConfigClass;
    public final String danmakuEntranceClass;
    public final String videoInfoHeaderClass;
    public final String fullscreenEnterMethod;
    public final String fullscreenDataField;
    public final String fullscreenWatchClass;
    public final String progressBar;
    /**
     * Index 72, bit 256 of thirdMask. It sits between fields the masked constructor takes, yet it
     * is set only through copy$default; the masked constructor passes null in its slot.
     */
    public final String toolbarShowMethod;
    public final String oledApplyMethod;
    /**
     * Index 74, bit 1024 of thirdMask in the masked constructor. It is an order-sensitive list for
     * equals and hashCode, like the other List fields.
     */
    public final List<String> downloadLimitFields;
    /**
     * Indices 75 to 81, qualityHelperClass through playTipHideMethod, are copy$default fields,
     * kept from the source under bits 2048 up to 131072 of thirdMask.
     */
    public final String qualityHelperClass;
    public final String qualityToastField;
    public final String qualitySpinnerField;
    public final String qualityTextField;
    public final String playTipTextField;
    public final String playTipShowMethod;
    public final String playTipHideMethod;
    /**
     * shortCleanManagerMethod, autoplayPlayer and rightBindingMethods are indices 82 to 84, so the
     * masked constructor tests bits 262144, 524288 and 1048576 of thirdMask for them.
     */
    public final String shortCleanManagerMethod;
    public final String autoplayPlayer;
    public final List<String> rightBindingMethods;
    /**
     * The only field read without a null guard. hashCode calls its hashCode directly, and
     * copy$default rejects a null choice, so a record is expected to hold a non-null set. The
     * masked constructor supplies Kotlin's EmptySet, and toString labels this field missed.
     */
    public final Set<String> missedItems;

    /**
     * Stores every parameter in the field of the same name, in declaration order, without checks.
     * Nulls, empty lists and duplicate strings are kept exactly as given. Both the masked
     * constructor and copy$default finish by calling this constructor, so it is the single place
     * where fields are assigned.
     */
    public TargetOverride(String shortHolder, String holderBaseS1, String shortControlsMethod, String shortMaskMethod, String shortStateMethod, String shortConfigMethod, String shortLayoutResetMethod, String shortLandscapeMethod, String shortMultiSpeedMethod, String shortMaskField, String shortNativeClearField, String shortCleanManagerField, String shortMultiSpeedFlagField, String shortPlayerClass, String homeFragmentMaskMethod, String homeFragmentMaskField, String resolutionController, String resolutionEngineField, List<String> resolutionModelMethods, String resolutionApplyMethod, List<String> doubleTapHandlers, String doubleTapLikeView, String kmpVipModel, List<String> kmpAcctService, String commentPromotionStateClass, List<String> commentPromotionTextFields, String pauseAdEntryClass, String pauseAdEntryMethod, String toolbarBase, String topZoneTouch, String playbackState, String rightViewAgency, String rightViewAgencyEventMethod, String rightContainerField, String fixedToolbarShowMethod, String customizeToolbarShowMethod, String customizeToolbarApplyMethod, String feedTabLayoutMethod, String feedTabMaskClass, String feedTabMaskMethod, String seriesFragmentRefreshMethod, String seriesPagerGetter, String seriesHolderGetter, List<List<String>> seriesLayoutFields, String progressBarAlt, String oledBright, String adVideoEndShowMethod, String qualityCapsule, String qualityCapsuleFinishMethod, String qualityToast, String qualityNoticeClass, String qualityNoticeViewField, String qualityNoticeResolutionMethod, String qualityNoticeEventMethod, String playTipView, String speedPlayer, String speedController, String speedControllerSetMethod, String speedControllerCacheMethod, String speedControllerUiMethod, String speedControllerMediaKeyMethod, String speedControllerSourceField, String speedControllerScopeMethod, String speedControllerCommitMethod, String speedLayoutTextMethod, String downloadConfigClass, String danmakuEntranceClass, String videoInfoHeaderClass, String fullscreenEnterMethod, String fullscreenDataField, String fullscreenWatchClass, String progressBar, String toolbarShowMethod, String oledApplyMethod, List<String> downloadLimitFields, String qualityHelperClass, String qualityToastField, String qualitySpinnerField, String qualityTextField, String playTipTextField, String playTipShowMethod, String playTipHideMethod, String shortCleanManagerMethod, String autoplayPlayer, List<String> rightBindingMethods, Set<String> missedItems) {
        this.shortHolder = shortHolder;
        this.holderBaseS1 = holderBaseS1;
        this.shortControlsMethod = shortControlsMethod;
        this.shortMaskMethod = shortMaskMethod;
        this.shortStateMethod = shortStateMethod;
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
        this.resolutionController = resolutionController;
        this.resolutionEngineField = resolutionEngineField;
        this.resolutionModelMethods = resolutionModelMethods;
        this.resolutionApplyMethod = resolutionApplyMethod;
        this.doubleTapHandlers = doubleTapHandlers;
        this.doubleTapLikeView = doubleTapLikeView;
        this.kmpVipModel = kmpVipModel;
        this.kmpAcctService = kmpAcctService;
        this.commentPromotionStateClass = commentPromotionStateClass;
        this.commentPromotionTextFields = commentPromotionTextFields;
        this.pauseAdEntryClass = pauseAdEntryClass;
        this.pauseAdEntryMethod = pauseAdEntryMethod;
        this.toolbarBase = toolbarBase;
        this.topZoneTouch = topZoneTouch;
        this.playbackState = playbackState;
        this.rightViewAgency = rightViewAgency;
        this.rightViewAgencyEventMethod = rightViewAgencyEventMethod;
        this.rightContainerField = rightContainerField;
        this.fixedToolbarShowMethod = fixedToolbarShowMethod;
        this.customizeToolbarShowMethod = customizeToolbarShowMethod;
        this.customizeToolbarApplyMethod = customizeToolbarApplyMethod;
        this.feedTabLayoutMethod = feedTabLayoutMethod;
        this.feedTabMaskClass = feedTabMaskClass;
        this.feedTabMaskMethod = feedTabMaskMethod;
        this.seriesFragmentRefreshMethod = seriesFragmentRefreshMethod;
        this.seriesPagerGetter = seriesPagerGetter;
        this.seriesHolderGetter = seriesHolderGetter;
        this.seriesLayoutFields = seriesLayoutFields;
        this.progressBarAlt = progressBarAlt;
        this.oledBright = oledBright;
        this.adVideoEndShowMethod = adVideoEndShowMethod;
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
        this.fullscreenWatchClass = fullscreenWatchClass;
        this.progressBar = progressBar;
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
        this.missedItems = missedItems;
    }

    // Fields whose bit is set in a mask are left null; missedItems starts empty.
    public TargetOverride(String shortHolder, String holderBaseS1, String shortCleanManagerField, String shortPlayerClass, String homeFragmentMaskMethod, String resolutionController, String resolutionEngineField, List<String> resolutionModelMethods, String resolutionApplyMethod, ArrayList<String> doubleTapHandlers, String doubleTapLikeView, String kmpVipModel, List<String> kmpAcctService, String commentPromotionStateClass, ArrayList<String> commentPromotionTextFields, String topZoneTouch, String playbackState, String progressBarAlt, String oledBright, String speedPlayer, String speedController, String speedLayoutTextMethod, String downloadConfigClass, String danmakuEntranceClass, String videoInfoHeaderClass, String fullscreenEnterMethod, String fullscreenDataField, String fullscreenWatchClass, String progressBar, String oledApplyMethod, List<String> downloadLimitFields, String shortCleanManagerMethod, String autoplayPlayer, List<String> rightBindingMethods, int firstMask, int secondMask, int thirdMask) {
        // Each argument slot of the full constructor is either a literal null, for a field this
        // constructor does not take, or a test of that field's own bit, 1 << index. For example,
        // firstMask = 3 nulls shortHolder and holderBaseS1 but keeps shortCleanManagerField, and
        // thirdMask = 128 nulls only progressBar. Bits that belong to fields this constructor does
        // not take are ignored. Masks of 0 keep every supplied value, while masks of -1 produce a
        // record in which every field except missedItems is null.
        this((firstMask & 1) != 0 ? null : shortHolder, (firstMask & 2) != 0 ? null : holderBaseS1, null, null, null, null, null, null, null, null, null,
                (firstMask & 2048) != 0 ? null : shortCleanManagerField, null, (firstMask & 8192) != 0 ? null : shortPlayerClass, (firstMask & 16384) != 0 ? null : homeFragmentMaskMethod, null,
                (firstMask & 65536) != 0 ? null : resolutionController, (firstMask & 131072) != 0 ? null : resolutionEngineField, (firstMask & 262144) != 0 ? null : resolutionModelMethods,
                (firstMask & 524288) != 0 ? null : resolutionApplyMethod, (firstMask & 1048576) != 0 ? null : doubleTapHandlers, (firstMask & 2097152) != 0 ? null : doubleTapLikeView,
                (firstMask & 4194304) != 0 ? null : kmpVipModel, (firstMask & 8388608) != 0 ? null : kmpAcctService, (firstMask & 16777216) != 0 ? null : commentPromotionStateClass,
                (firstMask & 33554432) != 0 ? null : commentPromotionTextFields, null, null, null, (firstMask & 536870912) != 0 ? null : topZoneTouch,
                (firstMask & 1073741824) != 0 ? null : playbackState, null, null, null, null, null, null, null, null, null, null, null,
                null, null, (secondMask & 4096) != 0 ? null : progressBarAlt, (secondMask & 8192) != 0 ? null : oledBright, null, null, null, null,
                null, null, null, null, null, (secondMask & 8388608) != 0 ? null : speedPlayer, (secondMask & 16777216) != 0 ? null : speedController,
                null, null, null, null, null, null, null, (thirdMask & 1) != 0 ? null : speedLayoutTextMethod, (thirdMask & 2) != 0 ? null : downloadConfigClass,
                (thirdMask & 4) != 0 ? null : danmakuEntranceClass, (thirdMask & 8) != 0 ? null : videoInfoHeaderClass, (thirdMask & 16) != 0 ? null : fullscreenEnterMethod,
                (thirdMask & 32) != 0 ? null : fullscreenDataField, (thirdMask & 64) != 0 ? null : fullscreenWatchClass, (thirdMask & 128) != 0 ? null : progressBar, null,
                (thirdMask & 512) != 0 ? null : oledApplyMethod, (thirdMask & 1024) != 0 ? null : downloadLimitFields, null, null, null, null, null, null,
                null, (thirdMask & 262144) != 0 ? null : shortCleanManagerMethod, (thirdMask & 524288) != 0 ? null : autoplayPlayer,
                (thirdMask & 1048576) != 0 ? null : rightBindingMethods, EmptySet.INSTANCE);
    }

    /**
     * Builds a new record from targetOverride. A field with no parameter here is always copied
     * from the source. A parameterised field takes the given argument unless its bit is set, in
     * which case the source value is kept. The bits follow the same 1 << index layout as the
     * masked constructor but with the opposite sense: a set bit means keep, not clear. For
     * example, firstMask = 12 keeps the source's shortControlsMethod (bit 4) and shortMaskMethod
     * (bit 8) and takes shortStateMethod from its argument, even when that argument is null.
     */
    public static TargetOverride copy$default(TargetOverride targetOverride, String shortControlsMethod, String shortMaskMethod, String shortStateMethod, String shortConfigMethod, String shortLayoutResetMethod, String shortLandscapeMethod, String shortMultiSpeedMethod, String shortMaskField, String homeFragmentMaskField, String pauseAdEntryClass, String pauseAdEntryMethod, String toolbarBase, String rightViewAgency, String rightViewAgencyEventMethod, String rightContainerField, String fixedToolbarShowMethod, String customizeToolbarShowMethod, String customizeToolbarApplyMethod, String feedTabLayoutMethod, String feedTabMaskClass, String feedTabMaskMethod, String seriesFragmentRefreshMethod, String seriesPagerGetter, String seriesHolderGetter, ArrayList<List<String>> seriesLayoutFields, String adVideoEndShowMethod, String qualityCapsule, String qualityCapsuleFinishMethod, String qualityToast, String qualityNoticeClass, String qualityNoticeViewField, String qualityNoticeResolutionMethod, String qualityNoticeEventMethod, String playTipView, String speedControllerSetMethod, String speedControllerCacheMethod, String speedControllerUiMethod, String speedControllerMediaKeyMethod, String speedControllerSourceField, String speedControllerScopeMethod, String speedControllerCommitMethod, String toolbarShowMethod, String qualityHelperClass, String qualityToastField, String qualitySpinnerField, String qualityTextField, String playTipTextField, String playTipShowMethod, String playTipHideMethod, Set<String> missedItems, int firstMask, int secondMask, int thirdMask) {
        // shortHolder and holderBaseS1 have no parameter, so copy$default can never change them.
        // The same holds for every other field the masked constructor takes; those values pass
        // through unchanged.
        String newShortHolder = targetOverride.shortHolder;
        String newHolderBaseS1 = targetOverride.holderBaseS1;
        String newShortControlsMethod = (firstMask & 4) != 0 ? targetOverride.shortControlsMethod : shortControlsMethod;
        String newShortMaskMethod = (firstMask & 8) != 0 ? targetOverride.shortMaskMethod : shortMaskMethod;
        String newShortStateMethod = (firstMask & 16) != 0 ? targetOverride.shortStateMethod : shortStateMethod;
        String newShortConfigMethod = (firstMask & 32) != 0 ? targetOverride.shortConfigMethod : shortConfigMethod;
        String newShortLayoutResetMethod = (firstMask & 64) != 0 ? targetOverride.shortLayoutResetMethod : shortLayoutResetMethod;
        String newShortLandscapeMethod = (firstMask & 128) != 0 ? targetOverride.shortLandscapeMethod : shortLandscapeMethod;
        String newShortMultiSpeedMethod = (firstMask & 256) != 0 ? targetOverride.shortMultiSpeedMethod : shortMultiSpeedMethod;
        String newShortMaskField = (firstMask & 512) != 0 ? targetOverride.shortMaskField : shortMaskField;
        // Between the overridable blocks, each field the masked constructor owns, plus
        // shortNativeClearField and shortMultiSpeedFlagField, is read straight from the source.
        // The corresponding mask bits are therefore never tested here.
        String newShortNativeClearField = targetOverride.shortNativeClearField;
        String newShortCleanManagerField = targetOverride.shortCleanManagerField;
        String newShortMultiSpeedFlagField = targetOverride.shortMultiSpeedFlagField;
        String newShortPlayerClass = targetOverride.shortPlayerClass;
        String newHomeFragmentMaskMethod = targetOverride.homeFragmentMaskMethod;
        String newHomeFragmentMaskField = (firstMask & 32768) != 0 ? targetOverride.homeFragmentMaskField : homeFragmentMaskField;
        String newResolutionController = targetOverride.resolutionController;
        String newResolutionEngineField = targetOverride.resolutionEngineField;
        List<String> newResolutionModelMethods = targetOverride.resolutionModelMethods;
        String newResolutionApplyMethod = targetOverride.resolutionApplyMethod;
        List<String> newDoubleTapHandlers = targetOverride.doubleTapHandlers;
        String newDoubleTapLikeView = targetOverride.doubleTapLikeView;
        String newKmpVipModel = targetOverride.kmpVipModel;
        List<String> newKmpAcctService = targetOverride.kmpAcctService;
        String newCommentPromotionStateClass = targetOverride.commentPromotionStateClass;
        List<String> newCommentPromotionTextFields = targetOverride.commentPromotionTextFields;
        String newPauseAdEntryClass = (firstMask & 67108864) != 0 ? targetOverride.pauseAdEntryClass : pauseAdEntryClass;
        String newPauseAdEntryMethod = (firstMask & 134217728) != 0 ? targetOverride.pauseAdEntryMethod : pauseAdEntryMethod;
        String newToolbarBase = (firstMask & 268435456) != 0 ? targetOverride.toolbarBase : toolbarBase;
        String newTopZoneTouch = targetOverride.topZoneTouch;
        String newPlaybackState = targetOverride.playbackState;
        // Tests bit 31, the sign bit, which is rightViewAgency's index. Writing it as
        // Integer.MIN_VALUE avoids a literal that does not fit a positive int, and any negative
        // firstMask keeps the source value.
        String newRightViewAgency = (firstMask & Integer.MIN_VALUE) != 0 ? targetOverride.rightViewAgency : rightViewAgency;
        // secondMask takes over at index 32, so bit 1 here selects rightViewAgencyEventMethod and
        // bit 2 on the next line selects rightContainerField.
        String newRightViewAgencyEventMethod = (secondMask & 1) != 0 ? targetOverride.rightViewAgencyEventMethod : rightViewAgencyEventMethod;
        String newRightContainerField = (secondMask & 2) != 0 ? targetOverride.rightContainerField : rightContainerField;
        String newFixedToolbarShowMethod = (secondMask & 4) != 0 ? targetOverride.fixedToolbarShowMethod : fixedToolbarShowMethod;
        String newCustomizeToolbarShowMethod = (secondMask & 8) != 0 ? targetOverride.customizeToolbarShowMethod : customizeToolbarShowMethod;
        String newCustomizeToolbarApplyMethod = (secondMask & 16) != 0 ? targetOverride.customizeToolbarApplyMethod : customizeToolbarApplyMethod;
        String newFeedTabLayoutMethod = (secondMask & 32) != 0 ? targetOverride.feedTabLayoutMethod : feedTabLayoutMethod;
        String newFeedTabMaskClass = (secondMask & 64) != 0 ? targetOverride.feedTabMaskClass : feedTabMaskClass;
        String newFeedTabMaskMethod = (secondMask & 128) != 0 ? targetOverride.feedTabMaskMethod : feedTabMaskMethod;
        String newSeriesFragmentRefreshMethod = (secondMask & 256) != 0 ? targetOverride.seriesFragmentRefreshMethod : seriesFragmentRefreshMethod;
        String newSeriesPagerGetter = (secondMask & 512) != 0 ? targetOverride.seriesPagerGetter : seriesPagerGetter;
        String newSeriesHolderGetter = (secondMask & 1024) != 0 ? targetOverride.seriesHolderGetter : seriesHolderGetter;
        // Whichever list is chosen is stored as the same reference, not a copy. Later changes to
        // that list therefore show through both records that share it, and they alter equals and
        // hashCode results.
        List<List<String>> newSeriesLayoutFields = (secondMask & 2048) != 0 ? targetOverride.seriesLayoutFields : seriesLayoutFields;
        // Indices 44 and 45 belong to the masked constructor. Bits 4096 and 8192 of secondMask are
        // skipped here and the source values are reused.
        String newProgressBarAlt = targetOverride.progressBarAlt;
        String newOledBright = targetOverride.oledBright;
        String newAdVideoEndShowMethod = (secondMask & 16384) != 0 ? targetOverride.adVideoEndShowMethod : adVideoEndShowMethod;
        String newQualityCapsule = (secondMask & 32768) != 0 ? targetOverride.qualityCapsule : qualityCapsule;
        String newQualityCapsuleFinishMethod = (secondMask & 65536) != 0 ? targetOverride.qualityCapsuleFinishMethod : qualityCapsuleFinishMethod;
        String newQualityToast = (secondMask & 131072) != 0 ? targetOverride.qualityToast : qualityToast;
        String newQualityNoticeClass = (secondMask & 262144) != 0 ? targetOverride.qualityNoticeClass : qualityNoticeClass;
        String newQualityNoticeViewField = (secondMask & 524288) != 0 ? targetOverride.qualityNoticeViewField : qualityNoticeViewField;
        String newQualityNoticeResolutionMethod = (secondMask & 1048576) != 0 ? targetOverride.qualityNoticeResolutionMethod : qualityNoticeResolutionMethod;
        String newQualityNoticeEventMethod = (secondMask & 2097152) != 0 ? targetOverride.qualityNoticeEventMethod : qualityNoticeEventMethod;
        String newPlayTipView = (secondMask & 4194304) != 0 ? targetOverride.playTipView : playTipView;
        // Indices 55 and 56 are likewise fixed by the masked constructor, so bits 8388608 and
        // 16777216 of secondMask have no effect in this method.
        String newSpeedPlayer = targetOverride.speedPlayer;
        String newSpeedController = targetOverride.speedController;
        String newSpeedControllerSetMethod = (secondMask & 33554432) != 0 ? targetOverride.speedControllerSetMethod : speedControllerSetMethod;
        String newSpeedControllerCacheMethod = (secondMask & 67108864) != 0 ? targetOverride.speedControllerCacheMethod : speedControllerCacheMethod;
        String newSpeedControllerUiMethod = (secondMask & 134217728) != 0 ? targetOverride.speedControllerUiMethod : speedControllerUiMethod;
        String newSpeedControllerMediaKeyMethod = (secondMask & 268435456) != 0 ? targetOverride.speedControllerMediaKeyMethod : speedControllerMediaKeyMethod;
        String newSpeedControllerSourceField = (secondMask & 536870912) != 0 ? targetOverride.speedControllerSourceField : speedControllerSourceField;
        String newSpeedControllerScopeMethod = (secondMask & 1073741824) != 0 ? targetOverride.speedControllerScopeMethod : speedControllerScopeMethod;
        // Bit 31 of secondMask, again tested through Integer.MIN_VALUE, closes the
        // speedController* block at index 63.
        String newSpeedControllerCommitMethod = (secondMask & Integer.MIN_VALUE) != 0 ? targetOverride.speedControllerCommitMethod : speedControllerCommitMethod;
        // Indices 64 to 71 come from the masked constructor, so bits 1 to 128 of thirdMask are
        // unused here and these eight values are copied from the source.
        String newSpeedLayoutTextMethod = targetOverride.speedLayoutTextMethod;
        String newDownloadConfigClass = targetOverride.downloadConfigClass;
        String newDanmakuEntranceClass = targetOverride.danmakuEntranceClass;
        String newVideoInfoHeaderClass = targetOverride.videoInfoHeaderClass;
        String newFullscreenEnterMethod = targetOverride.fullscreenEnterMethod;
        String newFullscreenDataField = targetOverride.fullscreenDataField;
        String newFullscreenWatchClass = targetOverride.fullscreenWatchClass;
        String newProgressBar = targetOverride.progressBar;
        // Index 72 is the only thirdMask entry below 2048 that this method lets a caller override,
        // under bit 256.
        String newToolbarShowMethod = (thirdMask & 256) != 0 ? targetOverride.toolbarShowMethod : toolbarShowMethod;
        String newOledApplyMethod = targetOverride.oledApplyMethod;
        List<String> newDownloadLimitFields = targetOverride.downloadLimitFields;
        // Bits 2048 to 131072 of thirdMask cover the quality and play-tip entries, indices 75 to
        // 81. Each clear bit takes the argument, null included.
        String newQualityHelperClass = (thirdMask & 2048) != 0 ? targetOverride.qualityHelperClass : qualityHelperClass;
        String newQualityToastField = (thirdMask & 4096) != 0 ? targetOverride.qualityToastField : qualityToastField;
        String newQualitySpinnerField = (thirdMask & 8192) != 0 ? targetOverride.qualitySpinnerField : qualitySpinnerField;
        String newQualityTextField = (thirdMask & 16384) != 0 ? targetOverride.qualityTextField : qualityTextField;
        String newPlayTipTextField = (thirdMask & 32768) != 0 ? targetOverride.playTipTextField : playTipTextField;
        String newPlayTipShowMethod = (thirdMask & 65536) != 0 ? targetOverride.playTipShowMethod : playTipShowMethod;
        String newPlayTipHideMethod = (thirdMask & 131072) != 0 ? targetOverride.playTipHideMethod : playTipHideMethod;
        String newShortCleanManagerMethod = targetOverride.shortCleanManagerMethod;
        String newAutoplayPlayer = targetOverride.autoplayPlayer;
        List<String> newRightBindingMethods = targetOverride.rightBindingMethods;
        // Index 85, bit 2097152 of thirdMask: a set bit keeps the source's set, otherwise the
        // missedItems argument is used.
        Set<String> newMissedItems = (thirdMask & 2097152) != 0 ? targetOverride.missedItems : missedItems;
        // Runs after the selection, so it validates the chosen set. With bit 2097152 clear, a null
        // argument throws here under the parameter name missed, before any record is built. With
        // the bit set, the source's own set is checked instead.
        Intrinsics.checkNotNullParameter(newMissedItems, "missed");
        // Passes the chosen values in declaration order. Because the full constructor adds no
        // checks, the references selected above are stored exactly as they are.
        return new TargetOverride(newShortHolder, newHolderBaseS1, newShortControlsMethod, newShortMaskMethod, newShortStateMethod, newShortConfigMethod, newShortLayoutResetMethod, newShortLandscapeMethod, newShortMultiSpeedMethod, newShortMaskField, newShortNativeClearField, newShortCleanManagerField, newShortMultiSpeedFlagField, newShortPlayerClass, newHomeFragmentMaskMethod, newHomeFragmentMaskField, newResolutionController, newResolutionEngineField, newResolutionModelMethods, newResolutionApplyMethod, newDoubleTapHandlers, newDoubleTapLikeView, newKmpVipModel, newKmpAcctService, newCommentPromotionStateClass, newCommentPromotionTextFields, newPauseAdEntryClass, newPauseAdEntryMethod, newToolbarBase, newTopZoneTouch, newPlaybackState, newRightViewAgency, newRightViewAgencyEventMethod, newRightContainerField, newFixedToolbarShowMethod, newCustomizeToolbarShowMethod, newCustomizeToolbarApplyMethod, newFeedTabLayoutMethod, newFeedTabMaskClass, newFeedTabMaskMethod, newSeriesFragmentRefreshMethod, newSeriesPagerGetter, newSeriesHolderGetter, newSeriesLayoutFields, newProgressBarAlt, newOledBright, newAdVideoEndShowMethod, newQualityCapsule, newQualityCapsuleFinishMethod, newQualityToast, newQualityNoticeClass, newQualityNoticeViewField, newQualityNoticeResolutionMethod, newQualityNoticeEventMethod, newPlayTipView, newSpeedPlayer, newSpeedController, newSpeedControllerSetMethod, newSpeedControllerCacheMethod, newSpeedControllerUiMethod, newSpeedControllerMediaKeyMethod, newSpeedControllerSourceField, newSpeedControllerScopeMethod, newSpeedControllerCommitMethod, newSpeedLayoutTextMethod, newDownloadConfigClass, newDanmakuEntranceClass, newVideoInfoHeaderClass, newFullscreenEnterMethod, newFullscreenDataField, newFullscreenWatchClass, newProgressBar, newToolbarShowMethod, newOledApplyMethod, newDownloadLimitFields, newQualityHelperClass, newQualityToastField, newQualitySpinnerField, newQualityTextField, newPlayTipTextField, newPlayTipShowMethod, newPlayTipHideMethod, newShortCleanManagerMethod, newAutoplayPlayer, newRightBindingMethods, newMissedItems);
    }

    /**
     * Compares every field in declaration order and returns false at the first mismatch.
     * Intrinsics.areEqual treats two nulls as equal, treats null against non-null as different,
     * and otherwise calls equals on this record's value. String content, list order and set
     * membership therefore decide the result.
     */
    public boolean equals(Object obj) {
        // The same reference is equal without reading any field.
        if (this == obj) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false rather than throwing. Since
        // the class is final, the check cannot admit a subclass with extra state.
        if (!(obj instanceof TargetOverride)) {
            return false;
        }
        TargetOverride targetOverride = (TargetOverride) obj;
        // The checks follow the same order as hashCode and toString. Any field added to hashCode
        // must also be compared here. Otherwise two records that differ only in that field would
        // compare equal yet hash differently, which breaks hash-based collections.
        if (!Intrinsics.areEqual(this.shortHolder, targetOverride.shortHolder)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.holderBaseS1, targetOverride.holderBaseS1)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.shortControlsMethod, targetOverride.shortControlsMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.shortMaskMethod, targetOverride.shortMaskMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.shortStateMethod, targetOverride.shortStateMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.shortConfigMethod, targetOverride.shortConfigMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.shortLayoutResetMethod, targetOverride.shortLayoutResetMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.shortLandscapeMethod, targetOverride.shortLandscapeMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.shortMultiSpeedMethod, targetOverride.shortMultiSpeedMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.shortMaskField, targetOverride.shortMaskField)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.shortNativeClearField, targetOverride.shortNativeClearField)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.shortCleanManagerField, targetOverride.shortCleanManagerField)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.shortMultiSpeedFlagField, targetOverride.shortMultiSpeedFlagField)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.shortPlayerClass, targetOverride.shortPlayerClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.homeFragmentMaskMethod, targetOverride.homeFragmentMaskMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.homeFragmentMaskField, targetOverride.homeFragmentMaskField)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.resolutionController, targetOverride.resolutionController)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.resolutionEngineField, targetOverride.resolutionEngineField)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.resolutionModelMethods, targetOverride.resolutionModelMethods)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.resolutionApplyMethod, targetOverride.resolutionApplyMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.doubleTapHandlers, targetOverride.doubleTapHandlers)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.doubleTapLikeView, targetOverride.doubleTapLikeView)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.kmpVipModel, targetOverride.kmpVipModel)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.kmpAcctService, targetOverride.kmpAcctService)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.commentPromotionStateClass, targetOverride.commentPromotionStateClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.commentPromotionTextFields, targetOverride.commentPromotionTextFields)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pauseAdEntryClass, targetOverride.pauseAdEntryClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pauseAdEntryMethod, targetOverride.pauseAdEntryMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.toolbarBase, targetOverride.toolbarBase)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.topZoneTouch, targetOverride.topZoneTouch)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.playbackState, targetOverride.playbackState)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rightViewAgency, targetOverride.rightViewAgency)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rightViewAgencyEventMethod, targetOverride.rightViewAgencyEventMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rightContainerField, targetOverride.rightContainerField)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fixedToolbarShowMethod, targetOverride.fixedToolbarShowMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.customizeToolbarShowMethod, targetOverride.customizeToolbarShowMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.customizeToolbarApplyMethod, targetOverride.customizeToolbarApplyMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.feedTabLayoutMethod, targetOverride.feedTabLayoutMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.feedTabMaskClass, targetOverride.feedTabMaskClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.feedTabMaskMethod, targetOverride.feedTabMaskMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.seriesFragmentRefreshMethod, targetOverride.seriesFragmentRefreshMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.seriesPagerGetter, targetOverride.seriesPagerGetter)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.seriesHolderGetter, targetOverride.seriesHolderGetter)) {
            return false;
        }
        // The nested list is compared element by element, and each inner list by its own
        // List.equals. A difference deep inside one inner list therefore makes the records
        // unequal.
        if (!Intrinsics.areEqual(this.seriesLayoutFields, targetOverride.seriesLayoutFields)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.progressBarAlt, targetOverride.progressBarAlt)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.oledBright, targetOverride.oledBright)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.adVideoEndShowMethod, targetOverride.adVideoEndShowMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.qualityCapsule, targetOverride.qualityCapsule)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.qualityCapsuleFinishMethod, targetOverride.qualityCapsuleFinishMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.qualityToast, targetOverride.qualityToast)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.qualityNoticeClass, targetOverride.qualityNoticeClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.qualityNoticeViewField, targetOverride.qualityNoticeViewField)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.qualityNoticeResolutionMethod, targetOverride.qualityNoticeResolutionMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.qualityNoticeEventMethod, targetOverride.qualityNoticeEventMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.playTipView, targetOverride.playTipView)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.speedPlayer, targetOverride.speedPlayer)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.speedController, targetOverride.speedController)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.speedControllerSetMethod, targetOverride.speedControllerSetMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.speedControllerCacheMethod, targetOverride.speedControllerCacheMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.speedControllerUiMethod, targetOverride.speedControllerUiMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.speedControllerMediaKeyMethod, targetOverride.speedControllerMediaKeyMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.speedControllerSourceField, targetOverride.speedControllerSourceField)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.speedControllerScopeMethod, targetOverride.speedControllerScopeMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.speedControllerCommitMethod, targetOverride.speedControllerCommitMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.speedLayoutTextMethod, targetOverride.speedLayoutTextMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.downloadConfigClass, targetOverride.downloadConfigClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.danmakuEntranceClass, targetOverride.danmakuEntranceClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.videoInfoHeaderClass, targetOverride.videoInfoHeaderClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fullscreenEnterMethod, targetOverride.fullscreenEnterMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fullscreenDataField, targetOverride.fullscreenDataField)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fullscreenWatchClass, targetOverride.fullscreenWatchClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.progressBar, targetOverride.progressBar)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.toolbarShowMethod, targetOverride.toolbarShowMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.oledApplyMethod, targetOverride.oledApplyMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.downloadLimitFields, targetOverride.downloadLimitFields)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.qualityHelperClass, targetOverride.qualityHelperClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.qualityToastField, targetOverride.qualityToastField)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.qualitySpinnerField, targetOverride.qualitySpinnerField)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.qualityTextField, targetOverride.qualityTextField)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.playTipTextField, targetOverride.playTipTextField)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.playTipShowMethod, targetOverride.playTipShowMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.playTipHideMethod, targetOverride.playTipHideMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.shortCleanManagerMethod, targetOverride.shortCleanManagerMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.autoplayPlayer, targetOverride.autoplayPlayer)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rightBindingMethods, targetOverride.rightBindingMethods)) {
            return false;
        }
        // Set equality ignores element order and the kind of set. The masked constructor's
        // EmptySet equals any other empty Set, so such a record can equal one built by the full
        // constructor with, say, an empty HashSet.
        if (!Intrinsics.areEqual(this.missedItems, targetOverride.missedItems)) {
            return false;
        }
        // Reached only when every field pair matched.
        return true;
    }

    /**
     * Computes the 31-based polynomial over every field in declaration order, with a null field
     * contributing 0. Integer overflow simply wraps. For example, with shortHolder "a" (hash 97)
     * and holderBaseS1 null, the running value is 97 * 31 = 3007 after the first step and 3007 *
     * 31 = 93217 after the second.
     */
    public int hashCode() {
        String shortHolder = this.shortHolder;
        // Starts at 0 and is filled only when rightBindingMethods is non-null, so a null list
        // contributes 0, matching the conditional hashing of every other field.
        int rightBindingMethodsHash = 0;
        // Each step adds one field's hash to the running value and multiplies by 31. Swapping two
        // fields' values therefore changes the result even when the same strings are present.
        int shortHolderHash = (shortHolder != null ? shortHolder.hashCode() : 0) * 31;
        String holderBaseS1 = this.holderBaseS1;
        int holderBaseS1Hash = (shortHolderHash + (holderBaseS1 != null ? holderBaseS1.hashCode() : 0)) * 31;
        String shortControlsMethod = this.shortControlsMethod;
        int shortControlsMethodHash = (holderBaseS1Hash + (shortControlsMethod != null ? shortControlsMethod.hashCode() : 0)) * 31;
        String shortMaskMethod = this.shortMaskMethod;
        int shortMaskMethodHash = (shortControlsMethodHash + (shortMaskMethod != null ? shortMaskMethod.hashCode() : 0)) * 31;
        String shortStateMethod = this.shortStateMethod;
        int shortStateMethodHash = (shortMaskMethodHash + (shortStateMethod != null ? shortStateMethod.hashCode() : 0)) * 31;
        String shortConfigMethod = this.shortConfigMethod;
        int shortConfigMethodHash = (shortStateMethodHash + (shortConfigMethod != null ? shortConfigMethod.hashCode() : 0)) * 31;
        String shortLayoutResetMethod = this.shortLayoutResetMethod;
        int shortLayoutResetMethodHash = (shortConfigMethodHash + (shortLayoutResetMethod != null ? shortLayoutResetMethod.hashCode() : 0)) * 31;
        String shortLandscapeMethod = this.shortLandscapeMethod;
        int shortLandscapeMethodHash = (shortLayoutResetMethodHash + (shortLandscapeMethod != null ? shortLandscapeMethod.hashCode() : 0)) * 31;
        String shortMultiSpeedMethod = this.shortMultiSpeedMethod;
        int shortMultiSpeedMethodHash = (shortLandscapeMethodHash + (shortMultiSpeedMethod != null ? shortMultiSpeedMethod.hashCode() : 0)) * 31;
        String shortMaskField = this.shortMaskField;
        int shortMaskFieldHash = (shortMultiSpeedMethodHash + (shortMaskField != null ? shortMaskField.hashCode() : 0)) * 31;
        String shortNativeClearField = this.shortNativeClearField;
        int shortNativeClearFieldHash = (shortMaskFieldHash + (shortNativeClearField != null ? shortNativeClearField.hashCode() : 0)) * 31;
        String shortCleanManagerField = this.shortCleanManagerField;
        int shortCleanManagerFieldHash = (shortNativeClearFieldHash + (shortCleanManagerField != null ? shortCleanManagerField.hashCode() : 0)) * 31;
        String shortMultiSpeedFlagField = this.shortMultiSpeedFlagField;
        int shortMultiSpeedFlagFieldHash = (shortCleanManagerFieldHash + (shortMultiSpeedFlagField != null ? shortMultiSpeedFlagField.hashCode() : 0)) * 31;
        String shortPlayerClass = this.shortPlayerClass;
        int shortPlayerClassHash = (shortMultiSpeedFlagFieldHash + (shortPlayerClass != null ? shortPlayerClass.hashCode() : 0)) * 31;
        String homeFragmentMaskMethod = this.homeFragmentMaskMethod;
        int homeFragmentMaskMethodHash = (shortPlayerClassHash + (homeFragmentMaskMethod != null ? homeFragmentMaskMethod.hashCode() : 0)) * 31;
        String homeFragmentMaskField = this.homeFragmentMaskField;
        int homeFragmentMaskFieldHash = (homeFragmentMaskMethodHash + (homeFragmentMaskField != null ? homeFragmentMaskField.hashCode() : 0)) * 31;
        String resolutionController = this.resolutionController;
        int resolutionControllerHash = (homeFragmentMaskFieldHash + (resolutionController != null ? resolutionController.hashCode() : 0)) * 31;
        String resolutionEngineField = this.resolutionEngineField;
        int resolutionEngineFieldHash = (resolutionControllerHash + (resolutionEngineField != null ? resolutionEngineField.hashCode() : 0)) * 31;
        List<String> resolutionModelMethods = this.resolutionModelMethods;
        // List.hashCode depends on element order, so reordering a list changes this term just as
        // it changes equals.
        int resolutionModelMethodsHash = (resolutionEngineFieldHash + (resolutionModelMethods != null ? resolutionModelMethods.hashCode() : 0)) * 31;
        String resolutionApplyMethod = this.resolutionApplyMethod;
        int resolutionApplyMethodHash = (resolutionModelMethodsHash + (resolutionApplyMethod != null ? resolutionApplyMethod.hashCode() : 0)) * 31;
        List<String> doubleTapHandlers = this.doubleTapHandlers;
        int doubleTapHandlersHash = (resolutionApplyMethodHash + (doubleTapHandlers != null ? doubleTapHandlers.hashCode() : 0)) * 31;
        String doubleTapLikeView = this.doubleTapLikeView;
        int doubleTapLikeViewHash = (doubleTapHandlersHash + (doubleTapLikeView != null ? doubleTapLikeView.hashCode() : 0)) * 31;
        String kmpVipModel = this.kmpVipModel;
        int kmpVipModelHash = (doubleTapLikeViewHash + (kmpVipModel != null ? kmpVipModel.hashCode() : 0)) * 31;
        List<String> kmpAcctService = this.kmpAcctService;
        int kmpAcctServiceHash = (kmpVipModelHash + (kmpAcctService != null ? kmpAcctService.hashCode() : 0)) * 31;
        String commentPromotionStateClass = this.commentPromotionStateClass;
        int commentPromotionStateClassHash = (kmpAcctServiceHash + (commentPromotionStateClass != null ? commentPromotionStateClass.hashCode() : 0)) * 31;
        List<String> commentPromotionTextFields = this.commentPromotionTextFields;
        int commentPromotionTextFieldsHash = (commentPromotionStateClassHash + (commentPromotionTextFields != null ? commentPromotionTextFields.hashCode() : 0)) * 31;
        String pauseAdEntryClass = this.pauseAdEntryClass;
        int pauseAdEntryClassHash = (commentPromotionTextFieldsHash + (pauseAdEntryClass != null ? pauseAdEntryClass.hashCode() : 0)) * 31;
        String pauseAdEntryMethod = this.pauseAdEntryMethod;
        int pauseAdEntryMethodHash = (pauseAdEntryClassHash + (pauseAdEntryMethod != null ? pauseAdEntryMethod.hashCode() : 0)) * 31;
        String toolbarBase = this.toolbarBase;
        int toolbarBaseHash = (pauseAdEntryMethodHash + (toolbarBase != null ? toolbarBase.hashCode() : 0)) * 31;
        String topZoneTouch = this.topZoneTouch;
        int topZoneTouchHash = (toolbarBaseHash + (topZoneTouch != null ? topZoneTouch.hashCode() : 0)) * 31;
        String playbackState = this.playbackState;
        int playbackStateHash = (topZoneTouchHash + (playbackState != null ? playbackState.hashCode() : 0)) * 31;
        String rightViewAgency = this.rightViewAgency;
        int rightViewAgencyHash = (playbackStateHash + (rightViewAgency != null ? rightViewAgency.hashCode() : 0)) * 31;
        String rightViewAgencyEventMethod = this.rightViewAgencyEventMethod;
        int rightViewAgencyEventMethodHash = (rightViewAgencyHash + (rightViewAgencyEventMethod != null ? rightViewAgencyEventMethod.hashCode() : 0)) * 31;
        String rightContainerField = this.rightContainerField;
        int rightContainerFieldHash = (rightViewAgencyEventMethodHash + (rightContainerField != null ? rightContainerField.hashCode() : 0)) * 31;
        String fixedToolbarShowMethod = this.fixedToolbarShowMethod;
        int fixedToolbarShowMethodHash = (rightContainerFieldHash + (fixedToolbarShowMethod != null ? fixedToolbarShowMethod.hashCode() : 0)) * 31;
        String customizeToolbarShowMethod = this.customizeToolbarShowMethod;
        int customizeToolbarShowMethodHash = (fixedToolbarShowMethodHash + (customizeToolbarShowMethod != null ? customizeToolbarShowMethod.hashCode() : 0)) * 31;
        String customizeToolbarApplyMethod = this.customizeToolbarApplyMethod;
        int customizeToolbarApplyMethodHash = (customizeToolbarShowMethodHash + (customizeToolbarApplyMethod != null ? customizeToolbarApplyMethod.hashCode() : 0)) * 31;
        String feedTabLayoutMethod = this.feedTabLayoutMethod;
        int feedTabLayoutMethodHash = (customizeToolbarApplyMethodHash + (feedTabLayoutMethod != null ? feedTabLayoutMethod.hashCode() : 0)) * 31;
        String feedTabMaskClass = this.feedTabMaskClass;
        int feedTabMaskClassHash = (feedTabLayoutMethodHash + (feedTabMaskClass != null ? feedTabMaskClass.hashCode() : 0)) * 31;
        String feedTabMaskMethod = this.feedTabMaskMethod;
        int feedTabMaskMethodHash = (feedTabMaskClassHash + (feedTabMaskMethod != null ? feedTabMaskMethod.hashCode() : 0)) * 31;
        String seriesFragmentRefreshMethod = this.seriesFragmentRefreshMethod;
        int seriesFragmentRefreshMethodHash = (feedTabMaskMethodHash + (seriesFragmentRefreshMethod != null ? seriesFragmentRefreshMethod.hashCode() : 0)) * 31;
        String seriesPagerGetter = this.seriesPagerGetter;
        int seriesPagerGetterHash = (seriesFragmentRefreshMethodHash + (seriesPagerGetter != null ? seriesPagerGetter.hashCode() : 0)) * 31;
        String seriesHolderGetter = this.seriesHolderGetter;
        int seriesHolderGetterHash = (seriesPagerGetterHash + (seriesHolderGetter != null ? seriesHolderGetter.hashCode() : 0)) * 31;
        List<List<String>> seriesLayoutFields = this.seriesLayoutFields;
        // The nested list hashes recursively through its inner lists, keeping hashCode consistent
        // with the deep comparison in equals.
        int seriesLayoutFieldsHash = (seriesHolderGetterHash + (seriesLayoutFields != null ? seriesLayoutFields.hashCode() : 0)) * 31;
        String progressBarAlt = this.progressBarAlt;
        int progressBarAltHash = (seriesLayoutFieldsHash + (progressBarAlt != null ? progressBarAlt.hashCode() : 0)) * 31;
        String oledBright = this.oledBright;
        int oledBrightHash = (progressBarAltHash + (oledBright != null ? oledBright.hashCode() : 0)) * 31;
        String adVideoEndShowMethod = this.adVideoEndShowMethod;
        int adVideoEndShowMethodHash = (oledBrightHash + (adVideoEndShowMethod != null ? adVideoEndShowMethod.hashCode() : 0)) * 31;
        String qualityCapsule = this.qualityCapsule;
        int qualityCapsuleHash = (adVideoEndShowMethodHash + (qualityCapsule != null ? qualityCapsule.hashCode() : 0)) * 31;
        String qualityCapsuleFinishMethod = this.qualityCapsuleFinishMethod;
        int qualityCapsuleFinishMethodHash = (qualityCapsuleHash + (qualityCapsuleFinishMethod != null ? qualityCapsuleFinishMethod.hashCode() : 0)) * 31;
        String qualityToast = this.qualityToast;
        int qualityToastHash = (qualityCapsuleFinishMethodHash + (qualityToast != null ? qualityToast.hashCode() : 0)) * 31;
        String qualityNoticeClass = this.qualityNoticeClass;
        int qualityNoticeClassHash = (qualityToastHash + (qualityNoticeClass != null ? qualityNoticeClass.hashCode() : 0)) * 31;
        String qualityNoticeViewField = this.qualityNoticeViewField;
        int qualityNoticeViewFieldHash = (qualityNoticeClassHash + (qualityNoticeViewField != null ? qualityNoticeViewField.hashCode() : 0)) * 31;
        String qualityNoticeResolutionMethod = this.qualityNoticeResolutionMethod;
        int qualityNoticeResolutionMethodHash = (qualityNoticeViewFieldHash + (qualityNoticeResolutionMethod != null ? qualityNoticeResolutionMethod.hashCode() : 0)) * 31;
        String qualityNoticeEventMethod = this.qualityNoticeEventMethod;
        int qualityNoticeEventMethodHash = (qualityNoticeResolutionMethodHash + (qualityNoticeEventMethod != null ? qualityNoticeEventMethod.hashCode() : 0)) * 31;
        String playTipView = this.playTipView;
        int playTipViewHash = (qualityNoticeEventMethodHash + (playTipView != null ? playTipView.hashCode() : 0)) * 31;
        String speedPlayer = this.speedPlayer;
        int speedPlayerHash = (playTipViewHash + (speedPlayer != null ? speedPlayer.hashCode() : 0)) * 31;
        String speedController = this.speedController;
        int speedControllerHash = (speedPlayerHash + (speedController != null ? speedController.hashCode() : 0)) * 31;
        String speedControllerSetMethod = this.speedControllerSetMethod;
        int speedControllerSetMethodHash = (speedControllerHash + (speedControllerSetMethod != null ? speedControllerSetMethod.hashCode() : 0)) * 31;
        String speedControllerCacheMethod = this.speedControllerCacheMethod;
        int speedControllerCacheMethodHash = (speedControllerSetMethodHash + (speedControllerCacheMethod != null ? speedControllerCacheMethod.hashCode() : 0)) * 31;
        String speedControllerUiMethod = this.speedControllerUiMethod;
        int speedControllerUiMethodHash = (speedControllerCacheMethodHash + (speedControllerUiMethod != null ? speedControllerUiMethod.hashCode() : 0)) * 31;
        String speedControllerMediaKeyMethod = this.speedControllerMediaKeyMethod;
        int speedControllerMediaKeyMethodHash = (speedControllerUiMethodHash + (speedControllerMediaKeyMethod != null ? speedControllerMediaKeyMethod.hashCode() : 0)) * 31;
        String speedControllerSourceField = this.speedControllerSourceField;
        int speedControllerSourceFieldHash = (speedControllerMediaKeyMethodHash + (speedControllerSourceField != null ? speedControllerSourceField.hashCode() : 0)) * 31;
        String speedControllerScopeMethod = this.speedControllerScopeMethod;
        int speedControllerScopeMethodHash = (speedControllerSourceFieldHash + (speedControllerScopeMethod != null ? speedControllerScopeMethod.hashCode() : 0)) * 31;
        String speedControllerCommitMethod = this.speedControllerCommitMethod;
        int speedControllerCommitMethodHash = (speedControllerScopeMethodHash + (speedControllerCommitMethod != null ? speedControllerCommitMethod.hashCode() : 0)) * 31;
        String speedLayoutTextMethod = this.speedLayoutTextMethod;
        int speedLayoutTextMethodHash = (speedControllerCommitMethodHash + (speedLayoutTextMethod != null ? speedLayoutTextMethod.hashCode() : 0)) * 31;
        String downloadConfigClass = this.downloadConfigClass;
        int downloadConfigClassHash = (speedLayoutTextMethodHash + (downloadConfigClass != null ? downloadConfigClass.hashCode() : 0)) * 31;
        String danmakuEntranceClass = this.danmakuEntranceClass;
        int danmakuEntranceClassHash = (downloadConfigClassHash + (danmakuEntranceClass != null ? danmakuEntranceClass.hashCode() : 0)) * 31;
        String videoInfoHeaderClass = this.videoInfoHeaderClass;
        int videoInfoHeaderClassHash = (danmakuEntranceClassHash + (videoInfoHeaderClass != null ? videoInfoHeaderClass.hashCode() : 0)) * 31;
        String fullscreenEnterMethod = this.fullscreenEnterMethod;
        int fullscreenEnterMethodHash = (videoInfoHeaderClassHash + (fullscreenEnterMethod != null ? fullscreenEnterMethod.hashCode() : 0)) * 31;
        String fullscreenDataField = this.fullscreenDataField;
        int fullscreenDataFieldHash = (fullscreenEnterMethodHash + (fullscreenDataField != null ? fullscreenDataField.hashCode() : 0)) * 31;
        String fullscreenWatchClass = this.fullscreenWatchClass;
        int fullscreenWatchClassHash = (fullscreenDataFieldHash + (fullscreenWatchClass != null ? fullscreenWatchClass.hashCode() : 0)) * 31;
        String progressBar = this.progressBar;
        int progressBarHash = (fullscreenWatchClassHash + (progressBar != null ? progressBar.hashCode() : 0)) * 31;
        String toolbarShowMethod = this.toolbarShowMethod;
        int toolbarShowMethodHash = (progressBarHash + (toolbarShowMethod != null ? toolbarShowMethod.hashCode() : 0)) * 31;
        String oledApplyMethod = this.oledApplyMethod;
        int oledApplyMethodHash = (toolbarShowMethodHash + (oledApplyMethod != null ? oledApplyMethod.hashCode() : 0)) * 31;
        List<String> downloadLimitFields = this.downloadLimitFields;
        int downloadLimitFieldsHash = (oledApplyMethodHash + (downloadLimitFields != null ? downloadLimitFields.hashCode() : 0)) * 31;
        String qualityHelperClass = this.qualityHelperClass;
        int qualityHelperClassHash = (downloadLimitFieldsHash + (qualityHelperClass != null ? qualityHelperClass.hashCode() : 0)) * 31;
        String qualityToastField = this.qualityToastField;
        int qualityToastFieldHash = (qualityHelperClassHash + (qualityToastField != null ? qualityToastField.hashCode() : 0)) * 31;
        String qualitySpinnerField = this.qualitySpinnerField;
        int qualitySpinnerFieldHash = (qualityToastFieldHash + (qualitySpinnerField != null ? qualitySpinnerField.hashCode() : 0)) * 31;
        String qualityTextField = this.qualityTextField;
        int qualityTextFieldHash = (qualitySpinnerFieldHash + (qualityTextField != null ? qualityTextField.hashCode() : 0)) * 31;
        String playTipTextField = this.playTipTextField;
        int playTipTextFieldHash = (qualityTextFieldHash + (playTipTextField != null ? playTipTextField.hashCode() : 0)) * 31;
        String playTipShowMethod = this.playTipShowMethod;
        int playTipShowMethodHash = (playTipTextFieldHash + (playTipShowMethod != null ? playTipShowMethod.hashCode() : 0)) * 31;
        String playTipHideMethod = this.playTipHideMethod;
        int playTipHideMethodHash = (playTipShowMethodHash + (playTipHideMethod != null ? playTipHideMethod.hashCode() : 0)) * 31;
        String shortCleanManagerMethod = this.shortCleanManagerMethod;
        int shortCleanManagerMethodHash = (playTipHideMethodHash + (shortCleanManagerMethod != null ? shortCleanManagerMethod.hashCode() : 0)) * 31;
        String autoplayPlayer = this.autoplayPlayer;
        int autoplayPlayerHash = (shortCleanManagerMethodHash + (autoplayPlayer != null ? autoplayPlayer.hashCode() : 0)) * 31;
        List<String> rightBindingMethods = this.rightBindingMethods;
        if (rightBindingMethods != null) {
            rightBindingMethodsHash = rightBindingMethods.hashCode();
        }
        // missedItems is the last term. It is added without a further multiplication and without a
        // null guard, so a null set makes this call throw a NullPointerException. With every other
        // field null and an empty set (hash 0, as for any empty Set), the whole result is 0; the
        // masked constructor with all mask bits set yields exactly such a record.
        return ((autoplayPlayerHash + rightBindingMethodsHash) * 31) + this.missedItems.hashCode();
    }

    /**
     * Produces one line of the form TargetOverride(name=value, ...) covering every field in
     * declaration order. StringBuilder.append prints a null field as null and renders lists and
     * sets through their own toString, so an empty list or the masked constructor's set appears as
     * [].
     */
    public String toString() {
        // The opening text already carries the first label, so each later field is preceded by its
        // separator and label, and the closing parenthesis is appended last.
        StringBuilder sb = new StringBuilder("TargetOverride(shortHolder=");
        sb.append(this.shortHolder);
        sb.append(", holderBaseS1=");
        sb.append(this.holderBaseS1);
        sb.append(", shortControlsMethod=");
        sb.append(this.shortControlsMethod);
        sb.append(", shortMaskMethod=");
        sb.append(this.shortMaskMethod);
        sb.append(", shortStateMethod=");
        sb.append(this.shortStateMethod);
        sb.append(", shortConfigMethod=");
        sb.append(this.shortConfigMethod);
        sb.append(", shortLayoutResetMethod=");
        sb.append(this.shortLayoutResetMethod);
        sb.append(", shortLandscapeMethod=");
        sb.append(this.shortLandscapeMethod);
        sb.append(", shortMultiSpeedMethod=");
        sb.append(this.shortMultiSpeedMethod);
        sb.append(", shortMaskField=");
        sb.append(this.shortMaskField);
        sb.append(", shortNativeClearField=");
        sb.append(this.shortNativeClearField);
        sb.append(", shortCleanManagerField=");
        sb.append(this.shortCleanManagerField);
        sb.append(", shortMultiSpeedFlagField=");
        sb.append(this.shortMultiSpeedFlagField);
        sb.append(", shortPlayerClass=");
        sb.append(this.shortPlayerClass);
        sb.append(", homeFragmentMaskMethod=");
        sb.append(this.homeFragmentMaskMethod);
        sb.append(", homeFragmentMaskField=");
        sb.append(this.homeFragmentMaskField);
        sb.append(", resolutionController=");
        sb.append(this.resolutionController);
        sb.append(", resolutionEngineField=");
        sb.append(this.resolutionEngineField);
        sb.append(", resolutionModelMethods=");
        // Lists print as bracketed, comma-separated elements, for example [x, y], so list values
        // are visually distinct from plain strings in the output.
        sb.append(this.resolutionModelMethods);
        sb.append(", resolutionApplyMethod=");
        sb.append(this.resolutionApplyMethod);
        sb.append(", doubleTapHandlers=");
        sb.append(this.doubleTapHandlers);
        sb.append(", doubleTapLikeView=");
        sb.append(this.doubleTapLikeView);
        sb.append(", kmpVipModel=");
        sb.append(this.kmpVipModel);
        sb.append(", kmpAcctService=");
        sb.append(this.kmpAcctService);
        sb.append(", commentPromotionStateClass=");
        sb.append(this.commentPromotionStateClass);
        sb.append(", commentPromotionTextFields=");
        sb.append(this.commentPromotionTextFields);
        sb.append(", pauseAdEntryClass=");
        sb.append(this.pauseAdEntryClass);
        sb.append(", pauseAdEntryMethod=");
        sb.append(this.pauseAdEntryMethod);
        sb.append(", toolbarBase=");
        sb.append(this.toolbarBase);
        sb.append(", topZoneTouch=");
        sb.append(this.topZoneTouch);
        sb.append(", playbackState=");
        sb.append(this.playbackState);
        sb.append(", rightViewAgency=");
        sb.append(this.rightViewAgency);
        sb.append(", rightViewAgencyEventMethod=");
        sb.append(this.rightViewAgencyEventMethod);
        sb.append(", rightContainerField=");
        sb.append(this.rightContainerField);
        sb.append(", fixedToolbarShowMethod=");
        sb.append(this.fixedToolbarShowMethod);
        sb.append(", customizeToolbarShowMethod=");
        sb.append(this.customizeToolbarShowMethod);
        sb.append(", customizeToolbarApplyMethod=");
        sb.append(this.customizeToolbarApplyMethod);
        sb.append(", feedTabLayoutMethod=");
        sb.append(this.feedTabLayoutMethod);
        sb.append(", feedTabMaskClass=");
        sb.append(this.feedTabMaskClass);
        sb.append(", feedTabMaskMethod=");
        sb.append(this.feedTabMaskMethod);
        sb.append(", seriesFragmentRefreshMethod=");
        sb.append(this.seriesFragmentRefreshMethod);
        sb.append(", seriesPagerGetter=");
        sb.append(this.seriesPagerGetter);
        sb.append(", seriesHolderGetter=");
        sb.append(this.seriesHolderGetter);
        sb.append(", seriesLayoutFields=");
        // The nested list prints as brackets within brackets, each inner list in its own pair of
        // square brackets.
        sb.append(this.seriesLayoutFields);
        sb.append(", progressBarAlt=");
        sb.append(this.progressBarAlt);
        sb.append(", oledBright=");
        sb.append(this.oledBright);
        sb.append(", adVideoEndShowMethod=");
        sb.append(this.adVideoEndShowMethod);
        sb.append(", qualityCapsule=");
        sb.append(this.qualityCapsule);
        sb.append(", qualityCapsuleFinishMethod=");
        sb.append(this.qualityCapsuleFinishMethod);
        sb.append(", qualityToast=");
        sb.append(this.qualityToast);
        sb.append(", qualityNoticeClass=");
        sb.append(this.qualityNoticeClass);
        sb.append(", qualityNoticeViewField=");
        sb.append(this.qualityNoticeViewField);
        sb.append(", qualityNoticeResolutionMethod=");
        sb.append(this.qualityNoticeResolutionMethod);
        sb.append(", qualityNoticeEventMethod=");
        sb.append(this.qualityNoticeEventMethod);
        sb.append(", playTipView=");
        sb.append(this.playTipView);
        sb.append(", speedPlayer=");
        sb.append(this.speedPlayer);
        sb.append(", speedController=");
        sb.append(this.speedController);
        sb.append(", speedControllerSetMethod=");
        sb.append(this.speedControllerSetMethod);
        sb.append(", speedControllerCacheMethod=");
        sb.append(this.speedControllerCacheMethod);
        sb.append(", speedControllerUiMethod=");
        sb.append(this.speedControllerUiMethod);
        sb.append(", speedControllerMediaKeyMethod=");
        sb.append(this.speedControllerMediaKeyMethod);
        sb.append(", speedControllerSourceField=");
        sb.append(this.speedControllerSourceField);
        sb.append(", speedControllerScopeMethod=");
        sb.append(this.speedControllerScopeMethod);
        sb.append(", speedControllerCommitMethod=");
        sb.append(this.speedControllerCommitMethod);
        sb.append(", speedLayoutTextMethod=");
        sb.append(this.speedLayoutTextMethod);
        sb.append(", downloadConfigClass=");
        sb.append(this.downloadConfigClass);
        sb.append(", danmakuEntranceClass=");
        sb.append(this.danmakuEntranceClass);
        sb.append(", videoInfoHeaderClass=");
        sb.append(this.videoInfoHeaderClass);
        sb.append(", fullscreenEnterMethod=");
        sb.append(this.fullscreenEnterMethod);
        sb.append(", fullscreenDataField=");
        sb.append(this.fullscreenDataField);
        sb.append(", fullscreenWatchClass=");
        sb.append(this.fullscreenWatchClass);
        sb.append(", progressBar=");
        sb.append(this.progressBar);
        sb.append(", toolbarShowMethod=");
        sb.append(this.toolbarShowMethod);
        sb.append(", oledApplyMethod=");
        sb.append(this.oledApplyMethod);
        sb.append(", downloadLimitFields=");
        sb.append(this.downloadLimitFields);
        sb.append(", qualityHelperClass=");
        sb.append(this.qualityHelperClass);
        sb.append(", qualityToastField=");
        sb.append(this.qualityToastField);
        sb.append(", qualitySpinnerField=");
        sb.append(this.qualitySpinnerField);
        sb.append(", qualityTextField=");
        sb.append(this.qualityTextField);
        sb.append(", playTipTextField=");
        sb.append(this.playTipTextField);
        sb.append(", playTipShowMethod=");
        sb.append(this.playTipShowMethod);
        sb.append(", playTipHideMethod=");
        sb.append(this.playTipHideMethod);
        sb.append(", shortCleanManagerMethod=");
        sb.append(this.shortCleanManagerMethod);
        sb.append(", autoplayPlayer=");
        sb.append(this.autoplayPlayer);
        sb.append(", rightBindingMethods=");
        sb.append(this.rightBindingMethods);
        // Printed under the label missed rather than the field name, the same name the null check
        // in copy$default reports. Text produced here uses that label.
        sb.append(", missed=");
        sb.append(this.missedItems);
        sb.append(')');
        return sb.toString();
    }
}
