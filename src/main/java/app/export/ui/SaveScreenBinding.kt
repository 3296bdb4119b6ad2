package app.export.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.records.RecordPredicate

/**
 * Every field is typed Any?, so callers must cast each one to the type they expect.
 */
class SaveScreenBinding : ViewBinding {
    /**
     * The two constructors fill the same fields; the second takes typed callbacks and defaults
     * isFatalRecord to RecordPredicate(17) and onFinish to null.
     */
    @JvmField val rootView: Any?
    @JvmField val name: Any?
    @JvmField val transform: Any?
    @JvmField val onStart: Any?
    @JvmField val onSuccess: Any?
    @JvmField val onFailure: Any?
    @JvmField val onProgress: Any?
    @JvmField val onCancel: Any?
    @JvmField val onPause: Any?
    @JvmField val onResume: Any?
    @JvmField val onComplete: Any?
    @JvmField val isFatalRecord: Any?
    @JvmField val onFinish: Any?

    constructor(
        rootView: Any?,
        name: Any?,
        transform: Any?,
        onStart: Any?,
        onSuccess: Any?,
        onFailure: Any?,
        onProgress: Any?,
        onCancel: Any?,
        onPause: Any?,
        onResume: Any?,
        onComplete: Any?,
        isFatalRecord: Any?,
        onFinish: Any?
    ) {
        this.rootView = rootView
        this.name = name
        this.transform = transform
        this.onStart = onStart
        this.onSuccess = onSuccess
        this.onFailure = onFailure
        this.onProgress = onProgress
        this.onCancel = onCancel
        this.onPause = onPause
        this.onResume = onResume
        this.onComplete = onComplete
        this.isFatalRecord = isFatalRecord
        this.onFinish = onFinish
    }

    constructor(
        rootView: String,
        name: String,
        transform: Function1<*, *>,
        onStart: Function1<*, *>,
        onSuccess: Function1<*, *>,
        onFailure: Function1<*, *>,
        onProgress: Function2<*, *, *>,
        onCancel: Function1<*, *>,
        onPause: Function1<*, *>,
        onResume: Function1<*, *>,
        onComplete: Function1<*, *>,
        isFatalRecord: Function1<*, *> = RecordPredicate(17),
        onFinish: Function2<*, *, *>? = null
    ) {
        this.rootView = rootView
        this.name = name
        this.transform = transform
        this.onStart = onStart
        this.onSuccess = onSuccess
        this.onFailure = onFailure
        this.onProgress = onProgress
        this.onCancel = onCancel
        this.onPause = onPause
        this.onResume = onResume
        this.onComplete = onComplete
        this.isFatalRecord = isFatalRecord
        this.onFinish = onFinish
    }

    /**
     * getRoot throws ClassCastException unless rootView holds a ConstraintLayout, which the second
     * constructor, where rootView is a String, cannot provide.
     */
    override fun getRoot(): View {
        return rootView as ConstraintLayout
    }
}
