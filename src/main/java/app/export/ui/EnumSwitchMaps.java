/*
 * Builds int tables once, when the class loads, that a switch on an enum can index by ordinal to
 * get a case number. An entry left at 0 matches no case and falls to the default branch. Each
 * write sits in its own try block that swallows NoSuchFieldError, so an enum constant missing at
 * run time leaves only that slot at 0 and class loading still succeeds.
 */
package app.export.ui;

// Ordinal-to-case lookup tables used by switch statements elsewhere.
public abstract class EnumSwitchMaps {
    /**
     * Refers to the nine-slot table built in shareTargetCases. Slots 7 and 8 are never written and
     * stay 0. For example, ordinal 3 reads 2 and so selects case 2.
     */
    public static final int[] SHARE_TARGET_SWITCH_MAP;
    /**
     * Refers to the eight-slot table built in saveActionCases. Slots 0 and 5 stay 0, and ordinal 7
     * reads 1.
     */
    public static final int[] SAVE_SUCCESS_ACTION_SWITCH_MAP;

    static {
        // The array is sized from ShareTarget.values(), so the writes below need at least eleven
        // constants. A write past the end throws ArrayIndexOutOfBoundsException, which the
        // NoSuchFieldError catches do not cover, so class loading fails.
        int[] shareTargets = new int[ShareTarget.values().length];
        try {
            shareTargets[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // Reading ShareTarget.MORE is the step that can raise NoSuchFieldError here; a store
            // to a constant array index cannot.
            ShareTarget target = ShareTarget.MORE;
            shareTargets[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ShareTarget target = ShareTarget.MORE;
            shareTargets[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ShareTarget target = ShareTarget.MORE;
            shareTargets[10] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ShareTarget target = ShareTarget.MORE;
            shareTargets[8] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ShareTarget target = ShareTarget.MORE;
            shareTargets[1] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ShareTarget target = ShareTarget.MORE;
            shareTargets[5] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ShareTarget target = ShareTarget.MORE;
            shareTargets[2] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            ShareTarget target = ShareTarget.MORE;
            shareTargets[6] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            ShareTarget target = ShareTarget.MORE;
            shareTargets[7] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            ShareTarget target = ShareTarget.MORE;
            shareTargets[9] = 11;
        } catch (NoSuchFieldError e) {}
        // Unlike the tables above, its fixed length of 9 does not follow the size of any enum.
        // Seven of its slots get the case numbers 1 to 7.
        int[] shareTargetCases = new int[9];
        try {
            shareTargetCases[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            shareTargetCases[3] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            shareTargetCases[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            shareTargetCases[1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            shareTargetCases[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            shareTargetCases[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            shareTargetCases[6] = 7;
        } catch (NoSuchFieldError e) {}
        SHARE_TARGET_SWITCH_MAP = shareTargetCases;
        // The array is sized from SaveSuccessAction.values(), and the write to slot 11 needs at
        // least twelve constants. With fewer, class loading fails with
        // ArrayIndexOutOfBoundsException.
        int[] saveActions = new int[SaveSuccessAction.values().length];
        try {
            saveActions[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SaveSuccessAction action = SaveSuccessAction.SAVE_SUCCESS_ACTION_NONE;
            saveActions[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SaveSuccessAction action = SaveSuccessAction.SAVE_SUCCESS_ACTION_NONE;
            saveActions[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            SaveSuccessAction action = SaveSuccessAction.SAVE_SUCCESS_ACTION_NONE;
            saveActions[2] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            SaveSuccessAction action = SaveSuccessAction.SAVE_SUCCESS_ACTION_NONE;
            saveActions[11] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            SaveSuccessAction action = SaveSuccessAction.SAVE_SUCCESS_ACTION_NONE;
            saveActions[4] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            SaveSuccessAction action = SaveSuccessAction.SAVE_SUCCESS_ACTION_NONE;
            saveActions[5] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            SaveSuccessAction action = SaveSuccessAction.SAVE_SUCCESS_ACTION_NONE;
            saveActions[6] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            SaveSuccessAction action = SaveSuccessAction.SAVE_SUCCESS_ACTION_NONE;
            saveActions[7] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            SaveSuccessAction action = SaveSuccessAction.SAVE_SUCCESS_ACTION_NONE;
            saveActions[8] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            SaveSuccessAction action = SaveSuccessAction.SAVE_SUCCESS_ACTION_NONE;
            saveActions[9] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            SaveSuccessAction action = SaveSuccessAction.SAVE_SUCCESS_ACTION_NONE;
            saveActions[10] = 12;
        } catch (NoSuchFieldError e) {}
        // The array is sized from EditMode.values(), and slot 4 is the highest one written, so the
        // enum needs at least five constants.
        int[] editModes = new int[EditMode.values().length];
        try {
            editModes[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            EditMode mode = EditMode.CUT_VIDEO;
            editModes[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            EditMode mode = EditMode.CUT_VIDEO;
            editModes[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            EditMode mode = EditMode.CUT_VIDEO;
            editModes[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            EditMode mode = EditMode.CUT_VIDEO;
            editModes[4] = 5;
        } catch (NoSuchFieldError e) {}
        // Case numbers rise as the slot numbers fall here: slot 7 gets 1 and slot 6 gets 2. So the
        // case numbers follow the order of the writes, not the ordinal order.
        int[] saveActionCases = new int[8];
        try {
            saveActionCases[7] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            saveActionCases[6] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            saveActionCases[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            saveActionCases[2] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            saveActionCases[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            saveActionCases[1] = 6;
        } catch (NoSuchFieldError e) {}
        SAVE_SUCCESS_ACTION_SWITCH_MAP = saveActionCases;
    }
}
