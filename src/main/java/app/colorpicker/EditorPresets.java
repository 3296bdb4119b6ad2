/*
 * Holds the editor's built-in choices as static lists of color fills, canvas aspect ratios and
 * blur levels, filled in a fixed order by the static initializer when the class is first used.
 * Once the lists are built, the initializer writes default selections into the shared AppState
 * instance: a blur option taken by index, and the ORIGINAL canvas size found through
 * originalCanvasSize. That method scans canvasSizes by code, so it depends on that list being
 * filled first. The lists are static and mutable, so any change one caller makes is seen by every
 * other caller.
 */
package app.colorpicker;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import app.video.editor.AppState;

/**
 * Abstract and holding only static members, so the presets belong to the class itself and are
 * built once, when the class is initialized.
 */
public abstract class EditorPresets {

    /**
     * Color choices in display order: None, the Picker swatch set, then gradients and then solids.
     */
    public static final ArrayList colorPresets = new ArrayList();

    /**
     * Canvas aspect options; the static block adds them so that each id equals its index.
     */
    public static final ArrayList canvasSizes = new ArrayList();

    /**
     * Not final and starts empty, so the whole list can be replaced.
     */
    public static ArrayList items = new ArrayList();

    /**
     * Blur choices, with ids 0 to 5 at matching indexes.
     */
    public static final ArrayList blurOptions = new ArrayList();

    /**
     * Starts as Kotlin's read-only empty list, whose add throws UnsupportedOperationException, so
     * callers must assign a new list rather than add to this one.
     */
    public static List entries = CollectionsKt.emptyList();

    /**
     * Assigned at the end of the static block; a static final field must be set exactly once
     * there.
     */
    public static final ArrayList specialIds;

    static {
        // The None option carries no colors.
        colorPresets.add(new ColorCanvas(0, FillType.None, new int[0]));
        // The Picker entry shares id 0 with None and holds eight swatches parsed from hex strings;
        // Color.parseColor throws IllegalArgumentException on a malformed string, which would make
        // class initialization fail.
        colorPresets.add(new ColorCanvas(0, FillType.Picker,
                new int[]{Color.parseColor("#F9E833"), Color.parseColor("#277F6E"), Color.parseColor("#BCC9D2"),
                Color.parseColor("#CC08F0"), Color.parseColor("#FD4E51"), Color.parseColor("#FD581F"),
                Color.parseColor("#FD6420"), Color.parseColor("#F3A427")}));
        // Gradient presets hold two colors each as packed ARGB ints in signed decimal, the same
        // form Color.parseColor returns; an opaque color has its top bit set and so is written as
        // a negative number.
        FillType gradient = FillType.Gradient;
        colorPresets.add(new ColorCanvas(1, gradient, new int[]{-7056141, -7945484}));
        colorPresets.add(new ColorCanvas(2, gradient, new int[]{-15077210, -11361571}));
        colorPresets.add(new ColorCanvas(3, gradient, new int[]{-11927328, -512542}));
        colorPresets.add(new ColorCanvas(4, gradient, new int[]{-676071, -973039}));
        colorPresets.add(new ColorCanvas(5, gradient, new int[]{-16736257, -1298613}));
        colorPresets.add(new ColorCanvas(6, gradient, new int[]{-8847402, -5701768}));
        colorPresets.add(new ColorCanvas(7, gradient, new int[]{-16419354, -16715168}));
        colorPresets.add(new ColorCanvas(8, gradient, new int[]{-1177223, -38400}));
        colorPresets.add(new ColorCanvas(9, gradient, new int[]{-228, -16727041}));
        colorPresets.add(new ColorCanvas(10, gradient, new int[]{-14688769, -46305}));
        colorPresets.add(new ColorCanvas(11, gradient, new int[]{-2369956, -11135824}));
        colorPresets.add(new ColorCanvas(12, gradient, new int[]{-2350032, -8698985}));
        colorPresets.add(new ColorCanvas(13, gradient, new int[]{-12333406, -15181155}));
        colorPresets.add(new ColorCanvas(14, gradient, new int[]{-501850, -42920}));
        colorPresets.add(new ColorCanvas(15, gradient, new int[]{-22703, -7591}));
        colorPresets.add(new ColorCanvas(16, gradient, new int[]{-5458203, -7930392}));
        colorPresets.add(new ColorCanvas(17, gradient, new int[]{-276524, -6842640}));
        colorPresets.add(new ColorCanvas(18, gradient, new int[]{-1578565, -12567734}));
        colorPresets.add(new ColorCanvas(19, gradient, new int[]{-471590, -14865564}));
        colorPresets.add(new ColorCanvas(20, gradient, new int[]{-541801, -2269559}));
        colorPresets.add(new ColorCanvas(21, gradient, new int[]{-12093722, -7449367}));
        colorPresets.add(new ColorCanvas(22, gradient, new int[]{-14738388, -7172693}));
        colorPresets.add(new ColorCanvas(23, gradient, new int[]{-16723201, -12944427}));
        colorPresets.add(new ColorCanvas(24, gradient, new int[]{-20547, -3539009}));
        colorPresets.add(new ColorCanvas(25, gradient, new int[]{-9379339, -11884}));
        colorPresets.add(new ColorCanvas(26, gradient, new int[]{-4436324, -522407}));
        colorPresets.add(new ColorCanvas(27, gradient, new int[]{-1, -1098954}));
        colorPresets.add(new ColorCanvas(28, gradient, new int[]{-13045891, -15623794}));
        // Solid presets hold a single color each, with ids continuing from 29 after the gradients.
        FillType solid = FillType.Solid;
        colorPresets.add(new ColorCanvas(29, solid, new int[]{-334442}));
        colorPresets.add(new ColorCanvas(30, solid, new int[]{-8356}));
        colorPresets.add(new ColorCanvas(31, solid, new int[]{-7532}));
        colorPresets.add(new ColorCanvas(32, solid, new int[]{Color.parseColor("#F3A427")}));
        colorPresets.add(new ColorCanvas(33, solid, new int[]{-7258}));
        colorPresets.add(new ColorCanvas(34, solid, new int[]{-536220}));
        colorPresets.add(new ColorCanvas(35, solid, new int[]{-801987}));
        colorPresets.add(new ColorCanvas(36, solid, new int[]{-609988}));
        colorPresets.add(new ColorCanvas(37, solid, new int[]{-2779102}));
        colorPresets.add(new ColorCanvas(38, solid, new int[]{-688606}));
        colorPresets.add(new ColorCanvas(39, solid, new int[]{-336425}));
        colorPresets.add(new ColorCanvas(40, solid, new int[]{-274759}));
        colorPresets.add(new ColorCanvas(41, solid, new int[]{-672607}));
        colorPresets.add(new ColorCanvas(42, solid, new int[]{-1271179}));
        colorPresets.add(new ColorCanvas(43, solid, new int[]{-2710917}));
        colorPresets.add(new ColorCanvas(44, solid, new int[]{-6729134}));
        colorPresets.add(new ColorCanvas(45, solid, new int[]{-207406}));
        colorPresets.add(new ColorCanvas(46, solid, new int[]{-411216}));
        colorPresets.add(new ColorCanvas(47, solid, new int[]{-1142139}));
        colorPresets.add(new ColorCanvas(48, solid, new int[]{-2067360}));
        colorPresets.add(new ColorCanvas(49, solid, new int[]{-1026241}));
        colorPresets.add(new ColorCanvas(50, solid, new int[]{-1883351}));
        colorPresets.add(new ColorCanvas(51, solid, new int[]{-3859680}));
        colorPresets.add(new ColorCanvas(52, solid, new int[]{-5107154}));
        colorPresets.add(new ColorCanvas(53, solid, new int[]{-8897728}));
        colorPresets.add(new ColorCanvas(54, solid, new int[]{-4497564}));
        colorPresets.add(new ColorCanvas(55, solid, new int[]{-3047548}));
        colorPresets.add(new ColorCanvas(56, solid, new int[]{-1847094}));
        colorPresets.add(new ColorCanvas(57, solid, new int[]{-2508875}));
        colorPresets.add(new ColorCanvas(58, solid, new int[]{-4023661}));
        colorPresets.add(new ColorCanvas(59, solid, new int[]{-202519}));
        colorPresets.add(new ColorCanvas(60, solid, new int[]{-1065527}));
        colorPresets.add(new ColorCanvas(61, solid, new int[]{-2120268}));
        colorPresets.add(new ColorCanvas(62, solid, new int[]{-1929819}));
        colorPresets.add(new ColorCanvas(63, solid, new int[]{-1738082}));
        colorPresets.add(new ColorCanvas(64, solid, new int[]{-1163637}));
        colorPresets.add(new ColorCanvas(65, solid, new int[]{-1125933}));
        colorPresets.add(new ColorCanvas(66, solid, new int[]{-3770733}));
        colorPresets.add(new ColorCanvas(67, solid, new int[]{-3646083}));
        colorPresets.add(new ColorCanvas(68, solid, new int[]{-5417870}));
        colorPresets.add(new ColorCanvas(69, solid, new int[]{-5950641}));
        colorPresets.add(new ColorCanvas(70, solid, new int[]{-2375733}));
        colorPresets.add(new ColorCanvas(71, solid, new int[]{-4681534}));
        colorPresets.add(new ColorCanvas(72, solid, new int[]{-6521944}));
        colorPresets.add(new ColorCanvas(73, solid, new int[]{-11520431}));
        colorPresets.add(new ColorCanvas(74, solid, new int[]{-4080695}));
        colorPresets.add(new ColorCanvas(75, solid, new int[]{-5527088}));
        colorPresets.add(new ColorCanvas(76, solid, new int[]{-4409123}));
        colorPresets.add(new ColorCanvas(77, solid, new int[]{-8290896}));
        colorPresets.add(new ColorCanvas(78, solid, new int[]{-9274709}));
        colorPresets.add(new ColorCanvas(79, solid, new int[]{-9546343}));
        colorPresets.add(new ColorCanvas(80, solid, new int[]{-11968875}));
        colorPresets.add(new ColorCanvas(81, solid, new int[]{-3678732}));
        colorPresets.add(new ColorCanvas(82, solid, new int[]{-11947038}));
        colorPresets.add(new ColorCanvas(83, solid, new int[]{-15564863}));
        colorPresets.add(new ColorCanvas(84, solid, new int[]{-9546343}));
        colorPresets.add(new ColorCanvas(85, solid, new int[]{-8290896}));
        colorPresets.add(new ColorCanvas(86, solid, new int[]{-11968875}));
        colorPresets.add(new ColorCanvas(87, solid, new int[]{-11947038}));
        colorPresets.add(new ColorCanvas(88, solid, new int[]{-15564863}));
        colorPresets.add(new ColorCanvas(89, solid, new int[]{-15119740}));
        colorPresets.add(new ColorCanvas(90, solid, new int[]{-15963520}));
        colorPresets.add(new ColorCanvas(91, solid, new int[]{-11945523}));
        colorPresets.add(new ColorCanvas(92, solid, new int[]{-10303802}));
        colorPresets.add(new ColorCanvas(93, solid, new int[]{-15096152}));
        colorPresets.add(new ColorCanvas(94, solid, new int[]{-7487064}));
        colorPresets.add(new ColorCanvas(95, solid, new int[]{-5515091}));
        colorPresets.add(new ColorCanvas(1, solid, new int[]{-9980579}));
        colorPresets.add(new ColorCanvas(96, solid, new int[]{-14968766}));
        colorPresets.add(new ColorCanvas(97, solid, new int[]{-4992458}));
        colorPresets.add(new ColorCanvas(98, solid, new int[]{-2956912}));
        colorPresets.add(new ColorCanvas(99, solid, new int[]{-1449065}));
        colorPresets.add(new ColorCanvas(100, solid, new int[]{-2573207}));
        colorPresets.add(new ColorCanvas(101, solid, new int[]{-4808396}));
        colorPresets.add(new ColorCanvas(102, solid, new int[]{-5339837}));
        colorPresets.add(new ColorCanvas(103, solid, new int[]{-8686281}));
        colorPresets.add(new ColorCanvas(104, solid, new int[]{-7170173}));
        colorPresets.add(new ColorCanvas(105, solid, new int[]{-4866363}));
        colorPresets.add(new ColorCanvas(106, solid, new int[]{-7301219}));
        colorPresets.add(new ColorCanvas(107, solid, new int[]{-8092538}));
        colorPresets.add(new ColorCanvas(108, solid, new int[]{-5597570}));
        colorPresets.add(new ColorCanvas(109, solid, new int[]{-11781331}));
        colorPresets.add(new ColorCanvas(110, solid, new int[]{-10600145}));
        colorPresets.add(new ColorCanvas(111, solid, new int[]{-12968170}));
        colorPresets.add(new ColorCanvas(112, solid, new int[]{-13357261}));
        colorPresets.add(new ColorCanvas(113, solid, new int[]{-15726584}));
        colorPresets.add(new ColorCanvas(114, solid, new int[]{-1}));
        // add(0, ...) on the still-empty list puts the ORIGINAL entry (code 9) first; the
        // following add calls append in order, so ids 0 to 8 equal the list positions.
        canvasSizes.add(0, new CanvasSizeInfo(1.0f, 1.0f, 0, 9));
        // The ratios match the label for the code, e.g. 9:16 carries code 2, NINE_SIXTEEN_9_16;
        // the code does not follow the id, since id 1 has code 2 and id 2 has code 1.
        canvasSizes.add(new CanvasSizeInfo(9.0f, 16.0f, 1, 2));
        canvasSizes.add(new CanvasSizeInfo(16.0f, 9.0f, 2, 1));
        canvasSizes.add(new CanvasSizeInfo(1.0f, 1.0f, 3, 3));
        canvasSizes.add(new CanvasSizeInfo(4.0f, 3.0f, 4, 4));
        canvasSizes.add(new CanvasSizeInfo(2.0f, 1.0f, 5, 6));
        canvasSizes.add(new CanvasSizeInfo(2.35f, 1.0f, 6, 7));
        canvasSizes.add(new CanvasSizeInfo(3.0f, 4.0f, 7, 5));
        canvasSizes.add(new CanvasSizeInfo(1.85f, 1.0f, 8, 8));
        // Option 0 carries -1 percent, outside the range of the others; options 1 to 5 step by 25
        // from 0 to 100.
        blurOptions.add(new BlurOption(0, -1.0f));
        blurOptions.add(new BlurOption(1, 0.0f));
        blurOptions.add(new BlurOption(2, 25.0f));
        blurOptions.add(new BlurOption(3, 50.0f));
        blurOptions.add(new BlurOption(4, 75.0f));
        blurOptions.add(new BlurOption(5, 100.0f));
        // The first use of EditorPresets overwrites whatever activeOverlay and activeSound held in
        // the shared AppState.
        AppState appState = AppState.instance;
        // Index 2 is the 25 percent option, because ids match positions in blurOptions.
        appState.activeOverlay = (EffectOption) blurOptions.get(2);
        // This call must come after canvasSizes is filled; with the defaults it returns the code 9
        // entry at index 0.
        appState.activeSound = originalCanvasSize();
        // Holds boxed Integers, so calling remove with a plain int removes by index, not by value.
        specialIds = CollectionsKt.arrayListOf(4, 6, 7, 10, 11);
    }

    // Returns the ORIGINAL canvas size entry, else the first entry, else a new ORIGINAL one
    public static CanvasSizeInfo originalCanvasSize() {
        // A linear scan that matches on the canvasSize code, not the id, and returns the first
        // hit.
        Iterator it = canvasSizes.iterator();
        while (it.hasNext()) {
            CanvasSizeInfo canvasSizeInfo = (CanvasSizeInfo) it.next();
            if (canvasSizeInfo.canvasSize == 9) {
                return canvasSizeInfo;
            }
        }
        // The fallback builds a fresh 1:1 ORIGINAL object on each call; it is not the same
        // reference as any list entry, but equals still matches it to an entry (1, 1, 0, 9).
        return canvasSizes.size() > 0 ? (CanvasSizeInfo) canvasSizes.get(0) : new CanvasSizeInfo(1.0f, 1.0f, 0, 9);
    }
}
